/*
 * Callbacks for a content list: fill it with GaContentListBean data and a pastDate value, refresh
 * the top from a GroupAlbumInfoBean, remove an item by index, and supply the current bean and gid.
 */
package cn.lanvatia.time.ui.view;

import cn.lanvatia.time.base.BaseView;
import cn.lanvatia.time.bean.GaContentListBean;
import cn.lanvatia.time.bean.GroupAlbumInfoBean;

import java.util.List;

public interface GaListContentView extends BaseView {

    void setGaContentAdapterData(int pastDate, List<GaContentListBean.DataBean> list);

    void upDataTopInfoUi(GroupAlbumInfoBean bean);

    GroupAlbumInfoBean getAlbumInfoBean();

    int getGid();

    void removeContentItem(int index);

}
