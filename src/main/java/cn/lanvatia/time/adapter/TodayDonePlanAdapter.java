/*
 * Lists the plans completed on a given day as single text rows; convert forwards to bindDonePlan.
 */
package cn.lanvatia.time.adapter;

import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.AppointTimeDonePlanBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * @desc : 今日已完成 列表适配器
 */
public class TodayDonePlanAdapter extends BaseQuickAdapter<AppointTimeDonePlanBean.DataBean, BaseViewHolder> {

    public TodayDonePlanAdapter() {
        super(R.layout.layout_today_done_plan_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppointTimeDonePlanBean.DataBean item) {
        bindDonePlan(helper, item);
    }

    protected void bindDonePlan(BaseViewHolder helper, AppointTimeDonePlanBean.DataBean item) {
        // The name and tag are joined with "->". A null name or tag prints as the word null
        // through string concatenation.
        helper.setText(R.id.tv_plan_name, item.getName() + "->" + item.getTag());
    }
}
