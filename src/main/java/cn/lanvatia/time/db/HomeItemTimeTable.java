/*
 * Maps one dated entry on a user's timeline to a LitePal table. Each entry carries year, moon and
 * date fields, local and remote image and video locations with their keys, a diary text and a
 * big-day flag. Fields marked ignore hold only in-memory UI state: a check mark, a native file and
 * a saved pair of rectangles in RectFBean. The path getters prefer an existing local file and fall
 * back to the URL. getTimesLineName prefers the name in the AllTimeLineTable row with this
 * timeLineId, and getVideoTagList reads VideoTagTable rows by this entry's id and user. compareTo
 * sorts by calendar fields then dataType, while equals compares id alone.
 */
package cn.lanvatia.time.db;

import android.content.Context;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import cn.lanvatia.time.utils.CalendarUtils;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.FileUtils;
import cn.lanvatia.time.utils.UserUtils;

import java.io.Serializable;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * 时光
 *
 */

public class HomeItemTimeTable extends LitePalSupport implements Serializable, Comparable<HomeItemTimeTable> {

    /**
     * Starts at -1, and equals looks only at this field, so two instances that both still hold -1
     * compare equal.
     */
    private int id = -1;
    @Column(nullable = true)
    private long server_id = -1;
    private String user_id;
    private int year = 0;
    private int moon = 0;
    private int date = 0;
    private String week = "";
    @Column(nullable = true)
    private String videoPath = "";
    private String videoUrl = "";
    private String imageUrl = "";
    @Column(nullable = true)
    private String imagePath = "";
    private int dataType = 0;
    private int isBigDay = 0;
    /**
     * Local id of an AllTimeLineTable row; getTimesLineName uses it to fetch the timeline's
     * current name.
     */
    private int timeLineId;//所属时间轴id
    private String timesLineName;//所属时间轴名称
    /**
     * Kept as text; the context constructor fills it with the calendar's millisecond value written
     * as a decimal string.
     */
    private String timeStamp = "0";//时间戳

    @Column(nullable = true)
    private long fileSize = 0;
    private List<String> desire;

    @Column(nullable = true)
    private String videoDiary;

    @Column(nullable = true)
    private String imagePathKey = "";

    @Column(nullable = true)
    private String videoPathKey = "";


    /**
     * LitePal skips columns marked ignore, so this and the next three fields live only in memory
     * and are lost on reload.
     */
    @Column(ignore = true)
    private boolean isChecked = false;

    @Column(ignore = true)
    private int nativeFileType = 0;
    @Column(ignore = true)
    private String nativeFilePath = "";

    @Column(ignore = true)
    private HomeItemTimeTable.RectFBean mRectFBean = null;

    public HomeItemTimeTable() {

    }

    public HomeItemTimeTable(String user_id) {
        this.user_id = user_id;
    }

    public HomeItemTimeTable(String user_id, int year, int moon, int date, String week, String timeStamp, int timeLineId, String timesLineName, int dataType) {
        this.user_id = user_id;
        this.timeLineId = timeLineId;
        this.year = year;
        this.moon = moon;
        this.date = date;
        this.week = week;
        this.dataType = dataType;
        this.timeStamp = timeStamp;
        this.timesLineName = timesLineName;
    }

    /**
     * timeStamp arrives in seconds and is multiplied by 1000 before CalendarUtils sees it; user id
     * and current timeline id and name are read from the context.
     */
    public HomeItemTimeTable(Context context, int dataType, long timeStamp) {
        CalendarUtils calendarUtils = new CalendarUtils(timeStamp * 1000);
        String user_id = UserUtils.getUserId(context);
        int timeLineId = CommonUtils.getCurrentTimeLineId(context);
        String timesLineName = CommonUtils.getCurrentTimesName(context);

        this.user_id = user_id;
        this.timeLineId = timeLineId;
        this.year = calendarUtils.getYear();
        this.moon = calendarUtils.getMoon() + 1;
        // A dataType of 0 pins the day to 1. In compareTo, such an entry then sorts before every
        // entry of the same year and moon that has a later day or a positive dataType.
        if (dataType == 0) {
            this.date = 1;
        } else {
            this.date = calendarUtils.getDate();
        }
        this.week = DateUtils.changeCalendarWeek(calendarUtils.getWeeks());
        this.dataType = dataType;
        // The stored stamp is the calendar's millisecond value, not the seconds value passed in.
        this.timeStamp = "" + calendarUtils.getTimeMillis();
        this.timesLineName = timesLineName;
    }

    public int getIsBigDay() {
        return isBigDay;
    }

    public void setIsBigDay(int isBigDay) {
        this.isBigDay = isBigDay;
    }

    public HomeItemTimeTable.RectFBean getRectFBean() {
        return mRectFBean;
    }

    public void setRectFBean(HomeItemTimeTable.RectFBean mRectFBean) {
        this.mRectFBean = mRectFBean;
    }

    public int getNativeFileType() {
        return nativeFileType;
    }

    public void setNativeFileType(int nativeFileType) {
        this.nativeFileType = nativeFileType;
    }

    public String getNativeFilePath() {
        return nativeFilePath;
    }

