/*
 * Reports download progress as a speed string and percentage, then success.
 */
package cn.lanvatia.time.ui.view;

import cn.lanvatia.time.base.BaseView;

public interface GaSelectCreateVideoView extends BaseView {

    void upDataProgress(String networkSpeed,int percentage);

    void downSuccess();

}
