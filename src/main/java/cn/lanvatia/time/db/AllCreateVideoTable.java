/*
 * Each instance is a LitePal row: extending LitePalSupport lets it be saved, updated or deleted,
 * with one column per field. user_id can be set only through the one-argument constructor and has
 * no getter, while the no-argument constructor lets the library build instances itself.
 */
package cn.lanvatia.time.db;

import org.litepal.crud.LitePalSupport;

/**
 * A video the user composed: its name, description and the local video and cover files.
 */
public class AllCreateVideoTable extends LitePalSupport {
    private int id;
    private String user_id;
    private String videoName;
    private String videoDesc;
    private String videoPath;
    private String imagePath;

    public AllCreateVideoTable() {
    }

    /**
     * Rows made this way carry their owner's id, whereas the empty constructor leaves user_id
     * null.
     */
    public AllCreateVideoTable(String user_id) {
        this.user_id = user_id;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoDesc() {
        return videoDesc;
    }

    public void setVideoDesc(String videoDesc) {
        this.videoDesc = videoDesc;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
