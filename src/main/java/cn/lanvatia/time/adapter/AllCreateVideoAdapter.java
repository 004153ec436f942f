/*
 * Binds each created-video entry to one list row, loading its cover image through GlideUtils and
 * showing its name. Tapping the row opens ComposeVideoDetailedActivity for that entry and passes
 * the cover image view along with it.
 */
package cn.lanvatia.time.adapter;

import android.app.Activity;
import android.widget.ImageView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.CreateVideoListBean;
import cn.lanvatia.time.ui.activity.ComposeVideoDetailedActivity;
import cn.lanvatia.time.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class AllCreateVideoAdapter extends BaseQuickAdapter<CreateVideoListBean.DataBean, BaseViewHolder> {

    public AllCreateVideoAdapter() {
        super(R.layout.layout_rv_create_video_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, CreateVideoListBean.DataBean item) {
        bindVideoItem(helper, item);
    }

    protected void bindVideoItem(BaseViewHolder holder, CreateVideoListBean.DataBean photoInfo) {
        GlideUtils.getInstance().loadImg(mContext, photoInfo.getPic_path_url(), (ImageView) holder.getView(R.id.iv_video));
        holder.setText(R.id.tv_name, photoInfo.getName());
        holder.itemView.setOnClickListener(v -> {
            // The cast requires the adapter's context to be an Activity, or it throws
            // ClassCastException when the row is tapped.
            ComposeVideoDetailedActivity.startActivity((Activity) mContext,photoInfo,holder.getView(R.id.iv_video));
        });
    }

}
