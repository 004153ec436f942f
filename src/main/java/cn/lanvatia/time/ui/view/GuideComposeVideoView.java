/*
 * Lets a caller set the bottom hint text and add rlAnimView.
 */
package cn.lanvatia.time.ui.view;

import android.view.View;

import cn.lanvatia.time.base.BaseView;

public interface GuideComposeVideoView extends BaseView {

    void setBottomTvHint(String text);

    void addRlAnimView(View rlAnimView);
}
