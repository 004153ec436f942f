package cn.lanvatia.time.db;

import org.litepal.crud.LitePalSupport;

/**
 * A tag of a synced day as the server sends it, cached until it is linked to the local item
 * (homeTimeItemId = HomeItemTimeTable id).
 */
public class SyncHomeTimeItemTagTable extends LitePalSupport {
    private int id;
    /**
     * tag_id is the server's id; id is the local row id.
     */
    private int tag_id;
    private String tag_name;
    private String user_id;
    private int homeTimeItemId;

    public SyncHomeTimeItemTagTable() {
    }

    public int getId() {
        return id;
    }

    public int getTag_id() {
        return tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public int getHomeTimeItemId() {
        return homeTimeItemId;
    }

    /**
     * Set when the tag is tied to a local item; until then homeTimeItemId is 0.
     */
    public void setHomeTimeItemId(int homeTimeItemId) {
        this.homeTimeItemId = homeTimeItemId;
    }
}
