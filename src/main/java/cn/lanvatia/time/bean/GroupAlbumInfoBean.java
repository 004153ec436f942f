/*
 * Describes one group album: its gid, name, description, cover image path and URL, owner's user
 * id, member and file counts, the inviting user and a member list, along with a status code and
 * message. The outer class and both nested types implement Serializable, so a whole instance can
 * be written with Java serialization when the member list is itself serializable.
 */
package cn.lanvatia.time.bean;

import java.io.Serializable;
import java.util.List;

public class GroupAlbumInfoBean implements Serializable {
    private int code;
    private String message;
    private int gid;
    private String name;
    private String describe;
    private String image_path;
    private String image_path_url;
    /**
     * owner_uid, user_num and file_num have getters only; only gid, name, describe and the two
     * image fields can be changed after the object is filled.
     */
    private int owner_uid;
    /**
     * user_num is stored apart from member_list, so nothing here makes it equal to
     * member_list.size().
     */
    private int user_num;
    private int file_num;
    private InviterUserBean inviter_user;
    private List<MemberListBean> member_list;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public String getImage_path_url() {
        return image_path_url;
    }

    public void setImage_path_url(String image_path_url) {
        this.image_path_url = image_path_url;
    }

    public int getOwner_uid() {
        return owner_uid;
    }

    public int getUser_num() {
        return user_num;
    }

    public int getFile_num() {
        return file_num;
    }

    public InviterUserBean getInviter_user() {
        return inviter_user;
    }

    public List<MemberListBean> getMember_list() {
        return member_list;
    }

    public static class InviterUserBean implements Serializable {
        private int user_id;
        private String user_name;

        public int getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }
    }

    public static class MemberListBean implements Serializable {
        private String user_name;
        private String avatar;

        public String getUser_name() {
            return user_name;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
