/*
 * Declares one callback beyond BaseView, which receives a list of AdListBean entries.
 */
package cn.lanvatia.time.ui.view;

import cn.lanvatia.time.base.BaseView;
import cn.lanvatia.time.bean.AdListBean;

import java.util.List;

/**
 * 描述 ：未来界面
 */
public interface FutureView extends BaseView {

    void setRvAdList(List<AdListBean> data);

}
