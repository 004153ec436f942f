/*
 * Renders plan templates as cards with a cover image and a name, and a tap opens the template
 * video screen for that template. convert forwards to bindTemplate.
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
 * @desc : 计划模板列表
 */
public class TemplatePlanAdapter extends BaseQuickAdapter<PlanTemplateBean.DataBean, BaseViewHolder> {

    public TemplatePlanAdapter() {
        super(R.layout.layout_template_plan_item);
    }


    @Override
    protected void convert(BaseViewHolder helper, PlanTemplateBean.DataBean item) {
        bindTemplate(helper, item);
    }

    protected void bindTemplate(BaseViewHolder helper, PlanTemplateBean.DataBean item) {
        GlideUtils.getInstance().loadImg(mContext, item.getImage_path_url(), (ImageView) helper.getView(R.id.iv_plan_icon));

        helper.setText(R.id.tv_plan_name, item.getName());

        helper.itemView.setOnClickListener(v -> {
            // The cast needs an Activity context. The cover view is passed in together with the
            // template item.
            PlanTemplateVideoActivity.startActivity((Activity) mContext, item, helper.getView(R.id.iv_plan_icon));
        });

    }

}
