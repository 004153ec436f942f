package cn.lanvatia.time.ui.view;

import cn.lanvatia.time.base.BaseView;

/**
 * 描述 ：初次开启APP显示界面
 */
public interface SplashView extends BaseView {

}
