/*
 * Binds one row per plan day by combining an optional local diary record, the plan's server data
 * and an optional target entry, all carried in PlanDetailDataBean. The plan's wish_type chooses
 * the date label. Month, week, year and forever plans take a day, a week number, a month or a
 * year, and other plans or rows without a diary fall back to a "day N" label from the row
 * position. The numeric part of the label is enlarged by a span whose bounds each branch sets, and
 * a target tag is shown below when present.
 */
package cn.lanvatia.time.adapter;

import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.widget.ImageView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.PlanDetailListBean;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * @desc : 计划详情列表
 */
public class PlanDetailListAdapter extends BaseQuickAdapter<PlanDetailListAdapter.PlanDetailDataBean, BaseViewHolder> {


    public PlanDetailListAdapter() {
        super(R.layout.layout_rv_plan_detail_list_item);
    }


    @Override
    protected void convert(BaseViewHolder helper, PlanDetailListAdapter.PlanDetailDataBean item) {
        bindDetail(helper, item);
    }


    protected void bindDetail(BaseViewHolder helper, PlanDetailListAdapter.PlanDetailDataBean data) {
        // start and len are the span's start and end offsets into showWeekString. Despite its
        // name, len is an exclusive end index, not a length.
        int len = -1, start = -1;
        String showWeekString;

        HomeItemTimeTable itemTimeTable = data.getItemTimeTable();
        PlanDetailListBean planDetailListBean = data.getPlanDetailListBean();
        // Subtracting the header count makes the index zero-based within the data, so the first
        // item is labelled 1 even when a header is present.
        int layoutPosition = helper.getLayoutPosition() - getHeaderLayoutCount();

        // This writes -1 into the bound bean itself, which sends it to the default day branch. The
        // change stays for later binds of this item.
        if (!CommonUtils.StringHasVluse(planDetailListBean.getStart_date())) {
            //没设置开始日期 本地录制 按天逻辑
            planDetailListBean.setWish_type(-1);
        }

        if (itemTimeTable != null) {
            //有日记 展示日记 按规则计算

            switch (planDetailListBean.getWish_type()) {
                case 0:
                    //按月计划
                    start = 0;
                    showWeekString = itemTimeTable.getDate() + "日";
                    // The span covers only the day digits. For date 15 the text is "15日", with
                    // start 0 and end 2.
                    len = ("" + itemTimeTable.getDate()).length();
                    helper.setText(R.id.tv_moon, itemTimeTable.getYear() + "." + itemTimeTable.getMoon());
                    break;
                case 1:
                    //按周计划
                    start = 1;
                    showWeekString = "第" + (layoutPosition + 1) + "周";
                    // For index 9 the text is "第10周". The span runs from 1 to length-1 = 3, so
                    // only "10" is enlarged.
                    len = showWeekString.length() - 1;
                    //获取本周的第几天 和 年限
                    helper.setText(R.id.tv_moon, itemTimeTable.getWeek() + "." + itemTimeTable.getYear());
                    break;
                case 2:
                    //按年计划
                    start = 0;
                    showWeekString = itemTimeTable.getMoon() + "月";
                    len = ("" + itemTimeTable.getMoon()).length();
                    helper.setText(R.id.tv_moon, itemTimeTable.getYear() + " " + itemTimeTable.getDate() + "日");
                    break;
                case 3:
                    //按forever计划
                    start = 0;
                    showWeekString = itemTimeTable.getYear() + "年";
                    len = ("" + itemTimeTable.getYear()).length();
                    helper.setText(R.id.tv_moon, itemTimeTable.getMoon() + "月" + itemTimeTable.getDate() + "日");
                    break;
                default:
                    //按天计划
                    start = 1;
                    showWeekString = "第" + (layoutPosition + 1) + "天";
                    len = showWeekString.length() - 1;
                    String timeStamp = itemTimeTable.getTimeStamp();
                    helper.setText(R.id.tv_moon, DateUtils.getSdfTime(timeStamp, "yyyy.MM.dd"));
                    break;
            }

            // 日记
            if (CommonUtils.StringHasVluse(itemTimeTable.getVideoDiary())) {
                helper.setGone(R.id.tv_diary, true);
                helper.setText(R.id.tv_diary, itemTimeTable.getVideoDiary());
            } else {
                helper.setGone(R.id.tv_diary, false);
            }

            //背景
            GlideUtils.getInstance().loadImg(mContext, itemTimeTable.getImagePath(), (ImageView) helper.getView(R.id.iv_image));

        } else {
            //没有日记 展示默认 按索引计算
            showWeekString = "第" + (layoutPosition + 1) + "天";
            // A row with no diary always gets the day label, an empty date line, a hidden diary
            // and an empty path passed to the image loader.
            len = showWeekString.length() - 1;
            start = 1;
            helper.setText(R.id.tv_moon, "");
            helper.setGone(R.id.tv_diary, false);
            GlideUtils.getInstance().loadImg(mContext, "", (ImageView) helper.getView(R.id.iv_image));
        }

        //左上文本 放大数字部分
        SpannableStringBuilder builder = new SpannableStringBuilder(showWeekString);
        // SPAN_INCLUSIVE_EXCLUSIVE only affects text inserted later; the enlarged range itself is
        // fixed by start and len from the branch above.
        builder.setSpan(new RelativeSizeSpan(2.0f), start, len, android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_show_date, builder);


        //目标
        try {
            // A null WishDateBean throws here, and the catch hides the target view, so a null
            // target is handled through that exception.
            String tag = data.getWishDateBean().getTag();

            if (CommonUtils.StringHasVluse(tag)) {
                helper.setGone(R.id.tv_target, true);
                helper.setText(R.id.tv_target, tag);
            } else {
                helper.setGone(R.id.tv_target, false);
            }

            //目标描述
            helper.setGone(R.id.tv_target_desc, false);
            helper.setText(R.id.tv_target_desc, "");

        } catch (Exception e) {
            helper.setGone(R.id.tv_target, false);
        }

    }


    //自定义数据bean
    public static class PlanDetailDataBean {

        /**
         * mPlanDetailListBean must be non-null because bindDetail reads it without a check. A null
         * item time table selects the fallback label, and a null wish date bean ends in the catch.
         */
        private HomeItemTimeTable mItemTimeTable;
        private PlanDetailListBean mPlanDetailListBean;
        private PlanDetailListBean.WishDateBean mWishDateBean;

        public PlanDetailDataBean(HomeItemTimeTable itemTimeTable, PlanDetailListBean planDetailListBean, PlanDetailListBean.WishDateBean wishDateBean) {
            mItemTimeTable = itemTimeTable;
            mWishDateBean = wishDateBean;
            mPlanDetailListBean = planDetailListBean;
        }

        public PlanDetailListBean getPlanDetailListBean() {
            return mPlanDetailListBean;
        }

        public void setPlanDetailListBean(PlanDetailListBean planDetailListBean) {
            mPlanDetailListBean = planDetailListBean;
        }

        public HomeItemTimeTable getItemTimeTable() {
            return mItemTimeTable;
        }

        public void setItemTimeTable(HomeItemTimeTable itemTimeTable) {
            mItemTimeTable = itemTimeTable;
        }

        public PlanDetailListBean.WishDateBean getWishDateBean() {
            return mWishDateBean;
        }

        public void setWishDateBean(PlanDetailListBean.WishDateBean wishDateBean) {
            mWishDateBean = wishDateBean;
        }
    }
}
