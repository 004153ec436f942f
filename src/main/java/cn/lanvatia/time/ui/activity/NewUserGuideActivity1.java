/*
 * First step of the new-user guide: the user picks a sex from two tappable rows and a birthday
 * from a bottom dialog of three scroll pickers. Both choices go into a NewUserGuideIntentBean,
 * which the Next button hands to NewUserGuideActivity3. Each choice checks whether the other is
 * already set (sex != -1, birthDay non-empty), so Next is enabled only when the second of the two
 * is made. The activity registers with EventBus while its layout id is fetched and unregisters in
 * onDestroy, so a guide-finish event posted later closes it. The back key is swallowed.
 */
package cn.lanvatia.time.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.bean.NewUserGuideIntentBean;
import cn.lanvatia.time.data.EventBusHandlerCode;
import cn.lanvatia.time.utils.CalendarUtils;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.widget.StringScrollPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewUserGuideActivity1 extends BaseActivity implements View.OnClickListener {

    private TextView mTvSelectBirthday;
    private Button mBtNext;
    private RadioButton mRbMan, mRbWoman;
    /**
     * Built on the first birthday tap and reused after that, so picker positions persist between
     * openings.
     */
    private Dialog mBirthdayDialog;
    private NewUserGuideIntentBean mNewUserGuideIntentBean;

    /**
     * Display strings carry the 年/月 suffix; picker positions index these lists, and the suffix is
     * split off wherever a number is needed.
     */
    private List<String> yearList = new ArrayList<>();
    private List<String> moonList = new ArrayList<>();
    /**
     * Empty until a date is confirmed in the dialog; a non-empty value is one of the two
     * conditions for enabling Next.
     */
    private String birthDay = "";
    /**
     * -1 means no sex chosen yet; the man and woman rows set 1 and 2.
     */
    private int sex = -1;

    private CalendarUtils mCalendarUtils;

    /**
     * Years run from 1970 to the current year inclusive, so index 0 is "1970年"; months are "1月" to
     * "12月".
     */
    public NewUserGuideActivity1() {
        mCalendarUtils = new CalendarUtils();
        int curYear = mCalendarUtils.getYear();
        for (int i = 1970; i <= curYear; i++) {
            yearList.add(i + "年");
        }
        for (int i = 1; i <= 12; i++) {
            moonList.add(i + "月");
        }
    }

    @Override
    protected int getLayoutId() {
        // Registering here ties the subscription to this activity's setup; it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        return R.layout.activity_new_user_guide1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        getToolbar(this).setNavigationIcon(R.drawable.img_back_white);
        setToolbarTitleAndBack(this, false, "欢迎来到时光机");

        mRbMan = (RadioButton) findViewById(R.id.rb_man);
        mRbWoman = (RadioButton) findViewById(R.id.rb_woman);
        mTvSelectBirthday = (TextView) findViewById(R.id.tv_select_birthday);
        mBtNext = (Button) findViewById(R.id.bt_next);
        findViewById(R.id.rl_man).setOnClickListener(this);
        findViewById(R.id.rl_woman).setOnClickListener(this);
        mBtNext.setOnClickListener(this);
        mTvSelectBirthday.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mNewUserGuideIntentBean = new NewUserGuideIntentBean();
        // Seeds the bean with whatever the birthday label shows before any date is picked;
        // confirming a date overwrites it.
        mNewUserGuideIntentBean.setBirthday(mTvSelectBirthday.getText().toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                if (mNewUserGuideIntentBean != null) {
                    trackEvent("guide1_next");
                    // Starts step three directly, with the bean as filled so far.
                    NewUserGuideActivity3.startActivity(context, mNewUserGuideIntentBean);
                }
                break;
            case R.id.rl_man:
                mRbMan.setChecked(true);
                mRbWoman.setChecked(false);
                // Enables Next only if a birthday was already confirmed; otherwise confirming the
                // birthday enables it.
                if (CommonUtils.StringHasVluse(birthDay)) {
                    mBtNext.setEnabled(true);
                }
                sex = 1;
                mNewUserGuideIntentBean.setSex(1);
                break;
            case R.id.rl_woman:
                mRbWoman.setChecked(true);
                mRbMan.setChecked(false);
                if (CommonUtils.StringHasVluse(birthDay)) {
                    mBtNext.setEnabled(true);
                }
                sex = 2;
                mNewUserGuideIntentBean.setSex(2);
                break;
            case R.id.tv_select_birthday:
                showBirthdayDialog();
                break;
        }
    }


    /**
     * Receives every EventBusHandlerCode on the main thread; only the guide-finish code closes
     * this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishAct(EventBusHandlerCode eventBusHandlerCode) {
        if (eventBusHandlerCode.codeType == EventBusHandlerCode.EVENTBUS_KEY_FINISH_NEW_USER_GUIDE_ACT) {
            finish();
        }
    }

    private void showBirthdayDialog() {
        if (mBirthdayDialog == null) {
            // The first call builds and shows the dialog, wires its buttons and pickers, and
            // preselects 1 January 1995; later calls only reshow it.
            mBirthdayDialog = LoadDialogUtils.CreateBottomListDialogAndShow(context, R.layout.layout_dialog_bottom_scroll_picker_date);
            StringScrollPicker scrollPicker1 = mBirthdayDialog.findViewById(R.id.scroll_picker1);
            StringScrollPicker scrollPicker2 = mBirthdayDialog.findViewById(R.id.scroll_picker2);
            StringScrollPicker scrollPicker3 = mBirthdayDialog.findViewById(R.id.scroll_picker3);
            mBirthdayDialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> mBirthdayDialog.dismiss());
            mBirthdayDialog.findViewById(R.id.tv_select).setOnClickListener(v -> {
                String selectYear = scrollPicker1.getSelectedItem().toString();
                String selectMoon = scrollPicker2.getSelectedItem().toString();
                String selectDay = scrollPicker3.getSelectedItem().toString();

                // Strips the unit suffix, e.g. "1995年" → "1995" and "3月" → "3".
                String year = selectYear.split("年")[0];
                String moon = selectMoon.split("月")[0];
                String day = selectDay.split("日")[0];

                // Zero-pads so the value matches yyyy年MM月dd日, e.g. 1995, 3, 5 → "1995年03月05日".
                if (moon.length() == 1)
                    moon = "0" + moon;
                if (day.length() == 1)
                    day = "0" + day;

                String value = year + "年" + moon + "月" + day + "日";
                String curTimestamp = DateUtils.getTimeStamp();
                String selectTimestamp = DateUtils.getTimeStamp(value, "yyyy年MM月dd日");
                int differentDays = DateUtils.differentDays(curTimestamp, selectTimestamp);
                if (differentDays > 0) {//说明选的时间大于当前时间了
                    showToast("选择的时间不能大于当天日期");
                    // Returns without dismissing, so the dialog stays open for another pick.
                    return;
                }

                birthDay = value;
                // Enables Next only if a sex was already chosen.
                if (sex != -1) {
                    mBtNext.setEnabled(true);
                }
                mBirthdayDialog.dismiss();
                mTvSelectBirthday.setText(birthDay);
                mNewUserGuideIntentBean.setBirthday(mTvSelectBirthday.getText().toString());
            });

            // When the year changes, the day list is rebuilt for that year and the current month.
            // The selected day is kept unless the new month is shorter, in which case it clamps to
            // the last day: index 28 (29日) in February 2001 (28 days) becomes index 27.
            scrollPicker1.setOnSelectedListener((v, position) -> {
                String s = yearList.get(position);
                int selectedPosition = scrollPicker2.getSelectedPosition();
                String s1 = moonList.get(selectedPosition);
                String[] year = s.split("年");
                String[] moon = s1.split("月");
                List<String> maxDay = getMoonMaxDay(Integer.valueOf(year[0]), Integer.valueOf(moon[0]));
                int selected = scrollPicker3.getSelectedPosition();
                scrollPicker3.setData(maxDay);
                if (maxDay.size() - 1 < selected) {
                    scrollPicker3.setSelectedPosition(maxDay.size() - 1);
                } else
                    scrollPicker3.setSelectedPosition(selected);
            });
            // Same rebuild as the year listener, driven by the month instead, since month lengths
            // differ (April has 30 days, May 31).
            scrollPicker2.setOnSelectedListener((v, position) -> {
                String s1 = moonList.get(position);
                int selQ = scrollPicker1.getSelectedPosition();
                String s = yearList.get(selQ);
                String[] year = s.split("年");
                String[] moon = s1.split("月");
                List<String> maxDay = getMoonMaxDay(Integer.valueOf(year[0]), Integer.valueOf(moon[0]));
                int selected = scrollPicker3.getSelectedPosition();
                scrollPicker3.setData(maxDay);
                if (maxDay.size() - 1 < selected) {
                    scrollPicker3.setSelectedPosition(maxDay.size() - 1);
                } else
                    scrollPicker3.setSelectedPosition(selected);
            });
            scrollPicker1.setData(yearList);
            scrollPicker2.setData(moonList);
            // Default selection is 1995-01-01. Appending "000" scales the timestamp string by 1000
            // before it is used as milliseconds.
            Calendar instance = Calendar.getInstance(Locale.CHINA);
            String timeStamp = DateUtils.getTimeStamp("1995-01-01", "yyyy-MM-dd");
            String s = timeStamp + "000";
            instance.setTimeInMillis(Long.parseLong(s));
            int year = instance.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, which matches moonList, where index 0 is "1月".
            int moon = instance.get(Calendar.MONTH);
            int day = instance.get(Calendar.DATE);
            // Matches the year by prefix because entries carry the 年 suffix.
            for (int i = 0; i < yearList.size(); i++) {
                String s1 = yearList.get(i);
                if (s1.startsWith("" + year)) {
                    scrollPicker1.setSelectedPosition(i);
                    break;
                }
            }
            scrollPicker2.setSelectedPosition(moon);
            // The day index is the day minus one, since the day list starts at "1日".
            scrollPicker3.setSelectedPosition(day - 1);
        } else {
            mBirthdayDialog.show();
        }
    }

    /**
     * Builds "1日" to "N日" for the month's real length; moon is 1-based and becomes Calendar's
     * 0-based month. clear() resets every field, so only the year and month decide the result:
     * (2000, 2) gives 29 entries and (2001, 2) gives 28.
     */
    private List<String> getMoonMaxDay(int year, int moon) {
        Calendar instance = Calendar.getInstance(Locale.CHINA);
        instance.clear();
        instance.set(Calendar.YEAR, year);
        instance.set(Calendar.MONTH, moon - 1);
        List<String> moonDays = new ArrayList<>();
        int actualMaximum = instance.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= actualMaximum; i++) {
            moonDays.add(i + "日");
        }
        return moonDays;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and does nothing on this screen; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

}
