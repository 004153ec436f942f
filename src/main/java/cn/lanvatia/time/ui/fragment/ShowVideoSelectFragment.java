/*
 * One page of the video picker: it lists timeline items for one show type and name so the user can
 * select several and combine them into a new video. mvpInitData loads the list on a worker thread
 * under a loading dialog. It then builds the adapter or shows the empty layout on the UI thread.
 * Each item tap refreshes the bottom bar's count and the parent's select-all label. The create
 * button needs at least two selections, opens SaveCreateVideoActivity with them, then clears the
 * selection. setParentFragment must be called before taps or the create button, because
 * mSelectVideoFragment is used without a null check.
 */
package cn.lanvatia.time.ui.fragment;

import android.os.Bundle;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.HomeTimeLineAdapter;
import cn.lanvatia.time.base.MvpBaseFragment;
import cn.lanvatia.time.bean.EditVideoIntentBean;
import cn.lanvatia.time.bean.IntentNvsVideoBean;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.presenter.ShowVideoSelectPresenter;
import cn.lanvatia.time.ui.activity.SaveCreateVideoActivity;
import cn.lanvatia.time.ui.view.ShowVideoSelectView;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.ThreadUtil;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

public class ShowVideoSelectFragment extends MvpBaseFragment<ShowVideoSelectView, ShowVideoSelectPresenter>
        implements View.OnClickListener, HomeTimeLineAdapter.OnItemClickListener, ShowVideoSelectView {

    /**
     * Argument keys for the show type and the string passed to getInstance as day.
     */
    private static String bundleType = "bundleType",
            bundleName = "bundleTagName";
    private int mShowType;
    private RecyclerView mRecyclerView;
    private LinearLayout mLlNoData;
    private TextView mTvSelectCount;
    private Button mBtCreateVideo;
    private RelativeLayout mRlBottom;
    private HomeTimeLineAdapter mDateAdapter;
    /**
     * Starts empty and is replaced as a whole by the result of the background load.
     */
    private List<HomeItemTimeTable> mHomeTimeLineList = new ArrayList<>();
    /**
     * The day string from the arguments, passed with mShowType to the presenter as the query
     * filter.
     */
    private String mWhereName;
    private SelectVideoFragment mSelectVideoFragment;

    /**
     * Stores the day string and show type in the arguments, which mvpInitData reads back.
     */
    public static ShowVideoSelectFragment getInstance(String day, int editVideoShowType) {
        ShowVideoSelectFragment fragment = new ShowVideoSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putString(bundleName, day);
        bundle.putInt(bundleType, editVideoShowType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View mvpResView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_video_select, null);
    }

    @Override
    public void mvpInitView(View rootView, Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) rootView
                .findViewById(R.id.recyclerView);
        mTvSelectCount = (TextView) rootView.findViewById(R.id.tv_selected_count);
        mBtCreateVideo = (Button) rootView.findViewById(R.id.bt_create_video);
        mLlNoData = (LinearLayout) rootView.findViewById(R.id.ll_no_data);
        mRlBottom = (RelativeLayout) rootView.findViewById(R.id.rl_bottom);
        mBtCreateVideo.setOnClickListener(this);
    }

    @Override
    public ShowVideoSelectPresenter initPresenter() {
        return new ShowVideoSelectPresenter();
    }

    /**
     * 初始化数据
     */
    @Override
    public void mvpInitData() {
        mShowType = getArguments().getInt(bundleType);
        mWhereName = getArguments().getString(bundleName);
        // The dialog is shown before the worker starts, and the UI callback dismisses it on both
        // the data and the no-data branch.
        MaterialDialog showLoadDialog = LoadDialogUtils.getInstance().showLoadDialog_O(mContext, "加载中....");
        ThreadUtil.runOnSubThread(() -> {
            // The query runs off the main thread; the field is only read afterwards, inside the
            // runnable posted back to the UI thread.
            mHomeTimeLineList = presenter.getShowVideoData(mShowType, mWhereName);
            ThreadUtil.runOnUiThread(() -> {
                // The adapter is created only in this branch, so mDateAdapter and getRvAdapter
                // stay null when the load returns nothing.
                if (mHomeTimeLineList.size() > 0) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mLlNoData.setVisibility(View.GONE);
                    mDateAdapter = presenter.initAdapter(mRecyclerView);
                    mDateAdapter.setSelectList(mHomeTimeLineList, mRecyclerView);
                    mDateAdapter.setOnItemClickListener(this);
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    mLlNoData.setVisibility(View.VISIBLE);
                }
                showLoadDialog.dismiss();
            });
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_create_video:
                ArrayList<EditVideoIntentBean.VideoInfo> selectAllItemPath = mDateAdapter.getSelectAllItemPath();
                int selectCount = mDateAdapter.getSelectCount();
                // Both the selected-path list and the selected count must exceed one: two selected
                // passes, one selected shows the "select at least two videos" toast.
                if (selectAllItemPath.size() > 1 && selectCount > 1) {
                    IntentNvsVideoBean editVideoIntentBean = new IntentNvsVideoBean();
                    editVideoIntentBean.setSrcType(0);
                    editVideoIntentBean.setUmengEvent("past_preview");
                    editVideoIntentBean.setVideoInfoList(selectAllItemPath);
                    // The name is a fixed prefix plus the current month and day formatted as four
                    // digits with "MMdd".
                    editVideoIntentBean.setVideoName("我的美好时光" + DateUtils.getSdfTime(DateUtils.getTimeStamp(), "MMdd"));
                    SaveCreateVideoActivity.startActivity(mContext, editVideoIntentBean);
                    // After launch, the selection is cleared and the parent label resets to "全选".
                    // upDataBottomData then hides the bar, because the count is now zero.
                    mDateAdapter.setCancelAllSelect();
                    mSelectVideoFragment.changeSelectTvText("全选");
                    upDataBottomData();
                } else {
                    showToast("请最少选择两个视频~");
                }
                break;
        }
    }

    @Override
    public void onItemClick(int position, SortedList<HomeItemTimeTable> mDataList, View view) {
        //更新底部布局的显示内容
        upDataBottomData();
        // Shows "取消全选" only when every item that has data is selected, e.g. 5 of 5. 4 of 5 gives
        // "全选".
        String text = mDateAdapter.getSelectCount() == mDateAdapter.getHaveDataItemCount() ? "取消全选":"全选";
        mSelectVideoFragment.changeSelectTvText(text);
    }

    /**
     * 更新底部的布局的数据显示
     */
    public void upDataBottomData() {
        // The bar is visible only with at least one selection: a count of 3 shows "已选择3个素材", and 0
        // hides it.
        int selectCount = mDateAdapter.getSelectCount();
        if (selectCount > 0) {
            mRlBottom.setVisibility(View.VISIBLE);
            mTvSelectCount.setText("已选择" + selectCount + "个素材");
        } else {
            mRlBottom.setVisibility(View.GONE);
        }
    }

    /**
     * 获取列表的适配器
     *
     * @return
     */
    public HomeTimeLineAdapter getRvAdapter() {
        // Null until mvpInitData's UI callback has found data.
        return mDateAdapter;
    }

    public void setParentFragment(SelectVideoFragment selectVideoFragment) {
        mSelectVideoFragment = selectVideoFragment;
    }
}
