/*
 * Binds the user's own plans into rows whose bottom area depends on whether today has a plan. The
 * cover is the image from the local diary record for the plan's last completion date, with the
 * default cover as the fallback. When today has a plan, the row shows a progress ring and a
 * completion percentage; otherwise it shows the next scheduled date. setTodayHasPlan switches all
 * rows at once by rebinding the whole list.
 */
package cn.lanvatia.time.adapter;

import android.annotation.SuppressLint;
import android.widget.ImageView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.AllPlanBean;
import cn.lanvatia.time.dao.HomeTimeItemDao;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.ui.activity.PlanDetailListActivity;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.NumberFormat;
import java.util.List;

/**
 * @desc : 时间规划 正常List
 */
public class NowSelfPlanAdapter extends BaseQuickAdapter<AllPlanBean.DataBean, BaseViewHolder> {

    /**
     * Defaults to true, so rows show the progress ring until the caller says otherwise.
     */
    private boolean todayHasPlan = true;

    public void setTodayHasPlan(boolean todayHasPlan) {
        this.todayHasPlan = todayHasPlan;
        // A full refresh is needed because this one flag is shared by all rows and is not stored
        // per item.
        notifyDataSetChanged();
    }

    public NowSelfPlanAdapter(List<AllPlanBean.DataBean> data) {
        super(R.layout.layout_now_self_plan_list_item, data);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void convert(BaseViewHolder helper, AllPlanBean.DataBean item) {
        bindSelfPlan(helper, item);
    }


    @SuppressLint("CheckResult")
    protected void bindSelfPlan(BaseViewHolder helper, AllPlanBean.DataBean item) {

        //展示封面图
        String lastDateDayCover = "";
        String wxDate = item.getLast_wc_date();
        // This step looks up the locally stored diary for that date. A missing record or an empty
        // image path leaves the cover empty, so the default cover is used below.
        if (CommonUtils.StringHasVluse(wxDate)) {
            //有日记 尝试展示last更新的日记封面图
            HomeItemTimeTable itemTimeTable = HomeTimeItemDao.queryCalendarOneDay(mContext, wxDate);
            if (itemTimeTable != null) {
                lastDateDayCover = itemTimeTable.getImagePath();
            }
        }
        //没有日记封面图 用默认封面
        if (!CommonUtils.StringHasVluse(lastDateDayCover)) {
            lastDateDayCover = item.getDefault_cover();
        }
        GlideUtils.getInstance().loadImg(mContext, lastDateDayCover, (ImageView) helper.getView(R.id.iv_plan_icon));

        //计划名称
        helper.setText(R.id.tv_plan_name, item.getName());


        // In BaseViewHolder, setGone's flag means visible, so this branch hides ll_bottom and
        // shows rl_bottom.
        if (!todayHasPlan) {
            //今天没有计划 底部变日期
            helper.setGone(R.id.ll_bottom, false);
            helper.setGone(R.id.rl_bottom, true);

            // Shows the first date after today, so the list is expected in ascending order; if
            // none is later, the text is left empty.
            helper.setText(R.id.tv_next_date, "");
            List<String> dateStrsList = item.getDate_list();
            // getDate_list must not be null here. Only a positive diff counts as later than today,
            // so a date equal to today is skipped; the first later date is shown as MM/dd.
            for (int i = 0; i < dateStrsList.size(); i++) {
                //取出日期是否晚于今天
                String originalDates = dateStrsList.get(i);
                String stamp = DateUtils.getTimeStamp(originalDates, "yyyy-MM-dd");
                long diff = DateUtils.differentDays(DateUtils.getTimeStamp(), stamp);
                if (diff > 0) {
                    //日期晚于今天 获取日期展示
                    String date = DateUtils.getSdfTime(stamp, "MM/dd");
                    helper.setText(R.id.tv_next_date, date);
                    break;
                }
            }

        } else {
            //今天有计划 底部变圆环
            helper.setGone(R.id.ll_bottom, true);
            helper.setGone(R.id.rl_bottom, false);

            int weId = item.getWc_num();
            int num = item.getNum();
            // The progress is the completed count wc_num out of the total num.
            helper.setProgress(R.id.progress, weId, num);
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(2);
            // For example, 3 of 7 done gives 42.857…, which is formatted with at most two fraction
            // digits as 42.86%. If num is 0, the float division yields NaN or Infinity and does
            // not throw.
            float rate = ((float) weId) / num * 100;
            helper.setText(R.id.tv_done_rate, numberFormat.format(rate) + "%");
        }

        helper.itemView.setOnClickListener(v -> {
            //点击计划
            PlanDetailListActivity.startActivity(mContext, item.getName(), item.getWish_id());
        });

    }
}
