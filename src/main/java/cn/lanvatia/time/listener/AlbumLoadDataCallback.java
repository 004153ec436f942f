/*
 * Callback interface whose one method hands a list of AlbumFolderBean folders to the implementer.
 */
package cn.lanvatia.time.listener;

import cn.lanvatia.time.bean.AlbumFolderBean;

import java.util.ArrayList;

public interface AlbumLoadDataCallback {
    void onData(ArrayList<AlbumFolderBean> folderList);
}
