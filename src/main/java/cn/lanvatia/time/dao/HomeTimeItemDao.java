/*
 * Reads HomeItemTimeTable rows through LitePal, keyed by year, month, day, timeline name, user id
 * and a dataType flag, all compared as strings. The Context overloads turn a yyyy-MM-dd string or
 * a millisecond time into calendar fields and fill in the current user and current timeline name
 * before delegating to the six-argument lookup. queryCalendarOneDay uses dataType "1", while
 * queryCalendarOneDayHead uses "0" with day 1. The list and count queries select only rows with a
 * non-empty videoPath or videoDiary.
 */
package cn.lanvatia.time.dao;

import android.content.Context;

import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.UserUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;

public class HomeTimeItemDao {

    public static boolean queryOneDayIsExist(String year, String moon, String date, String timesLineName, String dataType, String userId) {
        return queryCalendarOneDay(year, moon, date, timesLineName, dataType, userId) != null;
    }

    public static HomeItemTimeTable queryId(int id) {
        return LitePal.find(HomeItemTimeTable.class, id);
    }

    /**
     * Arguments must follow the placeholder order, so userId comes before dataType here even
     * though the parameters list them the other way round.
     */
    public static HomeItemTimeTable queryCalendarOneDay(String year, String moon, String date, String timesLineName, String dataType, String userId) {
        return LitePal.where("year = ? and moon = ? and date = ? and timesLineName = ? and user_id = ? and dataType = ?",
                year, moon, date, timesLineName, userId, dataType).findFirst(HomeItemTimeTable.class);
    }

    public static HomeItemTimeTable queryCalendarOneDay(Context mContext, long time) {
        String dateTime = DateUtils.getSdfTime(time, "yyyy-MM-dd");
        return queryCalendarOneDay(mContext, dateTime);
    }

    public static HomeItemTimeTable queryCalendarOneDay(Context mContext, String dateTime) {
        Calendar calendar = null;
        try {
            String timesStr = DateUtils.getTimeStamp(dateTime, "yyyy-MM-dd");
            calendar = Calendar.getInstance(Locale.CHINA);
            // The parsed string is read as seconds: appending "000" scales it to milliseconds, so
            // "86400" becomes 86400000. A failed parse or conversion returns null instead of
            // querying.
            calendar.setTimeInMillis(Long.parseLong(timesStr + "000"));
        } catch (Exception e) {
            return null;
        }

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 stores January as "1". Values are not
        // zero-padded.
        int moon = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String timesLineName = CommonUtils.getCurrentTimesName(mContext);
        String userId = UserUtils.getUserId(mContext);
        return queryCalendarOneDay(year + "", moon + "", day + "", timesLineName, "1", userId);
    }

    public static HomeItemTimeTable queryCalendarOneDayHead(Context mContext, String dateTime) {
        Calendar calendar = null;
        try {
            String timesStr = DateUtils.getTimeStamp(dateTime, "yyyy-MM-dd");
            calendar = Calendar.getInstance(Locale.CHINA);
            calendar.setTimeInMillis(Long.parseLong(timesStr + "000"));
        } catch (Exception e) {
        }
        // The swallowed exception leaves calendar null, and this check turns that into a null
        // result.
        if (calendar == null) return null;
        int year = calendar.get(Calendar.YEAR);
        int moon = calendar.get(Calendar.MONTH) + 1;
        String timesLineName = CommonUtils.getCurrentTimesName(mContext);
        String userId = UserUtils.getUserId(mContext);
        // Every day of a month maps to the same query, because date is fixed to "1" and dataType
        // to "0".
        return queryCalendarOneDay(year + "", moon + "", 1 + "", timesLineName, "0", userId);
    }

    public static List<HomeItemTimeTable> queryCalendarModeYnData(Context mContext, String year, String moon, String timesLineName) {
        return LitePal.where("year = ? and moon = ? and timesLineName = ? and user_id = ?", year, moon, timesLineName, UserUtils.getUserId(mContext)).find(HomeItemTimeTable.class);
    }

    public static List<HomeItemTimeTable> queryDownVideoData(Context mContext) {
        return LitePal.where("user_id = ? and  dataType = ? and videoPath != ?", UserUtils.getUserId(mContext), "1", "").find(HomeItemTimeTable.class);
    }

    public static List<HomeItemTimeTable> queryTimeLineShowData(Context mContext) {
        List<HomeItemTimeTable> mList = LitePal.where("user_id = ? and timesLineName = ? and dataType = ? and (videoPath != ? or videoDiary != ?)",
                UserUtils.getUserId(mContext), CommonUtils.getCurrentTimesName(mContext), "1", "", "").find(HomeItemTimeTable.class);

        //看下今天的数据
        HomeItemTimeTable homeItemTimeTable = HomeTimeItemDao.queryCalendarOneDay(mContext, DateUtils.getDate());
        if (homeItemTimeTable != null) {
            // Removal depends on HomeItemTimeTable.equals, and only the first equal entry is
            // dropped. Today's row is left out of the list only when equals matches it.
            int index = mList.indexOf(homeItemTimeTable);
            if (index != -1) mList.remove(index);
        }
        return mList;
    }

    /**
     * isBigDay is passed as text, so 1 is matched as "1".
     */
    public static int queryBigDayCount(Context mContext, int isBigDay) {
        return LitePal.where("user_id = ? and timesLineName = ? and dataType = ? and isBigDay = ? and (videoPath != ? or videoDiary != ?)",
                UserUtils.getUserId(mContext), CommonUtils.getCurrentTimesName(mContext), "1", isBigDay + "", "", "").count(HomeItemTimeTable.class);
    }


    public static List<HomeItemTimeTable> queryTimeLineHasVideoList(Context mContext, String artName) {
        return LitePal.where("timesLineName = ? and videoPath != ? and user_id = ?", artName, "", UserUtils.getUserId(mContext)).find(HomeItemTimeTable.class);
    }

}
