/*
 * Binds VideoPlayView to BasePresenter and adds nothing of its own.
 */
package cn.lanvatia.time.presenter;

import cn.lanvatia.time.base.BasePresenter;
import cn.lanvatia.time.ui.view.VideoPlayView;

public class VideoPlayPresenter extends BasePresenter<VideoPlayView> {
}
