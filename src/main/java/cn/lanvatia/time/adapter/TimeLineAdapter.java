/*
 * Lists time line names and highlights the current one. Each bind reads the current name through
 * CommonUtils and compares it with the row's name, so a change of selection shows only after the
 * rows are rebound.
 */
package cn.lanvatia.time.adapter;

import cn.lanvatia.time.R;
import cn.lanvatia.time.db.AllTimeLineTable;
import cn.lanvatia.time.utils.CommonUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class TimeLineAdapter extends BaseQuickAdapter<AllTimeLineTable, BaseViewHolder> {
    public TimeLineAdapter() {
        super(R.layout.layout_main_rv_times_name);
    }

    @Override
    protected void convert(BaseViewHolder helper, AllTimeLineTable item) {
        bindTimesNameItem(helper,item);
    }

    protected void bindTimesNameItem(BaseViewHolder helper,AllTimeLineTable item){
        String currentTimesName = CommonUtils.getCurrentTimesName(mContext);
        helper.setText(R.id.tv_times_name,item.getTimesName());
        // This is an exact string match. Both branches set a colour so that a recycled row never
        // keeps the highlight of another row.
        if(currentTimesName.equals(item.getTimesName())){
            helper.setTextColor(R.id.tv_times_name,mContext.getResources().getColor(R.color.yellow));
        }else{
            helper.setTextColor(R.id.tv_times_name,mContext.getResources().getColor(R.color.black21));
        }
    }
}
