/*
 * Binds plan templates to rows of name and cover image, and a tap opens the template video screen.
 * convert forwards to bindTemplatePlan.
 */
package cn.lanvatia.time.adapter;

import android.app.Activity;
import android.widget.ImageView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.PlanTemplateBean;
import cn.lanvatia.time.ui.activity.PlanTemplateVideoActivity;
import cn.lanvatia.time.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * @desc : 未来逍遥 列表
 */
public class FutureTemplatePlanAdapter extends BaseQuickAdapter<PlanTemplateBean.DataBean, BaseViewHolder> {

    public FutureTemplatePlanAdapter() {
        super(R.layout.layout_rv_future_template_plan_item);
    }


    @Override
    protected void convert(BaseViewHolder helper, PlanTemplateBean.DataBean item) {
        bindTemplatePlan(helper, item);
    }

    protected void bindTemplatePlan(BaseViewHolder helper, PlanTemplateBean.DataBean item) {
        helper.setText(R.id.tv_plan_name, item.getName());
        GlideUtils.getInstance().loadImg(mContext, item.getImage_path_url(), (ImageView) helper.getView(R.id.iv_plan_icon));

        helper.itemView.setOnClickListener(v -> {
            // The cast assumes the adapter's context is an Activity; any other context makes the
            // click throw ClassCastException. The icon view is passed along with the whole
            // template item.
            PlanTemplateVideoActivity.startActivity((Activity) mContext, item, helper.getView(R.id.iv_plan_icon));

        });

    }

}
