/*
 * Loads every plan of the user's current timeline page by page until a page comes back empty, then
 * splits the plans into an unfinished section and an ended section, each with a header row. The
 * combined list is handed to the view together with the loading dialog and a stored scroll
 * position. initLoadMyAllPlan resets the page counter and the three lists before loading starts.
 * loadMyAllPlan calls itself once per page. overPlan and deletePlan each send one request and, on
 * success, post a refresh event instead of changing the local lists. isAddRvHintHead shows a
 * long-click hint header until the user dismisses it, and remembers that in preferences.
 */
package cn.lanvatia.time.presenter;

import android.view.LayoutInflater;
import android.view.View;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.PlanManagerAdapter;
import cn.lanvatia.time.base.BasePresenter;
import cn.lanvatia.time.bean.AllPlanBean;
import cn.lanvatia.time.bean.BaseRespondBean;
import cn.lanvatia.time.data.EventBusHandlerCode;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.ui.view.SelfPlanView;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.SPUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelfPlanPresenter extends BasePresenter<SelfPlanView> {

    /**
     * This is the page number. It is incremented before each request, so the first request after a
     * reset asks for page 1.
     */
    private int planOffset = 0;
    /**
     * Only initLoadMyAllPlan clears these lists. Calling loadMyAllPlan on its own appends to the
     * old data and adds another pair of headers.
     */
    private ArrayList<AllPlanBean.DataBean> mAllPlanList = new ArrayList<>();
    private ArrayList<AllPlanBean.DataBean> mDonePlanList = new ArrayList<>();
    private ArrayList<AllPlanBean.DataBean> mNotDonePlanList = new ArrayList<>();
    /**
     * It stays -1 until the view sets it, and it is passed through to showAllPlan unchanged.
     */
    private int mLastFirstVisiblePosition = -1;

    public void setLastFirstVisiblePosition(int lastFirstVisiblePosition) {
        mLastFirstVisiblePosition = lastFirstVisiblePosition;
    }

    public void initLoadMyAllPlan() {
        // The dialog is created once here and passed down through every page request, so the final
        // showAllPlan call receives it.
        MaterialDialog load = LoadDialogUtils.getInstance().showLoadDialog_O(mContext, "加载中...");
        planOffset = 0;
        mAllPlanList.clear();
        mDonePlanList.clear();
        mNotDonePlanList.clear();
        loadMyAllPlan(load);
    }

    //加载我的所有计划
    public void loadMyAllPlan(MaterialDialog load) {
        planOffset++;
        int currentTimeLineServerId = CommonUtils.getCurrentTimeLineServerId(mContext);
        mRequestUrlUtils.getAllPlanList(currentTimeLineServerId, planOffset)
                .subscribe(new SelfObserver<AllPlanBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposables(d);
                    }

                    @Override
                    public void onNext(AllPlanBean allPlanBean) {
                        // Paging stops on an empty page, a non-zero code or a null bean, and
                        // whatever was gathered so far is shown. For example, if pages 1 and 2
                        // hold data and page 3 is empty, three requests run and handlerAllPlanList
                        // is called once.
                        if (allPlanBean != null && allPlanBean.getCode() == 0
                                && CommonUtils.ListHasVluse(allPlanBean.getData())) {
                            mAllPlanList.addAll(allPlanBean.getData());
                            //继续加载下一页，直到没有数据为止
                            loadMyAllPlan(load);
                        } else {
                            handlerAllPlanList(load);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed page still shows the pages received before it.
                        handleRequestError();
                        handlerAllPlanList(load);
                    }
                });
    }


    private void handlerAllPlanList(MaterialDialog load) {
        // With no plans at all, the empty list goes to the view with no header rows.
        if (!CommonUtils.ListHasVluse(mAllPlanList)) {
            mvpView.showAllPlan(mAllPlanList, load, mLastFirstVisiblePosition);
        } else {
            //对获取到的数据进行分配
            AllPlanBean.DataBean notDoneHead = new AllPlanBean.DataBean();
            notDoneHead.setDataType(0);
            notDoneHead.setHeadDataName("未完成");
            mNotDonePlanList.add(0, notDoneHead);

            AllPlanBean.DataBean donePlanHead = new AllPlanBean.DataBean();
            donePlanHead.setDataType(0);
            donePlanHead.setHeadDataName("已结束");
            mDonePlanList.add(0, donePlanHead);
            for (int i = 0; i < mAllPlanList.size(); i++) {
                AllPlanBean.DataBean dataBean = mAllPlanList.get(i);
                // Status 1 goes to the unfinished section. Every other status value goes to the
                // ended section.
                if (dataBean.getStatus() == 1) {
                    //未完成，状态值为1
                    mNotDonePlanList.add(dataBean);
                } else {
                    mDonePlanList.add(dataBean);
                }
            }

            ArrayList<AllPlanBean.DataBean> allList = new ArrayList<>();
            // A size greater than 1 means the section has at least one real plan besides its
            // header, so empty sections lose their header. For example, with three plans all at
            // status 1, the unfinished list has size 4 and the ended list has size 1, so allList
            // becomes that header plus the three plans.
            if (mNotDonePlanList.size() > 1) {
                allList.addAll(mNotDonePlanList);
            }
            if (mDonePlanList.size() > 1) {
                allList.addAll(mDonePlanList);
            }

            // allList is a new list. The section lists keep their headers and stay readable
            // through getSelfNotDonePlanList.
            mvpView.showAllPlan(allList, load, mLastFirstVisiblePosition);
        }
    }


    /**
     * 结束计划
     *
     * @param bean 计划
     */
    public void overPlan(AllPlanBean.DataBean bean) {
        // The dialog is dismissed in both onNext and onError, so it never stays open after a
        // reply.
        MaterialDialog load = LoadDialogUtils.getInstance().showLoadDialog_O(mContext, "正在结束...");
        mRequestUrlUtils.overPlan(bean.getWish_id())
                .subscribe(new SelfObserver<BaseRespondBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposables(d);
                    }

                    @Override
                    public void onNext(BaseRespondBean baseRespondBean) {
                        load.dismiss();
                        if (baseRespondBean.getCode() == 0) {
                            // Success leaves the local lists untouched. Subscribers to this event
                            // code are expected to reload.
                            EventBusHandlerCode code = new EventBusHandlerCode(EventBusHandlerCode.EVENTBUS_KEY_REFRESH_NOW_FUTURE_UI);
                            EventBus.getDefault().post(code);
                        } else {
                            // A non-zero code shows the server's own message.
                            showToast(baseRespondBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        load.dismiss();
                        handleRequestError();
                    }
                });
    }

    /**
     * 删除计划
     *
     * @param dataBean 计划
     */
    public void deletePlan(AllPlanBean.DataBean dataBean) {
        MaterialDialog load = LoadDialogUtils.getInstance().showLoadDialog_O(mContext, "正在删除...");
        // This follows the same flow as overPlan and differs only in the request sent.
        mRequestUrlUtils.deletePlan(dataBean.getWish_id())
                .subscribe(new SelfObserver<BaseRespondBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposables(d);
                    }

                    @Override
                    public void onNext(BaseRespondBean baseRespondBean) {
                        load.dismiss();
                        if (baseRespondBean.getCode() == 0) {
                            EventBusHandlerCode code = new EventBusHandlerCode(EventBusHandlerCode.EVENTBUS_KEY_REFRESH_NOW_FUTURE_UI);
                            EventBus.getDefault().post(code);
                        } else {
                            showToast(baseRespondBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        load.dismiss();
                        handleRequestError();
                    }
                });
    }


    /**
     * 获取所有我自己未完成的计划
     *
     * @return 计划集合
     */
    public List<AllPlanBean.DataBean> getSelfNotDonePlanList() {
        // Returns the live field, not a copy. After a split it starts with the "未完成" header row,
        // and it is empty before any load or when there were no plans.
        return mNotDonePlanList;
    }

    /**
     * 是否添加RecyclerView的头部提示
     */
    public void isAddRvHintHead(PlanManagerAdapter adapter) {
        // Once the user taps tv_know, the flag is saved as false, so later calls take the else
        // branch.
        boolean isShowHint = SPUtils.getBoolean_true(mContext, "SPKEY_SELF_PLAN_LONG_CLICK_HINT");
        if (isShowHint) {
            View headView = LayoutInflater.from(mContext).inflate(R.layout.layout_self_plan_long_click_hint, null);
            // Existing headers are removed before adding, so repeated calls never stack more than
            // one hint header.
            adapter.removeAllHeaderView();
            adapter.addHeaderView(headView);
            headView.findViewById(R.id.tv_know).setOnClickListener(v -> {
                adapter.removeAllHeaderView();
                SPUtils.saveBoolean(mContext, "SPKEY_SELF_PLAN_LONG_CLICK_HINT", false);
            });
        } else {
            // This makes sure no stale hint header remains when the hint is switched off.
            adapter.removeAllHeaderView();
        }
    }





}
