/*
 * Server answer after creating a group album, with a code, a message and a gid that setGid can
 * change.
 */
package cn.lanvatia.time.bean;

public class CreateGroupAlbumDoneBean {
    private int code;
    private String message;
    private int gid;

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
}
