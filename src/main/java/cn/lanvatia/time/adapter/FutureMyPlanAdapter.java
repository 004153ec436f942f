/*
 * Binds each plan entry to a row showing its name and icon, and opens that plan's detail list when
 * the row is tapped. convert forwards to bindPlan, which subclasses can override to change the
 * binding.
 */
package cn.lanvatia.time.adapter;

import android.widget.ImageView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.AllPlanBean;
import cn.lanvatia.time.ui.activity.PlanDetailListActivity;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * @desc : 未来逍遥 列表
 */
public class FutureMyPlanAdapter extends BaseQuickAdapter<AllPlanBean.DataBean, BaseViewHolder> {

    public FutureMyPlanAdapter() {
        super(R.layout.layout_rv_future_my_plan_item);
    }


    @Override
    protected void convert(BaseViewHolder helper, AllPlanBean.DataBean item) {
        bindPlan(helper, item);
    }

    protected void bindPlan(BaseViewHolder helper, AllPlanBean.DataBean item) {
        helper.setText(R.id.tv_plan_name, item.getName());

        //图标 有网络图标 用网络图标 没有网络图标 用默认封面
        String urlIcon = item.getImagePathUrl();

        // When StringHasVluse rejects the icon URL, the plan's default cover is loaded instead.
        if (!CommonUtils.StringHasVluse(urlIcon)) {
            urlIcon = item.getDefault_cover();
        }
        GlideUtils.getInstance().loadImg(mContext, urlIcon, (ImageView) helper.getView(R.id.iv_plan_icon));


        // The listener is replaced on every bind, so a recycled row opens the plan it currently
        // shows, using that plan's name and wish id.
        helper.itemView.setOnClickListener(v -> {
            //点击计划
            PlanDetailListActivity.startActivity(mContext, item.getName(), item.getWish_id());
        });

    }

}
