/*
 * Holds a status code, a message and a list of music entries. Each entry has a name, an image URL
 * and a music path and URL, plus fields that track a per-entry state and progress.
 */
package cn.lanvatia.time.bean;

import java.util.List;

public class EditVideoMusicBean {
    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String image_path_url;
        private String music_path;
        private String music_path_url;
        /**
         * downState, maxProgress and progress are the only entry fields with setters, so they are
         * the only part of an entry this class lets callers change; the rest are read-only.
         */
        private int downState;
        /**
         * Both progress values are long, so counts past Integer.MAX_VALUE fit without overflow.
         */
        private long maxProgress;
        private long progress;

        public String getName() {
            return name;
        }

        public String getImage_path_url() {
            return image_path_url;
        }

        public String getMusic_path() {
            return music_path;
        }

        public String getMusic_path_url() {
            return music_path_url;
        }

        public int getDownState() {
            return downState;
        }

        public void setDownState(int downState) {
            this.downState = downState;
        }

        public long getMaxProgress() {
            return maxProgress;
        }

        public void setMaxProgress(long maxProgress) {
            this.maxProgress = maxProgress;
        }

        public long getProgress() {
            return progress;
        }

        public void setProgress(long progress) {
            this.progress = progress;
        }
    }
}
