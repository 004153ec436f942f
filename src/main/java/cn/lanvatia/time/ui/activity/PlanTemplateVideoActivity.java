/*
 * Shows one wish template passed in by startActivity and, on tapping the add button, asks the
 * server to create a wish from it. initView tags the icon with the same transition name that
 * startActivity gives the scene animation, and initData then fills the icon, name and tags from
 * the intent extra. addPlan shows a loading dialog and subscribes to the create request. On
 * success it posts a refresh code and the new wish on EventBus, then closes the screen.
 */
package cn.lanvatia.time.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.bean.CreatePlanDoneBean;
import cn.lanvatia.time.bean.MyPlanBean;
import cn.lanvatia.time.bean.PlanTemplateBean;
import cn.lanvatia.time.data.EventBusHandlerCode;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.utils.GlideUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * A wish template: its icon, name and tags, and a button that adds it as a wish.
 */
public class PlanTemplateVideoActivity extends BaseActivity {
    /**
     * Transition name used by both startActivity and initView; the shared-element animation only
     * runs when both sides use the same string.
     */
    private static final String OPTION_VIEW = "OPTION_VIEW";
    /**
     * Intent key whose value is the Serializable template bean that initData reads back.
     */
    public static final String planDescExtra = "planDescExtra";

    /**
     * Filled in initData; addPlan takes the name and both image fields from it for the request and
     * for the posted wish.
     */
    private PlanTemplateBean.DataBean mPlanBean;

    /** view: shared element for the icon, may be null. */
    public static void startActivity(Activity context, PlanTemplateBean.DataBean bean, View view) {
        Intent intent = new Intent(context, PlanTemplateVideoActivity.class);
        intent.putExtra(planDescExtra, bean);
        // Without a view there is nothing to animate, so the activity starts plainly.
        if (view != null) {
            ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(context, view, OPTION_VIEW);
            ActivityCompat.startActivity(context, intent, optionsCompat.toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plan_template_video;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarTitleAndBack(this, true, "心愿模板");
        // Tags the target icon so the launcher's shared element can land on it.
        ViewCompat.setTransitionName(findViewById(R.id.iv_plan_icon), OPTION_VIEW);
        findViewById(R.id.bt_add_plan).setOnClickListener(v -> addPlan());
    }

    @Override
    protected void initData() {
        // Expects the extra set by startActivity; the loads just below read from this bean.
        mPlanBean = (PlanTemplateBean.DataBean) getIntent().getSerializableExtra(planDescExtra);
        GlideUtils.getInstance().loadImg(mContext, mPlanBean.getImage_path_url(), (ImageView) findViewById(R.id.iv_plan_icon));
        ((TextView) findViewById(R.id.tv_plan_name)).setText(mPlanBean.getName());
        ((TextView) findViewById(R.id.tv_desc)).setText(mPlanBean.getTags());
    }

    private void addPlan() {
        trackEvent("wish_add");
        // The same dialog is dismissed in both onNext and onError, so it closes however the
        // request ends.
        MaterialDialog loadDialog = LoadDialogUtils.getInstance().showLoadDialog_O(mContext, "创建中...");
        requestUrlUtils.createPlan(mPlanBean.getName(), mPlanBean.getImage_path()).subscribe(new SelfObserver<CreatePlanDoneBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Hands the subscription to the base class's addDisposables.
                addDisposables(d);
            }

            @Override
            public void onNext(CreatePlanDoneBean bean) {
                loadDialog.dismiss();
                // A non-zero code is the server's rejection: its message is shown and the screen
                // stays open so the user can try again.
                if (bean.getCode() != 0) {
                    showErrorToast(bean.getMessage());
                    return;
                }
                showSuccessToast("添加成功~");
                // Asks subscribers to refresh the now/future lists.
                EventBus.getDefault().post(new EventBusHandlerCode(EventBusHandlerCode.EVENTBUS_KEY_REFRESH_NOW_FUTURE_UI));
                // The created wish is rebuilt locally from the returned desire_id plus the
                // template's name and image fields, so subscribers can show it without another
                // request.
                MyPlanBean.DataBean newPlan = new MyPlanBean.DataBean();
                newPlan.setDesire_id(bean.getDesire_id());
                newPlan.setName(mPlanBean.getName());
                newPlan.setImage_path(mPlanBean.getImage_path());
                newPlan.setImage_path_url(mPlanBean.getImage_path_url());
                EventBus.getDefault().post(newPlan);
                // Closes only after both events are posted.
                finish();
            }

            @Override
            public void onError(Throwable e) {
                loadDialog.dismiss();
                onRequestError();
            }
        });
    }
}
