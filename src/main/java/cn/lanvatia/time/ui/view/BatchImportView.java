/*
 * Declares callbacks for a batch-import screen: one receives AlbumPhotoInfoBean entries grouped as
 * a list of lists, the other receives a flat result list.
 */
package cn.lanvatia.time.ui.view;

import cn.lanvatia.time.base.BaseView;
import cn.lanvatia.time.bean.AlbumPhotoInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 显示批量导入页面
 */
public interface BatchImportView extends BaseView {

    void setAdapterData(ArrayList<ArrayList<AlbumPhotoInfoBean>> list);

    void setResultOk(List<AlbumPhotoInfoBean> list);

}