    public void setNativeFilePath(String nativeFilePath) {
        this.nativeFilePath = nativeFilePath;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImagePathKey() {
        return imagePathKey;
    }

    public void setImagePathKey(String imagePathKey) {
        this.imagePathKey = imagePathKey;
    }

    public String getVideoPathKey() {
        return videoPathKey;
    }

    public void setVideoPathKey(String videoPathKey) {
        this.videoPathKey = videoPathKey;
    }

    public String getImagePath() {
        // Returns the stored path only when it names an existing file or equals the marker
        // "IMPROTING"; otherwise imageUrl is returned, so callers may get a URL here. The null
        // check guards only the marker comparison.
        if ((FileUtils.isFileAndExists(imagePath)) || (imagePath != null && imagePath.equals("IMPROTING"))) {
            return imagePath;
        } else {
            return getImageUrl();

        }

    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getTimeLineId() {
        return timeLineId;
    }

    public void setTimeLineId(int timeLineId) {
        this.timeLineId = timeLineId;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public List<String> getDesire() {
        return desire;
    }

    public void setDesire(List<String> desire) {
        this.desire = desire;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getServer_id() {
        return server_id;
    }

    public void setServer_id(long server_id) {
        this.server_id = server_id;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMoon() {
        return moon;
    }

    public void setMoon(int moon) {
        this.moon = moon;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getVideoPath() {

        // Same fallback as getImagePath but without the marker case: a missing local file yields
        // videoUrl.
        if (FileUtils.isFileAndExists(videoPath)) {
            return videoPath;
        } else {
            return getVideoUrl();

        }

    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }


    public String getTimesLineName() {
        // Each call runs a database lookup by timeLineId. The stored timesLineName is returned
        // only when no AllTimeLineTable row has that id, so a renamed timeline shows its new name.
        AllTimeLineTable allTimeLineTable = LitePal.find(AllTimeLineTable.class, getTimeLineId());
        if (allTimeLineTable != null) {
            return allTimeLineTable.getTimesName();
        }
        return timesLineName;
    }

    public void setTimesLineName(String timesLineName) {
        this.timesLineName = timesLineName;
    }


    /**
     * Holds two RectF values as plain floats so the bean can be serialized. A null rectangle
     * leaves its four floats at 0.
     */
    public static class RectFBean implements java.io.Serializable {


        private float start_left = 0;
        private float start_top = 0;
        private float start_right = 0;
        private float start_bottom = 0;

        private float end_left = 0;
        private float end_top = 0;
        private float end_right = 0;
        private float end_bottom = 0;


        public RectFBean(RectF start, RectF end) {
            if (start != null) {
                start_left = start.left;
                start_top = start.top;
                start_right = start.right;
                start_bottom = start.bottom;
            }
            if (end != null) {
                end_left = end.left;
                end_top = end.top;
                end_right = end.right;
                end_bottom = end.bottom;
            }

        }

        public RectF getStartRectF() {
            // An all-zero rectangle cannot be told apart from one that was null, so both come back
            // as null.
            if (start_left == 0 && start_top == 0 && start_right == 0 && start_bottom == 0) {
                return null;
            }
            return new RectF(start_left, start_top, start_right, start_bottom);
        }


        public RectF getEndRectF() {
            if (end_left == 0 && end_top == 0 && end_right == 0 && end_bottom == 0) {
                return null;
            }
            return new RectF(end_left, end_top, end_right, end_bottom);
        }


    }


    public List<VideoTagTable> getVideoTagList() {


        // Both values are turned into text for the placeholders; a null user_id becomes the string
        // "null" and matches no row holding a real null.
        return LitePal.where("timesId = ? and user_id = ?", "" + getId(), "" + getUser_id()).find(VideoTagTable.class);

    }

    public String getVideoDiary() {
        return videoDiary;

    }

    public void setVideoDiary(String videoDiary) {
        this.videoDiary = videoDiary;
    }


    /**
     * LitePal's setToDefault marks each named column so the next update writes its default value.
     * It acts on the passed itemTimeTable, not on this instance, and it covers the server id, the
     * media paths, keys and URLs, the diary, the file size and the big-day flag.
     */
    public void allDateSetToDefault(HomeItemTimeTable itemTimeTable) {
        itemTimeTable.setToDefault("server_id");
        itemTimeTable.setToDefault("videoPath");
        itemTimeTable.setToDefault("videoDiary");
        itemTimeTable.setToDefault("fileSize");

        itemTimeTable.setToDefault("imagePath");
        itemTimeTable.setToDefault("videoPathKey");
        itemTimeTable.setToDefault("imagePathKey");

        itemTimeTable.setToDefault("imageUrl");
        itemTimeTable.setToDefault("videoUrl");

        itemTimeTable.setToDefault("isBigDay");


    }

    /**
     * Compares year, then moon, then date, then dataType, returning the first nonzero difference.
     * For example, 2020/3/5 against 2020/3/9 gives 5 - 9 = -4, so the earlier day sorts first.
     */
    @Override
    public int compareTo(@NonNull HomeItemTimeTable o) {
        if (getYear() - o.getYear() == 0) {
            if (getMoon() - o.getMoon() == 0) {
                if (getDate() - o.getDate() == 0) {
                    return getDataType() - o.getDataType();
                } else {
                    return getDate() - o.getDate();
                }
            } else {
                return getMoon() - o.getMoon();

            }
        } else {
            return getYear() - o.getYear();
        }
    }


    /**
     * Content is ignored: two objects with the same id are equal even if every other field
     * differs, and any object that is not a HomeItemTimeTable is unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if ((obj instanceof HomeItemTimeTable)) {
            return getId() == ((HomeItemTimeTable) obj).getId();
        }
        return false;
    }


}
