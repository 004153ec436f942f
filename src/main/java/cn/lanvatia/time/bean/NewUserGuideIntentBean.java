/*
 * Collects the choices made during new-user setup (life state id, interest ids, sex, birthday) in
 * one Serializable object, and normalises the birthday's date format as it is stored.
 */
package cn.lanvatia.time.bean;

import cn.lanvatia.time.utils.DateUtils;

import java.io.Serializable;

public class NewUserGuideIntentBean implements Serializable {
    private int life_state_id;//状态
    /**
     * Starts as an empty array, not null, so reading its length is safe until setInterest_ids is
     * given null.
     */
    private int[] interest_ids = new int[0];//兴趣列表
    private int sex;//性别
    private String birthday;//生日

    public int getLife_state_id() {
        return life_state_id;
    }

    public void setLife_state_id(int life_state_id) {
        this.life_state_id = life_state_id;
    }

    public int[] getInterest_ids() {
        return interest_ids;
    }

    public void setInterest_ids(int[] interest_ids) {
        this.interest_ids = interest_ids;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        // Parses the input with the pattern yyyy年MM月dd日 and reformats it as yyyy-MM-dd; if either
        // helper throws anything, the catch stores the argument unchanged, so the field can end up
        // in either format.
        try {
            this.birthday = DateUtils.getSdfTime(DateUtils.getTimeStamp(birthday, "yyyy年MM月dd日"), "yyyy-MM-dd");
        } catch (Exception e) {
            this.birthday = birthday;
        }
    }
}
