/*
 * Binds each HomeItemTimeTable row to a looping video player in a BaseQuickAdapter list, using the
 * row's image as the thumbnail and its video path as the source. A one-shot auto-play flag lets
 * the caller start playback on the next row that gets bound.
 */
package cn.lanvatia.time.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.GlideUtils;
import cn.lanvatia.time.utils.UmengEventTj;
import cn.lanvatia.time.widget.EmptyControlVideo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LookDetailAdapter extends BaseQuickAdapter {
    public static final String TAG = "LookDetailAdapter";
    private boolean mAuto = false;

    @Override protected void convert(BaseViewHolder helper, Object item) {
        bindVideoItem(helper, (HomeItemTimeTable) item);
    }

    public LookDetailAdapter(@Nullable List data) {
        super(R.layout.layout_look_deltail_item, data);
    }

    /**
     * A new thumbnail ImageView is built on every bind, and the player gets the adapter's tag and
     * the row's layout position.
     */
    protected void bindVideoItem(BaseViewHolder helper, HomeItemTimeTable homeItemTimeTable) {
        int position = helper.getLayoutPosition();
        EmptyControlVideo videoPlayer = helper.getView(R.id.video_player);
        //glide加载方式
        ImageView imageView = new ImageView(mContext);
        GlideUtils.getInstance().loadImg0(mContext, homeItemTimeTable.getImagePath(), imageView);
        videoPlayer.setThumbImageView(imageView);
        videoPlayer.setUp(homeItemTimeTable.getVideoPath(), true, "");
        videoPlayer.setTag(TAG);
        videoPlayer.setPlayPosition(position);
        videoPlayer.setIsTouchWiget(false);
        //设置为循环播放
        videoPlayer.setLooping(true);
        // The flag is cleared after the first bind that uses it, so each setAuto(true) starts only
        // one player.
        if (mAuto) {
            videoPlayer.startPlayLogic();
            mAuto = false;
        }
        // Two fixed video addresses each send their own analytics event every time a row with that
        // path is bound.
        if (CommonUtils.StringHasVluse(homeItemTimeTable.getVideoPath())) {
            if (homeItemTimeTable.getVideoPath().equals("https://res.media.example/demo-video-one")) {
                //TED视频统计
                UmengEventTj.onEvent(mContext, "ted_video");
            }
            if (homeItemTimeTable.getVideoPath().equals("https://res.media.example/demo-video-two")) {
                //教程视频统计
                UmengEventTj.onEvent(mContext, "tutorial_video");
            }
        }
    }

    public void setAuto(boolean auto) {
        mAuto = auto;
    }
}
