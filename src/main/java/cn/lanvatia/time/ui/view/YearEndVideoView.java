/*
 * Receives the list of YearEndVideoTemplateBean.DataBean entries to show as template videos.
 */
package cn.lanvatia.time.ui.view;

import cn.lanvatia.time.base.BaseView;
import cn.lanvatia.time.bean.YearEndVideoTemplateBean;

import java.util.ArrayList;

/**
 * Describe: 年终総结模板列表页面
 */
public interface YearEndVideoView extends BaseView {

    void setTemplateVideoData(ArrayList<YearEndVideoTemplateBean.DataBean> data);
    
}
