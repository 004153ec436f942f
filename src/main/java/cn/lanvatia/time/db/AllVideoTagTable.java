package cn.lanvatia.time.db;

import org.litepal.crud.LitePalSupport;

/**
 * The user's tag history: every tag name used, with its server id (-1 until the server made it).
 */
public class AllVideoTagTable extends LitePalSupport {
    /**
     * id is the local LitePal row id, separate from server_id.
     */
    private int id;
    private int server_id = -1;
    private String user_id;
    private String videoTag;

    public AllVideoTagTable() {
    }

    /**
     * user_id has no setter, so this constructor is the only place code sets the owner.
     */
    public AllVideoTagTable(String user_id) {
        this.user_id = user_id;
    }

    public int getId() {
        return id;
    }

    public int getServer_id() {
        return server_id;
    }

    public void setServer_id(int server_id) {
        this.server_id = server_id;
    }

    public String getVideoTag() {
        return videoTag;
    }

    public void setVideoTag(String videoTag) {
        this.videoTag = videoTag;
    }
}
