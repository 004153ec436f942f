/*
 * Supplies the IntentNvsVideoBean and current progress to its caller, and accepts a progress
 * percentage, a video name, upload success or an upload error message.
 */
package cn.lanvatia.time.ui.view;

import cn.lanvatia.time.base.BaseView;
import cn.lanvatia.time.bean.IntentNvsVideoBean;

public interface SaveCreateVideoView extends BaseView {

    IntentNvsVideoBean getNvsVideoBean();

    int getCurProgressProgress();

    void setCurProgress(int percentage);

    void setVideoName(String text);

    void upLoadSuccess();

    void upLoadError(String msg);

}
