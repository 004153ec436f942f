/*
 * Final step of the new-user guide: lists life states from the server, lets the user pick one, and
 * on Next submits the accumulated NewUserGuideIntentBean as JSON. Picking a row enables Next and
 * stores the row's event name. Next writes the selected life_state_id into the bean and, after a
 * two-second delay behind a loading dialog, posts it. On success it refreshes user info, opens the
 * next screen with a MainIntentBean flagged as the first guide run, and posts the guide-finish
 * event that the earlier steps subscribe to. This activity is not itself registered with EventBus.
 */
package cn.lanvatia.time.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.NewUserLifeStateAdapter;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.bean.BaseRespondBean;
import cn.lanvatia.time.bean.MainIntentBean;
import cn.lanvatia.time.bean.NewUserGuideIntentBean;
import cn.lanvatia.time.bean.UserLifeStateBean;
import cn.lanvatia.time.data.EventBusHandlerCode;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.GsonUtil;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.UserUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.disposables.Disposable;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class NewUserGuideActivity3 extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private static final String intentBeanExtra = "intentBeanExtra";
    private RecyclerView mRecyclerView;
    private Button mBtNext;
    private NewUserGuideIntentBean mNewUserGuideIntentBean;
    private NewUserLifeStateAdapter mLifeStateAdapter;
    private Handler mHandler;
    /**
     * Event name of the selected life state, reported in doneNewUserGuide when non-empty.
     */
    private String umEvent = "";

    public NewUserGuideActivity3() {
        // Used to delay the submission in onClick.
        mHandler = new Handler();
    }

    public static void startActivity(Context context, NewUserGuideIntentBean intentBean) {
        Intent intent = new Intent(context, NewUserGuideActivity3.class);
        intent.putExtra(intentBeanExtra, intentBean);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_user_guide3;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mBtNext = (Button) findViewById(R.id.bt_next);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mBtNext.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setToolbarTitleAndBack(this, true, "欢迎来到时光机");
        Intent intent = getIntent();
        mNewUserGuideIntentBean = (NewUserGuideIntentBean) intent.getSerializableExtra(intentBeanExtra);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mLifeStateAdapter = new NewUserLifeStateAdapter();
        mRecyclerView.setAdapter(mLifeStateAdapter);
        mLifeStateAdapter.setOnItemClickListener(this);
        loadLifeStateData();
    }

    private void loadLifeStateData() {
        MaterialDialog loadDialog = LoadDialogUtils.getInstance().showLoadDialog_O(this.context, "加载中....");

        apiService.getLifeStateList().subscribe(new SelfObserver<UserLifeStateBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposables(d);
            }

            @Override
            public void onNext(UserLifeStateBean bean) {
                loadDialog.dismiss();
                // Only code 0 fills the list; any other code shows the server message.
                if (bean.getCode() == 0) {
                    List<UserLifeStateBean.DataBean> data = bean.getData();
                    if (CommonUtils.ListHasVluse(data)) {
                        mLifeStateAdapter.setNewData(data);
                    } else
                        showToast("当前无列表数据");
                } else {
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
        if (v.getId() == R.id.bt_next) {
            try {
                MaterialDialog loadDialog = LoadDialogUtils.getInstance().showLoadDialog_O(context, "加载中....");
                // Reads the row at the adapter's selected position, which onItemClick sets.
                mNewUserGuideIntentBean.setLife_state_id(mLifeStateAdapter.getData().get(mLifeStateAdapter.getSelectPosition()).getLife_state_id());
                trackEvent("guide3_next");
                // Submission runs 2000 ms later; the loading dialog shown above is passed along so
                // the request callbacks can dismiss it.
                mHandler.postDelayed(() -> {
                    doneNewUserGuide(loadDialog);
                }, 2000);
            } catch (Exception e) {
            }
        }
    }

    private void doneNewUserGuide(MaterialDialog loadDialog) {

        final MainIntentBean mainIntent = new MainIntentBean();
        mainIntent.setFirstNewUserGuide(true);

        // Sex analytics are reported here, at the end of the guide, from the value chosen in the
        // first step.
        if (mNewUserGuideIntentBean.getSex() == 1) {
            trackEvent("guide1_man");
        } else if (mNewUserGuideIntentBean.getSex() == 2) {
            trackEvent("guide1_woman");
        }
        if (CommonUtils.StringHasVluse(umEvent)) {
            trackEvent(umEvent);
        }

        // The bean is serialized with whatever fields earlier steps set and sent as an
        // application/json body.
        String jsonString = GsonUtil.parseBeanToJson(mNewUserGuideIntentBean);
        MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(jsonType, jsonString);
        apiService.doneNewUserGuide(body).subscribe(new SelfObserver<BaseRespondBean>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposables(d);
            }

            @Override
            public void onNext(BaseRespondBean bean) {
                try {

                    loadDialog.dismiss();
                    if (bean.getCode() == 0) {
                        // On success, user info is refreshed before navigating; only a non-null
                        // reply with code 0 moves on.
                        new UserUtils().requestGetUserInfoUrl(context, bean1 -> {
                            if (bean1 != null) {
                                if (bean1.getCode() == 0) {
                                    UserUtils.nextOpenActivity(NewUserGuideActivity3.this, mainIntent);
                                    // Closes the earlier guide steps, which subscribe for this
                                    // code.
                                    EventBus.getDefault().post(new EventBusHandlerCode(EventBusHandlerCode.EVENTBUS_KEY_FINISH_NEW_USER_GUIDE_ACT));
                                } else
                                    showErrorToast(bean1.getMessage());
                            } else
                                showErrorToast("获取用户信息失败，请重试");
                        });
                    } else {
                        showErrorToast(bean.getMessage());
                        // For code 20006, after the server message is shown, the stored user info
                        // is cleared and navigation still happens.
                        if (bean.getCode() == 20006) {
                            UserUtils.cleanUserInfo(context);
                            UserUtils.nextOpenActivity(NewUserGuideActivity3.this, mainIntent);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed request only reports the error and dismisses the dialog, leaving the
                // user on this screen to try Next again.
                onRequestError();
                loadDialog.dismiss();
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        UserLifeStateBean.DataBean dataBean = (UserLifeStateBean.DataBean) adapter.getItem(position);
        umEvent = dataBean.getEvent_name();
        mLifeStateAdapter.setSelectPosition(position);
        mBtNext.setEnabled(true);
    }
}
