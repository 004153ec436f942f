/*
 * Shows the text of each finished plan in its own row.
 */
package cn.lanvatia.time.adapter;

import cn.lanvatia.time.R;
import cn.lanvatia.time.utils.CommonUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * @Description 已完成计划文字的适配器
 **/
public class DonePlanTextAdapter extends BaseQuickAdapter<String,BaseViewHolder> {


    public DonePlanTextAdapter() {
        super(R.layout.layout_done_plan_text_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, String dataBeans) {
        bindDonePlanText(helper,dataBeans);
    }

    protected void bindDonePlanText(BaseViewHolder helper, String dataBeans){
        // Text that fails the value check becomes an empty string, which clears text a recycled
        // row may still show.
        if (CommonUtils.StringHasVluse(dataBeans)){
            helper.setText(R.id.tv_done_plan,dataBeans);
        }else {
            helper.setText(R.id.tv_done_plan,"");
        }
    }
}
