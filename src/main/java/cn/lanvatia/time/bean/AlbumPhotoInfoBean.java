/*
 * Holds the path, name, time, type, size, id, folder and duration of one gallery item, or only a
 * type and a time for a head row.
 */
package cn.lanvatia.time.bean;

import java.io.Serializable;

/**
 * A gallery item; mediaType 1 is an image, 3 a video; dataType 0 marks a date head.
 */
public class AlbumPhotoInfoBean implements Serializable {
    private String path;
    private String name;
    private long time;
    private int mediaType;
    private long size;
    private int id;
    private String folderName;
    private int dataType;
    private long duration;

    /**
     * For head rows: path and the other media fields stay null or 0, so getExtension returns "".
     */
    public AlbumPhotoInfoBean(int dataType, long time) {
        this.dataType = dataType;
        this.time = time;
    }

    public AlbumPhotoInfoBean(String path, String name, long time, int mediaType, long size, int id, String folderName, int dataType) {
        this.path = path;
        this.name = name;
        this.time = time;
        this.mediaType = mediaType;
        this.size = size;
        this.id = id;
        this.folderName = folderName;
        this.dataType = dataType;
    }

    public String getExtension() {
        // The extension, dot included, taken from the last '.' of the path: "/a/b.jpg" gives
        // ".jpg"; a path without a dot, or a null path, gives "".
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot == -1 ? "" : path.substring(dot);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDataType() {
        return dataType;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * ImageVideoLoader sets this only for videos, so it stays 0 for images.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }
}
