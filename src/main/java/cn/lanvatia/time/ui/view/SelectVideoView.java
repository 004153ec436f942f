/*
 * Reports whether video data exists and returns a SelectVideoFragment to the caller.
 */
package cn.lanvatia.time.ui.view;

import cn.lanvatia.time.base.BaseView;
import cn.lanvatia.time.ui.fragment.SelectVideoFragment;

public interface SelectVideoView extends BaseView {

    void hasVideoData(boolean show);

    SelectVideoFragment getThisFragment();

}
