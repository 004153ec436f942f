/*
 * Named list of gallery media; the constructor starts with an empty list, so addMedias always has
 * a list to append to.
 */
package cn.lanvatia.time.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One album folder of the device gallery and the media found in it.
 */
public class AlbumFolderBean implements Serializable {
    private String name;
    private ArrayList<AlbumPhotoInfoBean> albumFolderList;

    public AlbumFolderBean(String name) {
        this.name = name;
        this.albumFolderList = new ArrayList<>();
    }

    public void addMedias(AlbumPhotoInfoBean media) {
        albumFolderList.add(media);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the live list, not a copy, so changes to it change the folder.
     */
    public ArrayList<AlbumPhotoInfoBean> getAlbumFolderList() {
        return albumFolderList;
    }
}
