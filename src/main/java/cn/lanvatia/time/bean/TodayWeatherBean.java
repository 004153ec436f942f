/*
 * Maps one day's calendar reply: the lunar date in numbers and Chinese words, the stem-branch,
 * five-element and colour readings for the year, month, day and hour, the zodiac animal note, the
 * solar term, leap-month flag, Gregorian date, weekday, today flag, star sign, weather text and
 * icon, and a result code with message. Apart from three booleans and two ints, every field is a
 * String, so numbers such as months keep the zero padding the reply uses. The snake_case names let
 * a JSON mapper that matches by field name fill each field from the key of the same spelling. All
 * accessors store and return values directly, and it is not Serializable.
 */
package cn.lanvatia.time.bean;

public class TodayWeatherBean {

    /**
     * lunar_year : 2017
     * lunar_month : 06
     * lunar_day : 23
     * lunar_hour : 23
     * lunar_year_chinese : 丁酉
     * lunar_month_chinese : 六月
     * lunar_day_chinese : 廿三
     * lunar_hour_chinese : 亥时
     * ganzhi_year : 丁酉
     * ganzhi_month : 庚申
     * ganzhi_day : 己巳
     * ganzhi_hour : 戊戌
     * wuxing_year : 山下火
     * wuxing_month : 石榴木
     * wuxing_day : 城头土
     * wuxing_hour : 平地木
     * color_year : 红、黄、绿、紫
     * color_month : 白、黑
     * color_day : 红、黄、蓝、绿、紫
     * color_hour : 棕、黄、蓝、绿
     * animal : 鸡 吉 日冲鼠，禁忌 未 日午并
     * term : 二伏
     * is_leap : false
     * gregorian_year : 2017
     * gregorian_month : 08
     * gregorian_day : 17
     * gregorian_hour : 21
     * week_no : 4
     * week_name : Thursday
     * is_today : true
     * constellation : leo
     * weather : 晴天
     * code : 0
     * message : success
     */

    private String weather_icon;//天气图标
    /**
     * Kept as a String, not an int, so a month like 06 in the sample stays two characters and is
     * never parsed here; callers that need arithmetic must parse it themselves.
     */
    private String lunar_year;//数字表示的农历年
    private String lunar_month;//数字表示的农历月
    private String lunar_day;//数字表示的农历日
    private String lunar_hour;//数字表示的农历时
    private String lunar_year_chinese;//中文表示的农历年
    private String lunar_month_chinese;//中文表示的农历月
    private String lunar_day_chinese;//中文表示的农历日
    private String lunar_hour_chinese;//中文表示的农历时

    /**
     * The four stem-branch fields mirror the four lunar ones: one each for year, month, day and
     * hour, filled independently with no cross-check.
     */
    private String ganzhi_year;//干支表示的年
    private String ganzhi_month;//干支表示的月
    private String ganzhi_day;//干支表示的日
    private String ganzhi_hour;//干支表示的时

    /**
     * Each five-element field is a label of its own for its unit, as the sample shows, and not
     * derived from the stem-branch fields above.
     */
    private String wuxing_year;//五行表示的年
    private String wuxing_month;//五行表示的月
    private String wuxing_day;//五行表示的日
    private String wuxing_hour;//五行表示的时
    /**
     * Each colour field keeps the list as one string with its separators, so a consumer wanting
     * separate colours must split it.
     */
    private String color_year;//颜色表示的年
    private String color_month;//颜色表示的月
    private String color_day;//颜色表示的日
    private String color_hour;//颜色表示的时

    /**
     * Holds the whole animal text, including any extra notes after the animal, as one string.
     */
    private String animal;//属相
    private String term;//节气
    /**
     * A primitive boolean, so a reply without this key reads as false; the field name gives the
     * accessors the doubled prefix isIs_leap and setIs_leap.
     */
    private boolean is_leap;//是否为闰月
    /**
     * Gregorian parts are strings too, with the same zero padding as the lunar ones, so comparing
     * them as text only orders correctly when both sides are padded alike.
     */
    private String gregorian_year;//公历的年
    private String gregorian_month;//公历的月
    private String gregorian_day;//公历的日
    private String gregorian_hour;//公历的时

    /**
     * An int beside the text weekday name; nothing in this class keeps the two in step.
     */
    private int week_no;//周几
    private String week_name;//星期几

    /**
     * Like is_leap, a missing key leaves this false, so false means either not today or not sent.
     */
    private boolean is_today;//是不是今天

    private String constellation;//星座
    /**
     * Plain text weather description; the matching icon lives in weather_icon, which the sample
     * above does not include.
     */
    private String weather;

    /**
     * Defaults to 0 when absent, and the sample pairs 0 with success, so a reply missing this key
     * can't be told apart from a successful one.
     */
    private int code;
    private String message;

    /**
     * Returns null until setWeather_icon runs, as do all String getters here that have no
     * initialiser.
     */
    public String getWeather_icon() {
        return weather_icon;
    }

    public void setWeather_icon(String weather_icon) {
        this.weather_icon = weather_icon;
    }

    /**
     * Returns the stored string as is, with no trimming or conversion.
     */
    public String getLunar_year() {
        return lunar_year;
    }

    public void setLunar_year(String lunar_year) {
        this.lunar_year = lunar_year;
    }

    public String getLunar_month() {
        return lunar_month;
    }

    public void setLunar_month(String lunar_month) {
        this.lunar_month = lunar_month;
    }

