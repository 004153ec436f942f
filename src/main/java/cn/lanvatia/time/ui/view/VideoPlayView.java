package cn.lanvatia.time.ui.view;

import cn.lanvatia.time.base.BaseView;

/**
 * Describe: 播放视频界面
 */
public interface VideoPlayView extends BaseView {

}
