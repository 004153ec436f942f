/*
 * Serializable bundle of one or more VideoInfo entries, each a path plus a date string. It also
 * carries a minimum cut time, a show type, a save path, background music, a video name and an
 * untyped extra Object. One constructor wraps a single VideoInfo in the default list, the other
 * takes over the caller's list, and both require the cut time.
 */
package cn.lanvatia.time.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class EditVideoIntentBean implements Serializable {
    /**
     * time_1s is 1,000,000 and time_3s is three times that. Only time_1s is used here, as the
     * initial cutLeastTime, which both constructors then overwrite.
     */
    public static long time_1s = 1000000;
    public static long time_3s = 3000000;

    private ArrayList<VideoInfo> videoInfoList = new ArrayList<>();
    private int showType = 0;
    private long cutLeastTime = time_1s;
    private String savePath = "";
    private String videoBgMusic = "";
    /**
     * Typed as Object, so callers must cast it back to what they stored. Java serialization of the
     * bean throws NotSerializableException if the object stored here is not Serializable.
     */
    private Object mObject = null;
    private String videoName = "";

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public Object getObject() {
        return mObject;
    }

    public void setObject(Object object) {
        mObject = object;
    }

    public String getVideoBgMusic() {
        return videoBgMusic;
    }

    public void setVideoBgMusic(String videoBgMusic) {
        this.videoBgMusic = videoBgMusic;
    }

    public ArrayList<VideoInfo> getVideoInfoList() {
        return videoInfoList;
    }

    public EditVideoIntentBean(VideoInfo videoInfo, long cutLeastTime) {
        // Appends to the field-initialised list, so each instance gets its own one-element list. A
        // null videoInfo is added as a null element.
        videoInfoList.add(videoInfo);
        this.cutLeastTime = cutLeastTime;
    }

    public EditVideoIntentBean(ArrayList<VideoInfo> videoInfoList, long cutLeastTime) {
        // Replaces the default list with the caller's reference, so later changes made through
        // either side are shared.
        this.videoInfoList = videoInfoList;
        this.cutLeastTime = cutLeastTime;
    }

    public void setVideoInfoList(ArrayList<VideoInfo> videoInfoList) {
        this.videoInfoList = videoInfoList;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public long getCutLeastTime() {
        return cutLeastTime;
    }

    public void setCutLeastTime(long cutLeastTime) {
        this.cutLeastTime = cutLeastTime;
    }

    /**
     * Both fields are set only by the constructor and have no setters, so an entry cannot change
     * after it is built.
     */
    public static class VideoInfo implements Serializable {
        private String videoPath;
        private String date;

        public VideoInfo(String videoPath, String date) {
            this.videoPath = videoPath;
            this.date = date;
        }

        public String getVideoPath() {
            return videoPath;
        }

        public String getDate() {
            return date;
        }
    }
}
