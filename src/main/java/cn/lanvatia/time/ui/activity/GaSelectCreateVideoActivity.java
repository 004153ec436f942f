/*
 * Lets the user pick photos and videos of a group album, put them in order in a bottom strip,
 * download them to local storage and hand the downloaded files to EditVideoActivity. The presenter
 * builds both lists. One is the main grid of GaSelectVideoBean rows, which can include header
 * rows; the other is the draggable strip, whose data sets the download order. Each selection
 * change is mirrored in both adapters and followed by isShowRlBottomDrag. Tapping done checks the
 * storage permission, then showDownDialog calls presenter.startDownData. The view callbacks
 * upDataProgress and downSuccess receive its progress and completion, and downDoneList collects
 * the saved paths in between.
 */
package cn.lanvatia.time.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.GaBottomDragAdapter;
import cn.lanvatia.time.adapter.GaSelectCreateVideoAdapter;
import cn.lanvatia.time.base.MvpBaseActivity;
import cn.lanvatia.time.bean.EditVideoIntentBean;
import cn.lanvatia.time.bean.GaContentListBean;
import cn.lanvatia.time.bean.GaSelectVideoBean;
import cn.lanvatia.time.presenter.GaSelectCreateVideoPresenter;
import cn.lanvatia.time.ui.view.GaSelectCreateVideoView;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.FileUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.widget.CustomProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GaSelectCreateVideoActivity extends MvpBaseActivity<GaSelectCreateVideoView, GaSelectCreateVideoPresenter>
        implements View.OnClickListener, GaSelectCreateVideoView, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    public static final String gaNameExtra = "gaNameExtra";
    public static final String allDataListExtra = "allDataListExtra";

    /**
     * The list is cast to Serializable for the extra, so the caller has to pass a serializable
     * list implementation such as ArrayList. The album name later prefixes the output file name
     * and the video name.
     */
    public static void startActivity(Context context, String gaName, List<GaContentListBean.DataBean> dataBeans) {
        Intent intent = new Intent(context, GaSelectCreateVideoActivity.class);
        intent.putExtra(gaNameExtra, gaName);
        intent.putExtra(allDataListExtra, (Serializable) dataBeans);
        context.startActivity(intent);
    }

    private RecyclerView mRecyclerView;
    private TextView mTvAllSelect;
    private RecyclerView mRvDrag;
    private RelativeLayout mRlBottomDrag;
    private TextView mTvDragCountHint;
    private GaSelectCreateVideoAdapter mGaSelectCreateVideoAdapter;
    private GaBottomDragAdapter mGaBottomDragAdapter;
    /**
     * Content passed in by the caller. mvpInitData gives it to presenter.loadData, and its size is
     * used in the select-all test.
     */
    private List<GaContentListBean.DataBean> mAllDataList;

    @Override
    public void mvpInitView(Bundle savedInstanceState) {
        setToolbarTitleAndBack(this, true, "选择视频或照片");
        mRecyclerView = findViewById(R.id.recyclerView);
        mTvAllSelect = findViewById(R.id.tv_all_select);
        mRvDrag = findViewById(R.id.recyclerView_drag);
        mRlBottomDrag = findViewById(R.id.rl_bottom_drag);
        mTvDragCountHint = findViewById(R.id.tv_drag_count_hint);

        findViewById(R.id.tv_done).setOnClickListener(this);
        mTvAllSelect.setOnClickListener(this);
    }

    @Override
    public GaSelectCreateVideoPresenter initPresenter() {
        return new GaSelectCreateVideoPresenter();
    }

    @Override
    public void mvpInitData() {
        Intent intent = getIntent();
        mGaName = intent.getStringExtra(gaNameExtra);
        // Unchecked cast back from the extra written by startActivity.
        mAllDataList = (List<GaContentListBean.DataBean>) intent.getSerializableExtra(allDataListExtra);
        //拖动列表
        mGaBottomDragAdapter = presenter.initDragRvAdapter(mRvDrag);
        mGaBottomDragAdapter.setOnItemChildClickListener(this);
        //初始化列表
        List<GaSelectVideoBean> dataBeans = presenter.loadData(mAllDataList);
        mGaSelectCreateVideoAdapter = presenter.initRvAdapter(mRecyclerView, dataBeans);
        mRecyclerView.setAdapter(mGaSelectCreateVideoAdapter);
        // Only the strip gets item-child clicks (its delete icon), and only the grid gets item
        // clicks.
        mGaSelectCreateVideoAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_done:
                // With the permission already held the download starts at once; otherwise it
                // starts from the permission callback.
                if (XXPermissions.isHasPermission(context, Permission.Group.STORAGE)) {
                    showDownDialog();
                } else {
                    applyStoragePermissions();
                }
                break;
            case R.id.tv_all_select:
                // all counts every row of the grid, headers included, while myCount counts the
                // content passed in. Example: with all 12, myCount 10 and nothing selected,
                // 10+0≠12 and 0≠12, so everything is selected. With 2 selected, 10+2 equals 12 and
                // the branch cancels instead.
                int all = mGaSelectCreateVideoAdapter.getData().size();
                int selectSize = mGaSelectCreateVideoAdapter.getSelectList().size();
                int myCount = mAllDataList.size();
                if ((myCount + selectSize) != all && selectSize != all) {
                    mTvAllSelect.setText("取消全选");
                    mGaSelectCreateVideoAdapter.setSelectAll();
                    List<GaSelectVideoBean> list = new ArrayList<>();
                    // A fresh list goes to the strip, so it does not share the grid adapter's
                    // selection list object.
                    list.addAll(mGaSelectCreateVideoAdapter.getSelectList());
                    mGaBottomDragAdapter.setNewData(list);
                } else {
                    mTvAllSelect.setText("全选");
                    mGaSelectCreateVideoAdapter.setCancelSelectAll();
                    // Passing null clears the strip's data.
                    mGaBottomDragAdapter.setNewData(null);
                }
                isShowRlBottomDrag();
                break;
        }
    }

    private void applyStoragePermissions() {
        XXPermissions.with(this)
                .permission(Permission.Group.STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // A partial grant starts nothing; the user has to tap done again.
                        if (isAll) {
                            showDownDialog();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // The toast treats quick as a permanent refusal, so the user is sent to
                        // the system settings. Otherwise a hint dialog offers to ask again, and
                        // its button calls this method recursively.
                        if (quick) {
                            showErrorToast("被永久拒绝授权，请手动授予权限");
                            XXPermissions.gotoPermissionSettings(context);
                        } else {
                            LoadDialogUtils.getInstance().commonHintDialog(context, "请打开存储读写权限",
                                    (dialog, which) -> applyStoragePermissions());
                        }
                    }
                });
    }

    private Dialog mDownDialog;
    private TextView mTvDownCountHint;
    private CustomProgressBar mCustomProgressBar;
    /**
     * Paths of the files that exist after each download step. It is cleared at the start of every
     * download run, so a retry starts empty.
     */
    private List<String> downDoneList = new ArrayList<>();
    private String mGaName;

    public void showDownDialog() {
        downDoneList.clear();
        List<GaSelectVideoBean> downList = mGaBottomDragAdapter.getData();
        mDownDialog = LoadDialogUtils.CreateDialogAndShow(GaSelectCreateVideoActivity.this.context, R.layout.layout_dialog_ga_down_photo);
        // Touching outside cannot close the dialog while the download runs; downSuccess dismisses
        // it.
        mDownDialog.setCanceledOnTouchOutside(false);
        mTvDownCountHint = mDownDialog.findViewById(R.id.tv_down_count);
        mCustomProgressBar = mDownDialog.findViewById(R.id.progress_bar);
        mTvDownCountHint.setText("0/" + downList.size());
        // The presenter gets a copy, so later edits to the strip's list do not change what it
        // downloads. upDataProgress still reads the strip's size for the total.
        List<GaSelectVideoBean> beans = new ArrayList<>();
        beans.addAll(downList);
        presenter.startDownData(beans, mGaName);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        GaSelectVideoBean bean = (GaSelectVideoBean) adapter.getItem(position);
        // Header rows cannot be selected.
        if (bean.isHeader) return;
        // Membership is decided by indexOf, so it depends on GaSelectVideoBean equality. A new
        // selection is appended to the end of the strip.
        int sIndex = mGaSelectCreateVideoAdapter.getSelectList().indexOf(bean);
        if (sIndex == -1) {
            mGaSelectCreateVideoAdapter.addSelectItemData(position, bean);
            mGaBottomDragAdapter.addData(bean);
        } else {
            mGaSelectCreateVideoAdapter.removeSelectItemData(sIndex, position);
            // The strip is searched separately because its order can differ from the selection
            // order after dragging.
            int dIndex = mGaBottomDragAdapter.getData().indexOf(bean);
            if (dIndex != -1){
                mGaBottomDragAdapter.remove(dIndex);
            }
        }
        isShowRlBottomDrag();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof GaBottomDragAdapter) {
            if (view.getId() == R.id.iv_delete_video) {
               // The item and its selection index are read before the removal, which shifts later
               // positions.
               GaSelectVideoBean deleteItem= (GaSelectVideoBean) mGaBottomDragAdapter.getItem(position);
                int sIndex=mGaSelectCreateVideoAdapter.getSelectList().indexOf(deleteItem);
                mGaBottomDragAdapter.remove(position);
                if (sIndex!=-1){
                    // The grid position is looked up through the same bean so the grid can clear
                    // its selection mark.
                    int dIndex=mGaSelectCreateVideoAdapter.getData().indexOf(deleteItem);
                    mGaSelectCreateVideoAdapter.removeSelectItemData(sIndex,dIndex);
                }
                isShowRlBottomDrag();
            }
        }
    }

    /**
     * 是否显示底部的图片拖动，滑动
     */
    private void isShowRlBottomDrag() {
        // The cast assumes the grid sits in a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        if (mGaBottomDragAdapter.getData().size() > 0) {
            mRlBottomDrag.setVisibility(View.VISIBLE);
            // The margin is set only while it is still 0. It is taken once, from the strip's
            // height at that moment, and a new layout is not requested on every change.
            if (params.bottomMargin==0){
                params.bottomMargin = mRlBottomDrag.getHeight();
                mRecyclerView.setLayoutParams(params);
            }
        } else {
            if (params.bottomMargin!=0){
                params.bottomMargin = 0;
                mRecyclerView.setLayoutParams(params);
            }

            // INVISIBLE rather than GONE keeps the strip laid out, so its getHeight stays
            // available the next time the margin is set.
            mRlBottomDrag.setVisibility(View.INVISIBLE);
        }
        mTvDragCountHint.setText("已选择" + mGaBottomDragAdapter.getData().size() + "个图片和视频，长按可调整顺序");

    }

    @Override
    public void upDataProgress(String savePath, int curIndex) {
        // Only a path whose file exists counts toward downDoneList. Items that fail are left out
        // but still move the counter on.
        if (FileUtils.isFileAndExists(savePath)) {
            downDoneList.add(savePath);//成功的
        }
        List<GaSelectVideoBean> downList = mGaBottomDragAdapter.getData();
        // The shown count is the strip size minus curIndex. With 5 items and curIndex 3 the hint
        // reads 2/5 and the bar is set to 2.
        int count = downList.size() - curIndex;
        mTvDownCountHint.setText(count + "/" + downList.size());
        mCustomProgressBar.setCurProgress(count);
    }

    @Override
    public void downSuccess() {
        if (mDownDialog != null&&mDownDialog.isShowing()) {
            mDownDialog.dismiss();
        }
        // When no file was saved the screen stays open and shows an error toast.
        if (!CommonUtils.ListHasVluse(downDoneList)) {
            showErrorToast("下载失败！");
            return;
        }
        showSuccessToast("下载完成~");
        //跳转裁剪界面
        ArrayList<EditVideoIntentBean.VideoInfo> videoInfos = new ArrayList<>();
        for (int i = 0; i < downDoneList.size(); i++) {
            // Each downloaded path becomes one VideoInfo, in download order, with an empty second
            // argument.
            EditVideoIntentBean.VideoInfo videoInfo = new EditVideoIntentBean.VideoInfo(downDoneList.get(i),"");
            videoInfos.add(videoInfo);
        }
        EditVideoIntentBean bean = new EditVideoIntentBean(videoInfos,-1L);
        // Output goes to the app's video cache directory, named from the album name plus a
        // timestamp and .mp4. The display name is the album name plus the month and day as MMdd.
        String savePath = FileUtils.getSdAppVideoCacheSavePath() + mGaName + DateUtils.getTimeStamp()+".mp4";
        bean.setSavePath(savePath);
        bean.setVideoName(mGaName + DateUtils.getSdfTime(DateUtils.getTimeStamp(), "MMdd"));
        bean.setShowType(-1);
        bean.setCutLeastTime(-1L);
        bean.setObject(1);
        EditVideoActivity.startActivity(this, bean);
        // Finishing removes this screen, so going back from the editor does not return to the
        // selection.
        finish();
    }


    @Override
    public int mvpResView() {
        return R.layout.activity_ga_select_create_video;
    }
}
