/*
 * Walks a first-time user through two steps that end in creating a wish on the server. initData
 * loads, for the current timeline's server id, a list of states shown as single-choice tags; Next
 * swaps the first panel for a list of the chosen state's items with the first three pre-checked,
 * and the add button joins the checked items and posts them as a new plan after a one-second
 * delay. Finishing or skipping saves a preference flag, and each path that ends the guide, failed
 * loads included, posts the same two EventBus events.
 */
package cn.lanvatia.time.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.NowGuidePlanAdapter;
import cn.lanvatia.time.base.BaseFragment;
import cn.lanvatia.time.bean.CreateNewPlanBean;
import cn.lanvatia.time.bean.NowGuidePlanBean;
import cn.lanvatia.time.dao.AllTimeLineDao;
import cn.lanvatia.time.data.EventBusHandlerCode;
import cn.lanvatia.time.db.AllTimeLineTable;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.SPUtils;
import cn.lanvatia.time.widget.ClockView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 首次引导：选择目前的状态并创建心愿
 */
public class NowFirstGuideFragment extends BaseFragment implements View.OnClickListener {

    private TagFlowLayout mPlanFlowLayout;
    /**
     * Filled by the first request and indexed by mSelectPosition in both selectedNext and
     * createNewPlan, so it has to stay unchanged between the two steps.
     */
    private List<NowGuidePlanBean.DataBean> mGuidePlanList;
    private TagFmAdapter mTagFmAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayout mLlGuide1;
    private RelativeLayout mRlGuide2;
    /**
     * Created only in selectedNext, so it exists once step two has been shown.
     */
    private NowGuidePlanAdapter mNowGuidePlanAdapter;
    private Handler mHandler = new Handler(); // 主线程Handler
    /**
     * Index of the state chosen in step one, copied from the tag adapter when Next is pressed; -1
     * means none.
     */
    private int mSelectPosition = -1;
    private ClockView mClockView;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_now_first_guide, null);
    }


    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        mClockView = (ClockView) contentView.findViewById(R.id.clock_view);
        mPlanFlowLayout = (TagFlowLayout) contentView.findViewById(R.id.plan_flow_layout);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        mLlGuide1 = (LinearLayout) contentView.findViewById(R.id.ll_gui1);
        mRlGuide2 = (RelativeLayout) contentView.findViewById(R.id.rl_gui2);
        TextView tv_after = (TextView) contentView.findViewById(R.id.tv_after);
        tv_after.setText(Html.fromHtml("<u>以后再说</u>"));

        contentView.findViewById(R.id.bt_add_me_plan).setOnClickListener(this);
        tv_after.setOnClickListener(this);
        contentView.findViewById(R.id.bt_next).setOnClickListener(this);
    }

    @Override
    protected void initData(View contentView, Bundle savedInstanceState) {

        // The dialog is passed into the request so whichever callback ends it can dismiss it.
        MaterialDialog loadDialog =
                LoadDialogUtils.getInstance().showLoadDialog_O(mContext, "加载中....");

        getNowGuidePlanList(loadDialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mClockView.onDestroy();
    }

    /**
     * 获取当前时刻心愿集合
     */
    private void getNowGuidePlanList(MaterialDialog loadDialog) {

        // The timeline row is found by the current timeline name; its server id decides which
        // state list the server returns.
        AllTimeLineTable allTimeLineTable = AllTimeLineDao.queryTimeLineInfo(mContext,
                CommonUtils.getCurrentTimesName(mContext));

        mApiService.getNowGuidePlanList(allTimeLineTable.getServer_id())
                .subscribe(new SelfObserver<NowGuidePlanBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposables(d);
                    }

                    @Override
                    public void onNext(NowGuidePlanBean body) {
                        loadDialog.dismiss();
                        if (body != null) {
                            if (body.getCode() == 0) {
                                mGuidePlanList = body.getData();
                                // An empty list skips both steps: donePlanAdd saves the flag and
                                // posts the events just as a completed guide does.
                                if (!CommonUtils.ListHasVluse(mGuidePlanList)) { // 没有数据直接结束引导
                                    donePlanAdd();
                                    return;
                                }
                                mTagFmAdapter = new TagFmAdapter(mGuidePlanList);
                                mPlanFlowLayout.setAdapter(mTagFmAdapter);
                                // Each tap records the tapped index and redraws all tags, which
                                // gives single selection.
                                mPlanFlowLayout.setOnTagClickListener((view, position, parent) -> {
                                    mTagFmAdapter.setClickPosition(position);
                                    return false;
                                });
                            } else {
                                // An error code, like an empty body below, posts the events but
                                // leaves the preference flag unset, unlike donePlanAdd.
                                showToast(body.getMessage());
                                sendEventBus();
                            }
                        } else {
                            handleEmptyResponse();
                            sendEventBus();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDialog.dismiss();
                        onRequestError();
                        // A failed request also posts the events without saving the flag.
                        sendEventBus();
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_add_me_plan:
                // 添加心愿
                trackEvent("now_guide_success"); // 埋点
                // Reads the checked items from the step-two adapter, which is built in
                // selectedNext; an empty selection stops here with a toast.
                List<String> allSelectData = mNowGuidePlanAdapter.getAllSelectData();
                if (!CommonUtils.ListHasVluse(allSelectData)) {
                    showToast("需要选择完成的小心愿哦~");
                    return;
                }

                // The dialog opens at once and is handed to createNewPlan, which runs on mHandler
                // one second later and dismisses it when the request returns.
                MaterialDialog dialog =
                        LoadDialogUtils.getInstance().showLoadDialog_O(mContext, "创建心愿中....");

                // 延迟1秒后创建
                mHandler.postDelayed(() -> createNewPlan(allSelectData, dialog), 1000);
                break;
            case R.id.bt_next:// 下一步
                selectedNext();

                break;
            case R.id.tv_after:// 以后再说
                trackEvent("now_guide_cancel"); // 埋点
                // Skipping goes through donePlanAdd too, storing the same flag and posting the
                // same events as a successful creation.
                donePlanAdd();
                break;
        }
    }

    /**
     * 处理下一步
     */
    private void selectedNext() {

        // Nothing happens until the state list has loaded and built the tag adapter.
        if (mTagFmAdapter == null) return;
        mSelectPosition = mTagFmAdapter.getSelectPosition();

        if (mSelectPosition == -1) {
            showToast("至少选择一个目前的状态~");
            return;
        }

        // Event names are 1-based: the tag at position 0 logs now_guide_1.
        trackEvent("now_guide_" + (mSelectPosition + 1)); // 埋点

        //显示第二个界面
        mRlGuide2.setVisibility(View.VISIBLE);
        // Hiding the first panel and showing the second switches the fragment to step two without
        // any navigation.
        mLlGuide1.setVisibility(View.GONE);

        List<NowGuidePlanBean.DataBean2> dataList = new ArrayList<>();
        NowGuidePlanBean.DataBean2 item;
        // Each item string of the chosen state is wrapped with a selection flag; only indices 0 to
        // 2 start checked, so five items give three checked and two unchecked, and two items give
        // both checked.
        for (int i = 0; i < mGuidePlanList.get(mSelectPosition).getItems().size(); i++) {
            item = new NowGuidePlanBean.DataBean2(mGuidePlanList.get(mSelectPosition).getItems().get(i), false);
            if (i < 3) { // 默认选中三个
                item.setSelect(true);
            }
            dataList.add(item);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mNowGuidePlanAdapter = new NowGuidePlanAdapter(dataList);
        mRecyclerView.setAdapter(mNowGuidePlanAdapter);

    }

    /**
     * 添加
     */
    private void createNewPlan(List<String> allSelectData, MaterialDialog dialog) {
        String str = "";
        // Joins the items with commas and no trailing separator: a, b, c become a,b,c. The caller
        // has already rejected an empty list.
        for (int i = 0; i < allSelectData.size(); i++) {
            if (i == allSelectData.size() - 1) {
                str += allSelectData.get(i);
            } else {
                str += allSelectData.get(i) + ",";
            }
        }

        // The plan's name and optional description come from the state chosen in step one.
        NowGuidePlanBean.DataBean dataBean = mGuidePlanList.get(mSelectPosition);
        int timeLineServerId = CommonUtils.getCurrentTimeLineServerId(mContext);
        String curDate = DateUtils.getDate();


        // Request body: time_id is the current timeline's server id and tags the joined list; dec
        // is added only when StringHasVluse accepts the chosen state's description.
        HashMap<String, Object> map = new HashMap<>();
        map.put("time_id", timeLineServerId);
        map.put("name", dataBean.getName());
        map.put("calendar_type", 0);
        map.put("start_date", curDate);
        map.put("tags", str);
        map.put("template_id", 0);
        if (CommonUtils.StringHasVluse(dataBean.getDec())) {
            map.put("dec", dataBean.getDec());
        }


        mApiService.createNewPlan(map).subscribe(new SelfObserver<CreateNewPlanBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposables(d);
            }

            @Override
            public void onNext(CreateNewPlanBean body) {
                dialog.dismiss();
                if (body != null) {
                    // Only code 0 ends the guide; otherwise the message is shown and step two
                    // stays on screen so the user can try again.
                    if (body.getCode() == 0) {
                        donePlanAdd();
                    } else {
                        showToast(body.getMessage());
                    }
                } else {
                    handleEmptyResponse();
                }
            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                onRequestError();
            }
        });

    }




    /**
     * Stores the completion flag, then posts the events; the key string has to match wherever the
     * flag is read.
     */
    private void donePlanAdd() {
        SPUtils.saveBoolean(mContext, "SPKEY_NOW_FIRST_GUIDE", true);

        sendEventBus();
    }


    private void sendEventBus(){
        // Every exit from the guide in this class calls this, directly or through donePlanAdd.
        EventBus.getDefault().post(new EventBusHandlerCode(EventBusHandlerCode.EVENTBUS_KEY_GONE_NOW_FRAGMENT));
        EventBus.getDefault().post(new EventBusHandlerCode(EventBusHandlerCode.EVENTBUS_KEY_REFRESH_NOW_FUTURE_UI));
    }

    /**
     * Holds the single chosen tag position; getView marks only that tag as activated and all
     * others as not.
     */
    private class TagFmAdapter extends TagAdapter<NowGuidePlanBean.DataBean> {

        private int mClickPosition = -1;

        public TagFmAdapter(List<NowGuidePlanBean.DataBean> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position,
                            NowGuidePlanBean.DataBean dataBean) {
            View view =
                    LayoutInflater.from(mContext).inflate(R.layout.layout_video_tag, null);
            LinearLayout ll_tag_item = (LinearLayout) view.findViewById(R.id.ll_tag_item);
            TextView tvVideoTag = (TextView) view.findViewById(R.id.tv_video_tag);
            ImageView ivRemoveTag = (ImageView) view.findViewById(R.id.iv_remove_tag);

            ll_tag_item.setBackgroundResource(R.drawable.shape_now_guide_plan_item_bg);
            tvVideoTag.setText(dataBean.getTitle());
            ivRemoveTag.setVisibility(View.GONE);

            // 选中状态
            if (mClickPosition != -1) {
                // While nothing is chosen (-1) the activated state is left as the inflated layout
                // sets it.
                if (mClickPosition == position) {
                    ll_tag_item.setActivated(true);
                } else {
                    ll_tag_item.setActivated(false);
                }
            }

            return view;
        }

        public void setClickPosition(int clickPosition) {
            mClickPosition = clickPosition;
            // notifyDataChanged makes the layout rebuild its tags through getView, which is how
            // the previously chosen tag loses its activated state.
            notifyDataChanged();
        }


        public int getSelectPosition() {
            return mClickPosition;
        }
    }
}
