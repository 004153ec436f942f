/*
 * Shows the creator's videos as a cover image and a name, and opens the detailed compose screen
 * for a row when it is tapped.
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

/**
 * @Description 创作者中心展示的视频列表
 **/
public class CreateVideoShowAdapter extends BaseQuickAdapter<CreateVideoListBean.DataBean,BaseViewHolder> {



    public CreateVideoShowAdapter() {
        super(R.layout.layout_rv_create_video_show_mine);
    }

    @Override
    protected void convert(BaseViewHolder helper, CreateVideoListBean.DataBean dataBeans) {
        bindVideoItem(helper,dataBeans);
    }


    protected void bindVideoItem(BaseViewHolder helper, CreateVideoListBean.DataBean bean){
        GlideUtils.getInstance().loadImg(mContext, bean.getPic_path_url()
                , (ImageView) helper.getView(R.id.iv_video));
        // 视频的名称
        helper.setText(R.id.tv_name,bean.getName());
        // mContext is cast to Activity, so the tap throws ClassCastException unless this adapter
        // is attached under an Activity context. The cover ImageView is passed along with the
        // bean.
        helper.itemView.setOnClickListener(v -> ComposeVideoDetailedActivity.startActivity((Activity) mContext,bean,helper.getView(R.id.iv_video)));

    }

}
