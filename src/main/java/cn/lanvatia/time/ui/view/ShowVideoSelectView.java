package cn.lanvatia.time.ui.view;

import cn.lanvatia.time.base.BaseView;

/**
 * 描述 ：展示视频选择后结果的界面
 */
public interface ShowVideoSelectView extends BaseView {

}
