/*
 * Serializable data record with one snake_case field per property: ids, counts, type and status
 * codes are ints, and dates, paths, URLs and texts are strings. Each field has a getter and setter
 * named after it that store or return the value unchanged, with no validation or conversion.
 * Renaming a field therefore also means renaming its accessor pair.
 */
package cn.lanvatia.time.bean;

import java.io.Serializable;

public class ChallengeInfoBean implements Serializable {

    /**
     * Int fields default to 0 when never set, so a 0 read back cannot be told apart from a value
     * that was never supplied.
     */
    private int id;
    private int code;
    private String message;
    private int cycle_day;
    private int challenge_type;
    private int bounty_type;
    private String rule_desc;
    private String desc;
    private int status;
    /**
     * Dates and times are kept as raw strings, and nothing here parses them or checks their
     * format. Any ordering or date arithmetic must parse them elsewhere.
     */
    private String now_date;
    private String create_time;
    /**
     * Held as an int rather than a boolean, as is is_today_complete. This class gives no meaning
     * to particular values.
     */
    private int is_daily_return ;
    private String end_date;

    private int sign_count;
    private int supply_count ;
    /**
     * invite_code and leave_message are the only fields that start as empty strings. Every other
     * String field starts as null, so readers of the others must expect null.
     */
    private String invite_code = "";
    private String leave_message = "";
    /**
     * The path and its URL form are separate fields. Nothing derives one from the other, so each
     * must be set on its own.
     */
    private String video_path;
    private int video_id;
    private int is_today_complete;
    private String video_path_url;

    private String start_date;

    public String getVideo_share_url() {
        return video_share_url;
    }

    public void setVideo_share_url(String video_share_url) {
        this.video_share_url = video_share_url;
    }

    /**
     * Declared among the methods rather than with the other fields, like pic_path and pic_path_url
     * below. It still defaults to null.
     */
    private String video_share_url ;

    public int getVideo_id() {
        return video_id;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    public String getPic_path() {
        return pic_path;
    }

    public void setPic_path(String pic_path) {
        this.pic_path = pic_path;
    }

    public String getPic_path_url() {
        return pic_path_url;
    }

    public void setPic_path_url(String pic_path_url) {
        this.pic_path_url = pic_path_url;
    }

    /**
     * This path and its URL form are set independently, as with video_path and video_path_url.
     */
    private String pic_path ;
    private String pic_path_url ;


    public int getIs_daily_return() {
        return is_daily_return;
    }

    public void setIs_daily_return(int is_daily_return) {
        this.is_daily_return = is_daily_return;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }



    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getLeave_message() {
        return leave_message;
    }

    public void setLeave_message(String leave_message) {
        this.leave_message = leave_message;
    }

    /**
     * The matching setter sits further down, after setSupply_count.
     */
    public String getVideo_path() {
        return video_path;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getSign_count() {
        return sign_count;
    }

    public void setSign_count(int sign_count) {
        this.sign_count = sign_count;
    }

    public int getSupply_count() {
        return supply_count;
    }

    public void setSupply_count(int supply_count) {
        this.supply_count = supply_count;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCycle_day() {
        return cycle_day;
    }

    public void setCycle_day(int cycle_day) {
        this.cycle_day = cycle_day;
    }

    public int getChallenge_type() {
        return challenge_type;
    }

    public void setChallenge_type(int challenge_type) {
        this.challenge_type = challenge_type;
    }

    public int getBounty_type() {
        return bounty_type;
    }

    public void setBounty_type(int bounty_type) {
        this.bounty_type = bounty_type;
    }

    public String getRule_desc() {
        return rule_desc;
    }

    public void setRule_desc(String rule_desc) {
        this.rule_desc = rule_desc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNow_date() {
        return now_date;
    }

    public void setNow_date(String now_date) {
        this.now_date = now_date;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getIs_today_complete() {
        return is_today_complete;
    }

    public void setIs_today_complete(int is_today_complete) {
        this.is_today_complete = is_today_complete;
    }

    public String getVideo_path_url() {
        return video_path_url;
    }

    public void setVideo_path_url(String video_path_url) {
        this.video_path_url = video_path_url;
    }
}
