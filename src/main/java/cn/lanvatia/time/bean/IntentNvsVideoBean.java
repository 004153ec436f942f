/*
 * Carries the settings for a video composition screen as one Serializable object: the chosen
 * clips' time list, the background music path and name, watermark and looping switches, a
 * description, an event name to record after composition, a source type, auto-save and skip-share
 * flags, and an untyped extra value. Every accessor reads or writes its field directly with no
 * checks. Defaults are set where the fields are declared, so a bean built with either constructor
 * has empty strings rather than nulls.
 */
package cn.lanvatia.time.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class IntentNvsVideoBean implements Serializable {
    /**
     * Defaults to true, so a caller that never calls setAddWatermark gets a watermark; only an
     * explicit setAddWatermark(false) turns it off.
     */
    private boolean isAddWatermark = true;//是否添加水印
    private ArrayList<EditVideoIntentBean.VideoInfo> videoInfoList = new ArrayList<>();//选择的视频的时间列表
    private String videoBgMusic = "";//视频背景音乐路径
    private String videoName = "";//视频背景音乐名称
    private boolean playEndOverIsStopLast = false;//视频是否循环播放，false循环播
    private String videoDescText = "";//视频描述
    private String umengEvent = "";//视频合成后需要统计的事件
    /**
     * -1 is the value before setSrcType runs; setSrcType accepts any int, so no range is enforced
     * here.
     */
    private int srcType = -1; //模板来源，是自动生成还是自己剪切的
    private boolean isAutoSave = false;
    private boolean isSkipSharePage = false;

    /**
     * Typed as Object, so readers must cast it; because the bean is Serializable, Java
     * serialization of the bean throws NotSerializableException when this holds a non-null value
     * that is not itself Serializable.
     */
    private Object mObject = null;//其它参数

    public Object getObject() {
        return mObject;
    }

    public void setObject(Object object) {
        mObject = object;
    }

    public boolean isSkipSharePage() {
        return isSkipSharePage;
    }

    public void setSkipSharePage(boolean skipSharePage) {
        isSkipSharePage = skipSharePage;
    }

    public IntentNvsVideoBean() {
    }

    public IntentNvsVideoBean(ArrayList<EditVideoIntentBean.VideoInfo> videoInfoList) {
        // Keeps the caller's list itself rather than a copy, so later edits to that list show up
        // in the bean; passing null replaces the empty default with null.
        this.videoInfoList = videoInfoList;
    }

    public ArrayList<EditVideoIntentBean.VideoInfo> getVideoInfoList() {
        return videoInfoList;
    }

    public void setVideoInfoList(ArrayList<EditVideoIntentBean.VideoInfo> videoInfoList) {
        this.videoInfoList = videoInfoList;
    }

    public boolean isAutoSave() {
        return isAutoSave;
    }

    public void setAutoSave(boolean autoSave) {
        isAutoSave = autoSave;
    }

    public int getSrcType() {
        return srcType;
    }

    public void setSrcType(int srcType) {
        this.srcType = srcType;
    }

    public String getUmengEvent() {
        return umengEvent;
    }

    public void setUmengEvent(String umengEvent) {
        this.umengEvent = umengEvent;
    }

    public String getVideoDescText() {
        return videoDescText;
    }

    public void setVideoDescText(String videoDescText) {
        this.videoDescText = videoDescText;
    }

    public boolean isPlayEndOverIsStopLast() {
        return playEndOverIsStopLast;
    }

    public void setPlayEndOverIsStopLast(boolean playEndOverIsStopLast) {
        this.playEndOverIsStopLast = playEndOverIsStopLast;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public boolean isAddWatermark() {
        return isAddWatermark;
    }

    public void setAddWatermark(boolean addWatermark) {
        isAddWatermark = addWatermark;
    }

    public String getVideoBgMusic() {
        return videoBgMusic;
    }

    public void setVideoBgMusic(String videoBgMusic) {
        this.videoBgMusic = videoBgMusic;
    }

}
