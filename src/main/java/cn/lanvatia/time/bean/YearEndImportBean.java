/*
 * Plain holders with no server call of their own in HttpServiceApi. The outer bean pairs a tag
 * with a position. ImageInfoBean describes one media item by a path, an int file type, a long
 * creation time and two android.graphics.RectF regions, one for the start and one for the end.
 */
package cn.lanvatia.time.bean;

import android.graphics.RectF;

public class YearEndImportBean {
    private String tag;
    private int position;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public static class ImageInfoBean {
        private String videoPath;
        private int fileType;
        private long videoCreateTime;
        /**
         * The setters store the caller's RectF instance itself, with no copy, so changing that
         * rectangle afterwards also changes what getStartROI and getEndROI return.
         */
        private RectF startROI;
        private RectF endROI;

        public String getVideoPath() {
            return videoPath;
        }

        public void setVideoPath(String videoPath) {
            this.videoPath = videoPath;
        }

        public int getFileType() {
            return fileType;
        }

        public void setFileType(int fileType) {
            this.fileType = fileType;
        }

        public long getVideoCreateTime() {
            return videoCreateTime;
        }

        public void setVideoCreateTime(long videoCreateTime) {
            this.videoCreateTime = videoCreateTime;
        }

        public RectF getStartROI() {
            return startROI;
        }

        public void setStartROI(RectF startROI) {
            this.startROI = startROI;
        }

        public RectF getEndROI() {
            return endROI;
        }

        public void setEndROI(RectF endROI) {
            this.endROI = endROI;
        }
    }
}
