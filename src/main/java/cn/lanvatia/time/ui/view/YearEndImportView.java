/*
 * Loads template info by an int id and supplies the YearEndVideoTemplateBean.DataBean currently
 * held.
 */
package cn.lanvatia.time.ui.view;

import cn.lanvatia.time.base.BaseView;
import cn.lanvatia.time.bean.YearEndVideoTemplateBean;

/**
 * Describe: 显示年终総结页面
 */
public interface YearEndImportView extends BaseView {

    void loadTemplateInfo(int tId);

    YearEndVideoTemplateBean.DataBean getTemplateDataBean();
}
