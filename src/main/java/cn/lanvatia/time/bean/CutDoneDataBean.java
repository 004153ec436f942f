/*
 * Keeps two string paths together in a Java-serializable object, so the pair can travel as one
 * value.
 */
package cn.lanvatia.time.bean;

import java.io.Serializable;

/**
 * Cover image and video file of a finished cut.
 */
public class CutDoneDataBean implements Serializable {
    private String imgPath;
    private String videoPath;

    /**
     * imgPath is fixed at construction; only videoPath can change later, through setVideoPath.
     */
    public CutDoneDataBean(String imgPath, String videoPath) {
        this.imgPath = imgPath;
        this.videoPath = videoPath;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
