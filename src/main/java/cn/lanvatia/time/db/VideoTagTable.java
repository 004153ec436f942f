/*
 * Maps one tag on a timeline entry to a LitePal table. timesId holds the entry's local id.
 * HomeItemTimeTable.getVideoTagList finds rows where timesId and user_id both match that entry.
 */
package cn.lanvatia.time.db;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class VideoTagTable extends LitePalSupport implements Serializable {
    private String user_id;
    private int id;
    /**
     * Compared as text with HomeItemTimeTable.getId() in getVideoTagList.
     */
    private int timesId;
    private String videoTag;
    private int tagId;

    public VideoTagTable() {

    }

    public VideoTagTable(String user_id) {
        this.user_id = user_id;
    }

    public String getVideoTag() {
        return videoTag;
    }

    public void setVideoTag(String videoTag) {
        this.videoTag = videoTag;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getTimesId() {
        return timesId;
    }

    public void setTimesId(int timesId) {
        this.timesId = timesId;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }
}
