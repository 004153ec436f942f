/*
 * Renders big-day records as list rows. The library adapter calls convert for each row, convert
 * hands off to bindBigDayItem, and only the record's title is written into the row layout.
 */
package cn.lanvatia.time.adapter;

import cn.lanvatia.time.R;
import cn.lanvatia.time.db.BigDayDataTable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SystemBigDayAdapter extends BaseQuickAdapter<BigDayDataTable, BaseViewHolder> {
    public SystemBigDayAdapter() {
        super(R.layout.layout_system_big_day_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, BigDayDataTable item) {
        bindBigDayItem(helper,item);
    }

    protected void bindBigDayItem(BaseViewHolder holder, BigDayDataTable t){
        holder.setText(R.id.tv_video_diary,t.getTitle());
    }

}
