/*
 * Receives the remaining record time as a long, millisUntilFinished.
 */
package cn.lanvatia.time.ui.view;

import cn.lanvatia.time.base.BaseView;

/**
 * Describe: 显示拍摄视频界面
 */
public interface ShootVideoView extends BaseView {

    void setRecordDuration(long millisUntilFinished);

}
