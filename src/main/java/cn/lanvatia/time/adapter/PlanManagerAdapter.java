/*
 * Shows plans grouped under header rows in one list, with BaseMultiItemQuickAdapter choosing a
 * layout from each item's type. Type 0 renders a header title, and type 1 renders a plan with its
 * icon, name, day count and done marker. convert forwards to bindManagerItem, which switches on
 * the holder's view type.
 */
package cn.lanvatia.time.adapter;

import android.widget.ImageView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.AllPlanBean;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.GlideUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * @desc : 计划管理列表
 */
public class PlanManagerAdapter extends BaseMultiItemQuickAdapter<AllPlanBean.DataBean, BaseViewHolder> {

    public PlanManagerAdapter(List<AllPlanBean.DataBean> data) {
        super(data);
        // Each bean's item type must be 0 or 1, because bindManagerItem binds nothing for any
        // other type.
        addItemType(0, R.layout.layout_rv_calendar_timeaxis_item_head);
        addItemType(1, R.layout.layout_rv_plan_manager_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, AllPlanBean.DataBean item) {
        bindManagerItem(helper, item);
    }


    protected void bindManagerItem(BaseViewHolder helper, AllPlanBean.DataBean item) {
        switch (helper.getItemViewType()) {
            case 0:
                //头部
                helper.setText(R.id.tv_title, item.getHeadDataName());
                break;
            case 1:
                //图标 有网络图标 用网络图标 没有网络图标 用默认封面
                String urlIcon = item.getImagePathUrl();
                if (!CommonUtils.StringHasVluse(urlIcon)) {
                    urlIcon = item.getDefault_cover();
                }
                GlideUtils.getInstance().loadImg(mContext, urlIcon, (ImageView) helper.getView(R.id.iv_plan_icon));

                helper.setText(R.id.tv_plan_name, item.getName());

                // The day count is hidden when num is zero or negative. For example, num 30 shows
                // "30 DAY".
                if (item.getNum() > 0) {
                    helper.setGone(R.id.tv_plan_day_count, true);
                    helper.setText(R.id.tv_plan_day_count, item.getNum() + " DAY");
                } else {
                    helper.setGone(R.id.tv_plan_day_count, false);
                }

                // Status 0 shows the done marker, and any other status hides it, which also resets
                // recycled rows.
                if (item.getStatus() == 0) {
                    //已完成
                    helper.setGone(R.id.view_done, true);
                } else {
                    helper.setGone(R.id.view_done, false);
                }
                break;
        }
    }

}
