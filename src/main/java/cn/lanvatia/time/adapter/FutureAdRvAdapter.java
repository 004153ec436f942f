/*
 * Shows a list of ad groups, each row holding a title, a description and a nested vertical list of
 * that group's entries. The outer adapter binds the group fields and then builds a fresh inner
 * adapter over the group's data list on every bind, so the nested list always matches the row's
 * current group. The inner adapter binds each entry's text and icon and hands taps to
 * AdUtils.adClick.
 */
package cn.lanvatia.time.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.AdListBean;
import cn.lanvatia.time.utils.AdUtils;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FutureAdRvAdapter extends BaseQuickAdapter<AdListBean, BaseViewHolder> {
    public FutureAdRvAdapter() {
        super(R.layout.layout_future_ad_rv_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, AdListBean item) {
        bindAd(helper, item);
    }

    protected void bindAd(BaseViewHolder helper, AdListBean item) {
        // A null group or one with no entries is hidden with GONE and nothing else is bound.
        if (item == null) {
            helper.itemView.setVisibility(View.GONE);
            return;
        }
        if (CommonUtils.ListHasVluse(item.getData())) {
            helper.itemView.setVisibility(View.VISIBLE);
        }else {
            helper.itemView.setVisibility(View.GONE);
            return;
        }
        // With this library's setGone, true makes the view visible and false sets it GONE, so the
        // top spacer shows only above the first group.
        if (helper.getLayoutPosition() == 0) {
            helper.setGone(R.id.view_top, true);
        } else {
            helper.setGone(R.id.view_top, false);
        }
        String title = item.getSite_name();
        // Missing text is written as an empty string so a recycled row never keeps the previous
        // group's title or description.
        if (CommonUtils.StringHasVluse(title)) {
            helper.setText(R.id.tv_title, title);
        } else {
            helper.setText(R.id.tv_title, "");
        }
        String desc = item.getDescribe();
        if (CommonUtils.StringHasVluse(desc)) {
            helper.setText(R.id.tv_desc, desc);
        } else {
            helper.setText(R.id.tv_desc, "");
        }
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // A new layout manager and adapter are set on each bind because the holder may be recycled
        // from another group.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        FutureRvItemAdapter mFutureRvItemAdapter = new FutureRvItemAdapter(item.getData());
        recyclerView.setAdapter(mFutureRvItemAdapter);
    }

    /**
     * Binds one ad entry inside a group; it reads mContext and getItemCount from this inner
     * adapter, not the outer one.
     */
    private class FutureRvItemAdapter extends BaseQuickAdapter<AdListBean.DataBean, BaseViewHolder> {

        public FutureRvItemAdapter(@Nullable List<AdListBean.DataBean> data) {
            super(R.layout.layout_future_ad_rv_item_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AdListBean.DataBean item) {
            bindAdItem(helper, item);
        }

        protected void bindAdItem(BaseViewHolder helper, AdListBean.DataBean item) {
            String name = item.getTitle();
            if (CommonUtils.StringHasVluse(name)) {
                helper.setText(R.id.tv_name, name);
            } else {
                helper.setText(R.id.tv_name, "");
            }
            String desc = item.getDescribe();
            if (CommonUtils.StringHasVluse(desc)) {
                helper.setText(R.id.tv_desc, desc);
            } else {
                helper.setText(R.id.tv_desc, "");
            }
            GlideUtils.getInstance().loadImg(mContext,item.getPic(),helper.getView(R.id.iv_icon));
            // The bottom view is shown only on the last entry of the group and set GONE on all
            // others; for 3 entries only position 2 shows it.
            if (helper.getLayoutPosition() == getItemCount() - 1) {
                helper.setGone(R.id.view_bottom, true);
            } else {
                helper.setGone(R.id.view_bottom, false);
            }
            // The listener is replaced on each bind so the tap always reports the entry currently
            // shown in this holder.
            helper.itemView.setOnClickListener(v -> AdUtils.adClick(mContext, item));
        }
    }
}
