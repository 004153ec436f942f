/*
 * Interest step of the new-user guide: loads interests for the sex carried in the incoming
 * NewUserGuideIntentBean and shows them in a two-column grid, six at a time. A Change link cycles
 * through the pages. Next copies the adapter's selected ids into the bean and starts
 * NewUserGuideActivity3. Like the first step, it listens on EventBus for the guide-finish code and
 * closes itself when that arrives.
 */
package cn.lanvatia.time.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.NewUserInterestAdapter;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.bean.NewUserGuideIntentBean;
import cn.lanvatia.time.bean.UserInterestBean;
import cn.lanvatia.time.data.EventBusHandlerCode;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewUserGuideActivity2 extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key under which startActivity stores the serialized bean and initData reads it back.
     */
    private static final String intentBeanExtra = "intentBeanExtra";
    private RecyclerView mRecyclerView;
    private Button mBtNext;
    private NewUserGuideIntentBean mNewUserGuideIntentBean;
    private NewUserInterestAdapter mNewUserInterestAdapter;
    /**
     * Full server list, cut to at most 18 entries, i.e. at most three pages.
     */
    private List<UserInterestBean.DataBean> mAllShowData;
    //接口所有返回数据，总共分几次展示
    private int changeCount = 0;
    /**
     * Number of full six-item pages; it stays 1 when fewer than six interests arrive. changeCount
     * is the zero-based index of the page on screen.
     */
    private int totalChangeCount = 1;
    //每页最多展示几个数据
    private final int onePageMaxShowCount = 6;
    /**
     * Hidden when fewer than six interests arrive, when the list is empty, or when the server
     * returns an error code.
     */
    private TextView mTvChange;

    public static void startActivity(Context context, NewUserGuideIntentBean intentBean) {
        Intent intent = new Intent(context, NewUserGuideActivity2.class);
        intent.putExtra(intentBeanExtra, intentBean);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        EventBus.getDefault().register(this);
        return R.layout.activity_new_user_guide2;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mBtNext = (Button) findViewById(R.id.bt_next);
        mTvChange = (TextView) findViewById(R.id.tv_change);

        mTvChange.setOnClickListener(this);
        mBtNext.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setToolbarTitleAndBack(this, true, "欢迎来到时光机");
        Intent intent = getIntent();
        // The bean filled by the earlier step; its sex decides which interests are requested.
        mNewUserGuideIntentBean = (NewUserGuideIntentBean) intent.getSerializableExtra(intentBeanExtra);

        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        // The adapter is handed the Next button; selection handling lives in
        // NewUserInterestAdapter.
        mNewUserInterestAdapter = new NewUserInterestAdapter(mBtNext);
        mRecyclerView.setAdapter(mNewUserInterestAdapter);
        loadUserInterestList();
    }

    private void loadUserInterestList() {

        MaterialDialog loadDialog = LoadDialogUtils.getInstance().showLoadDialog_O(this.context, "加载中...");

        // The disposable goes to addDisposables, and both onNext and onError dismiss the loading
        // dialog.
        apiService.getInterestList(mNewUserGuideIntentBean.getSex())
                .subscribe(new SelfObserver<UserInterestBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposables(d);
                    }

                    @Override
                    public void onNext(UserInterestBean bean) {
                        loadDialog.dismiss();
                        if (bean.getCode() == 0) {
                            mAllShowData = bean.getData();
                            if (CommonUtils.ListHasVluse(mAllShowData)) {
                                int length = mAllShowData.size();
                                // The cap of 18 equals three pages of six.
                                if (length > 18) {
                                    mAllShowData = mAllShowData.subList(0, 18);
                                }

                                List<UserInterestBean.DataBean> curShowData = new ArrayList<>();
                                if (mAllShowData.size() >= onePageMaxShowCount) {

                                    // Integer division: 18 items give 3 pages; 14 give 2 pages,
                                    // covering indices 0–11.
                                    totalChangeCount = mAllShowData.size() / onePageMaxShowCount;

                                    // The first page is indices 0–5.
                                    for (int i = 0; i < onePageMaxShowCount; i++) {
                                        curShowData.add(mAllShowData.get(i));
                                    }
                                } else {
                                    // Fewer than six: all are shown, and Change is hidden since
                                    // there is nothing to cycle to.
                                    curShowData.addAll(mAllShowData);
                                    mTvChange.setVisibility(View.GONE);
                                }
                                mNewUserInterestAdapter.setNewData(curShowData);
                            } else {
                                mTvChange.setVisibility(View.GONE);
                                showErrorToast("当前没有兴趣爱好列表");
                            }
                        } else {
                            mTvChange.setVisibility(View.GONE);
                            showErrorToast(bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDialog.dismiss();
                        onRequestError();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:

                ArrayList<Integer> selectIdList = mNewUserInterestAdapter.getSelectIdList();
                // Unboxes the selected ids into an int[] for the bean; an empty selection gives an
                // empty array.
                int[] ids = new int[selectIdList.size()];
                for (int i = 0; i < selectIdList.size(); i++) {
                    ids[i] = selectIdList.get(i);
                }
                mNewUserGuideIntentBean.setInterest_ids(ids);

                trackEvent("guide2_next");
                NewUserGuideActivity3.startActivity(context, mNewUserGuideIntentBean);
                break;
            case R.id.tv_change:
                changeInterestGroup();
                break;
        }
    }

    /**
     * Advances changeCount, wraps it to 0 on reaching totalChangeCount, then shows items
     * changeCount*6 up to changeCount*6+6. With 18 items, successive clicks show pages 1, 2, 0,
     * 1…, i.e. indices 6–11, 12–17, 0–5.
     */
    private void changeInterestGroup() {
        if (!CommonUtils.ListHasVluse(mAllShowData)) return;
        changeCount++;
        List<UserInterestBean.DataBean> curPageData = new ArrayList<>();
        if (changeCount == totalChangeCount) {
            changeCount = 0;
        }
        int start = changeCount * onePageMaxShowCount;
        int end = (changeCount * onePageMaxShowCount) + onePageMaxShowCount;
        for (int i = start; i < end; i++) {
            curPageData.add(mAllShowData.get(i));
        }
        mNewUserInterestAdapter.setNewData(curPageData);
        if (changeCount == totalChangeCount) {
            changeCount = -1;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishAct(EventBusHandlerCode eventBusHandlerCode) {
        // Only the guide-finish code closes this screen; other codes are ignored.
        if (eventBusHandlerCode.codeType == EventBusHandlerCode.EVENTBUS_KEY_FINISH_NEW_USER_GUIDE_ACT) {
            finish();
        }
    }

}
