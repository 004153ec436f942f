package cn.lanvatia.time.ui.view;

import cn.lanvatia.time.base.BaseView;

/**
 * 描述 ：图片编辑页面
 */
public interface ImageEditView extends BaseView {

}
