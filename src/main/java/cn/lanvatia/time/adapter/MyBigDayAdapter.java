/*
 * Shows each big-day record's name, its start date in the Optima asset font, and the number of
 * days between that date and now.
 */
package cn.lanvatia.time.adapter;

import android.graphics.Typeface;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.db.BigDayDataTable;
import cn.lanvatia.time.utils.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MyBigDayAdapter extends BaseQuickAdapter {

    @Override protected void convert(BaseViewHolder helper, Object item) {
        bindBigDayItem(helper, (BigDayDataTable) item);
    }

    public MyBigDayAdapter() {
        super(R.layout.layout_my_big_day_item);
    }

    /**
     * The day string is parsed as yyyy-MM-dd and compared with the current timestamp through
     * DateUtils.differentDays. The typeface is loaded from the asset on every bind and used for
     * both the date text and the count text.
     */
    protected void bindBigDayItem(BaseViewHolder helper, BigDayDataTable bigDayDataTable) {
        helper.setText(R.id.tv_video_diary, bigDayDataTable.getName());
        String day = bigDayDataTable.getDay();
        TextView tvStartDate = helper.getView(R.id.tv_start_date);
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/optima.ttc");
        tvStartDate.setTypeface(typeface);
        tvStartDate.setText(day);

        TextView tvDataCount = helper.getView(R.id.tv_date_count);
        tvDataCount.setTypeface(typeface);
        tvDataCount.setText(
                DateUtils.differentDays(DateUtils.getTimeStamp(day, "yyyy-MM-dd"), DateUtils.getTimeStamp()) +
                        "");
    }
}