    public String getLunar_day() {
        return lunar_day;
    }

    public void setLunar_day(String lunar_day) {
        this.lunar_day = lunar_day;
    }

    public String getLunar_hour() {
        return lunar_hour;
    }

    public void setLunar_hour(String lunar_hour) {
        this.lunar_hour = lunar_hour;
    }

    public String getLunar_year_chinese() {
        return lunar_year_chinese;
    }

    public void setLunar_year_chinese(String lunar_year_chinese) {
        this.lunar_year_chinese = lunar_year_chinese;
    }

    public String getLunar_month_chinese() {
        return lunar_month_chinese;
    }

    public void setLunar_month_chinese(String lunar_month_chinese) {
        this.lunar_month_chinese = lunar_month_chinese;
    }

    public String getLunar_day_chinese() {
        return lunar_day_chinese;
    }

    public void setLunar_day_chinese(String lunar_day_chinese) {
        this.lunar_day_chinese = lunar_day_chinese;
    }

    public String getLunar_hour_chinese() {
        return lunar_hour_chinese;
    }

    public void setLunar_hour_chinese(String lunar_hour_chinese) {
        this.lunar_hour_chinese = lunar_hour_chinese;
    }

    /**
     * Like the lunar getters, returns the stored text unchanged, or null if the reply omitted it.
     */
    public String getGanzhi_year() {
        return ganzhi_year;
    }

    public void setGanzhi_year(String ganzhi_year) {
        this.ganzhi_year = ganzhi_year;
    }

    public String getGanzhi_month() {
        return ganzhi_month;
    }

    public void setGanzhi_month(String ganzhi_month) {
        this.ganzhi_month = ganzhi_month;
    }

    public String getGanzhi_day() {
        return ganzhi_day;
    }

    public void setGanzhi_day(String ganzhi_day) {
        this.ganzhi_day = ganzhi_day;
    }

    public String getGanzhi_hour() {
        return ganzhi_hour;
    }

    public void setGanzhi_hour(String ganzhi_hour) {
        this.ganzhi_hour = ganzhi_hour;
    }

    public String getWuxing_year() {
        return wuxing_year;
    }

    public void setWuxing_year(String wuxing_year) {
        this.wuxing_year = wuxing_year;
    }

    public String getWuxing_month() {
        return wuxing_month;
    }

    public void setWuxing_month(String wuxing_month) {
        this.wuxing_month = wuxing_month;
    }

    public String getWuxing_day() {
        return wuxing_day;
    }

    public void setWuxing_day(String wuxing_day) {
        this.wuxing_day = wuxing_day;
    }

    public String getWuxing_hour() {
        return wuxing_hour;
    }

    public void setWuxing_hour(String wuxing_hour) {
        this.wuxing_hour = wuxing_hour;
    }

    /**
     * Returns the colour list as one string, separators included.
     */
    public String getColor_year() {
        return color_year;
    }

    public void setColor_year(String color_year) {
        this.color_year = color_year;
    }

    public String getColor_month() {
        return color_month;
    }

    public void setColor_month(String color_month) {
        this.color_month = color_month;
    }

    public String getColor_day() {
        return color_day;
    }

    public void setColor_day(String color_day) {
        this.color_day = color_day;
    }

    public String getColor_hour() {
        return color_hour;
    }

    public void setColor_hour(String color_hour) {
        this.color_hour = color_hour;
    }

    public String getAnimal() {
        return animal;
    }

    public void setAnimal(String animal) {
        this.animal = animal;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    /**
     * The is-prefixed getter name follows from the field is_leap; a serializer that derives
     * property names from getters could report it under a name other than is_leap.
     */
    public boolean isIs_leap() {
        return is_leap;
    }

    public void setIs_leap(boolean is_leap) {
        this.is_leap = is_leap;
    }

    /**
     * Returns the year as text; callers that compare years numerically need to parse it.
     */
    public String getGregorian_year() {
        return gregorian_year;
    }

    public void setGregorian_year(String gregorian_year) {
        this.gregorian_year = gregorian_year;
    }

    public String getGregorian_month() {
        return gregorian_month;
    }

    public void setGregorian_month(String gregorian_month) {
        this.gregorian_month = gregorian_month;
    }

    public String getGregorian_day() {
        return gregorian_day;
    }

    public void setGregorian_day(String gregorian_day) {
        this.gregorian_day = gregorian_day;
    }

    public String getGregorian_hour() {
        return gregorian_hour;
    }

    public void setGregorian_hour(String gregorian_hour) {
        this.gregorian_hour = gregorian_hour;
    }

    /**
     * Returns 0 when no weekday number was set.
     */
    public int getWeek_no() {
        return week_no;
    }

    public void setWeek_no(int week_no) {
        this.week_no = week_no;
    }

    public String getWeek_name() {
        return week_name;
    }

    public void setWeek_name(String week_name) {
        this.week_name = week_name;
    }

    /**
     * Follows the same doubled-prefix naming as isIs_leap.
     */
    public boolean isIs_today() {
        return is_today;
    }

    public void setIs_today(boolean is_today) {
        this.is_today = is_today;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    /**
     * Returns only the text; callers needing the icon use getWeather_icon.
     */
    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    /**
     * 0 is both the default and the sample's success value, so check getMessage as well when
     * telling an empty reply from a real one.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Stores the text as given; a null argument leaves getMessage returning null.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
