/*
 * Receives a long size value for display and the CreateVideoListBean list for its adapter.
 */
package cn.lanvatia.time.ui.view;

import cn.lanvatia.time.base.BaseView;
import cn.lanvatia.time.bean.CreateVideoListBean;

import java.util.List;

/**
 * 描述 ：我的界面
 */
public interface MineView extends BaseView {

    void setMakeUseOfSizeText(long lenght);

    void setAdapterData(List<CreateVideoListBean.DataBean> data);

}
