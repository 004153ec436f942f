/*
 * Lists plan templates that a user can turn into wishes. A tap on a template not yet added creates
 * a wish from its name and image_path behind a loading dialog. On response code 0 the template
 * joins mAddList and its row is redrawn in the added style. Two EventBus posts then go out: a
 * refresh code, and a MyPlanBean.DataBean built from the new desire_id and the template's fields.
 * mAddList holds only templates added through this adapter instance, so a new adapter starts with
 * every row unadded.
 */
package cn.lanvatia.time.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.CreatePlanDoneBean;
import cn.lanvatia.time.bean.MyPlanBean;
import cn.lanvatia.time.bean.PlanTemplateBean;
import cn.lanvatia.time.data.EventBusHandlerCode;
import cn.lanvatia.time.http.RequestUrlUtils;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.utils.GlideUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.ToastUtil;
import cn.lanvatia.time.utils.UmengEventTj;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PlanTemplateItemAdapter extends BaseQuickAdapter<PlanTemplateBean.DataBean, BaseViewHolder> {


    /**
     * Matched with indexOf, so bean equality decides whether a row shows as added.
     */
    private List<PlanTemplateBean.DataBean> mAddList;
    private final RequestUrlUtils mRequestUrlUtils;


    public PlanTemplateItemAdapter(Context context) {
        super(R.layout.layout_template_plan_item);
        this.mAddList = new ArrayList<>();
        this.mRequestUrlUtils = new RequestUrlUtils();
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanTemplateBean.DataBean item) {
        bindTemplateItem(helper, item);
    }

    protected void bindTemplateItem(BaseViewHolder helper, PlanTemplateBean.DataBean item) {
        // Captured at bind time and used to redraw this row once the create call succeeds.
        int position = helper.getLayoutPosition();
        int addIndex = mAddList.indexOf(item);
        // Not yet added: white background, the template's own icon, the add button shown and the
        // done label hidden.
        if (addIndex == -1) {
            //未添加
            helper.setBackgroundColor(R.id.rl_item,
                    ContextCompat.getColor(mContext, R.color.white));
            GlideUtils.getInstance().loadImg(mContext, item.getImage_path_url(),
                    (ImageView) helper.getView(R.id.iv_plan_icon));
            helper.setGone(R.id.iv_add, true);
            helper.setGone(R.id.tv_done_add, false);
        } else {
            //已添加
            helper.setImageResource(R.id.iv_plan_icon, R.drawable.img_add_plan_done);
            helper.setBackgroundColor(R.id.rl_item,
                    ContextCompat.getColor(mContext, R.color.yellow));
            helper.setGone(R.id.iv_add, false);
            helper.setGone(R.id.tv_done_add, true);
        }
        helper.setText(R.id.tv_plan_name, item.getName());

        helper.itemView.setOnClickListener((View v) -> {
            // The event is logged on every tap, including taps on rows already added.
            UmengEventTj.onEvent(mContext, "wish_add");
            // A row already added when it was bound does nothing beyond logging the event.
            if (addIndex == -1) {
                //未添加
                createPlan(position, item);
            }
        });
    }

    private void createPlan(int position, PlanTemplateBean.DataBean mPlan) {
        final MaterialDialog dialog_o = LoadDialogUtils.getInstance().showLoadDialog_O(mContext, "创建中...");
        // Sends only the template's name and image_path.
        mRequestUrlUtils.createPlan(mPlan.getName(), mPlan.getImage_path()).
                subscribe(new SelfObserver<CreatePlanDoneBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CreatePlanDoneBean planDoneBean) {
                        // The loading dialog closes on any response; the list and the row change
                        // only when the code is 0.
                        dialog_o.dismiss();
                        if (planDoneBean.getCode() == 0) {
                            mAddList.add(mPlan);
                            notifyItemChanged(position);
                            ToastUtil.showSuccessToast(mContext, "添加成功~");
                            //更新本地我的心愿列表数据
                            EventBus.getDefault().post(new EventBusHandlerCode(EventBusHandlerCode.EVENTBUS_KEY_REFRESH_NOW_FUTURE_UI));
                            // Also posts a wish bean for the new entry, carrying the desire_id the
                            // server returned, so subscribers of MyPlanBean.DataBean receive it
                            // directly.
                            MyPlanBean.DataBean newMyPlan = new MyPlanBean.DataBean();
                            newMyPlan.setDesire_id(planDoneBean.getDesire_id());
                            newMyPlan.setName(mPlan.getName());
                            // The new bean gets the template's image_path, the one the wish was
                            // created with, and its image URL.
                            newMyPlan.setImage_path(mPlan.getImage_path());
                            newMyPlan.setImage_path_url(mPlan.getImage_path_url());
                            EventBus.getDefault().post(newMyPlan);
                        } else {
                            // On a non-zero code the server's message is shown and the template
                            // stays unadded, so another tap retries.
                            ToastUtil.showErrorToast(mContext, planDoneBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors go to the observer's onRequestError before the loading dialog is
                        // dismissed.
                        onRequestError();
                        dialog_o.dismiss();
                    }
                });
    }
}
