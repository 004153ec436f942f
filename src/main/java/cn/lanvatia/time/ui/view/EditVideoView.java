/*
 * Contract for a video-editing screen that gives its caller the NvsStreamingContext, the edit type
 * mode and the trim start time, and accepts playback of a span, seek and seek-bar updates,
 * compiled-timeline playback, a music list and the filter play icon state.
 */
package cn.lanvatia.time.ui.view;

import cn.lanvatia.time.base.BaseView;
import cn.lanvatia.time.bean.EditVideoMusicBean;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;

import java.util.List;

/**
 * Describe: 显示编辑视频界面
 */
public interface EditVideoView extends BaseView {

    void playStartTimeline(long startX, long endX);

    NvsStreamingContext getNvsStreamingContext();

    int getEditTypeMode();

    void setSeekBarProgress(long currentPosition);

    void compileVideoPlay(NvsTimeline timeline);

    void seekTimeline(long time);

    void setMusicDataList(List<EditVideoMusicBean.DataBean> data);

    void setFilterPlayStateIcon(boolean isStart);

    long getTrimStartTime();

}
