/*
 * Holds one page of the user's group albums as returned by
 * HttpServiceApi.getUserAllGroupAlbumList: a status code, a message and a list of DataBean
 * entries, each with an album id, name, image URL and user and file counts.
 */
package cn.lanvatia.time.bean;

import java.util.List;

public class UserGroupAlbumListBean {
    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * An album entry; gid is an int, the same type that getGroupAlbumInfo, getGroupAlbumMemberList
     * and dismissGroupAlbum take as their gid parameter.
     */
    public static class DataBean {
        private int gid;
        private String name;
        private String image_path_url;
        private int user_num;
        private int file_num;

        public int getGid() {
            return gid;
        }

        public String getName() {
            return name;
        }

        public String getImage_path_url() {
            return image_path_url;
        }

        public int getUser_num() {
            return user_num;
        }

        public int getFile_num() {
            return file_num;
        }
    }
}
