/*
 * A Serializable holder for a video's URL, thumbnail and title. The URL and thumbnail have setters
 * but the title has none, so a bean built with the default constructor keeps a null title.
 */
package cn.lanvatia.time.bean;

import java.io.Serializable;

public class VideoPlayerBean implements Serializable {
    private String videoUrl;
    private String videoThumb;
    private String videoTitle;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    public void setVideoThumb(String videoThumb) {
        this.videoThumb = videoThumb;
    }

    public String getVideoTitle() {
        return videoTitle;
    }
}
