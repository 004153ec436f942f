/*
 * Shows a bottom dialog with three scroll pickers for year, month and day, and reports the chosen
 * date as a yyyy-MM-dd string. show fills the year and month label lists, wires the buttons, and
 * sets the starting selection from defaultDate. Changing the year or month rebuilds the day picker
 * through getMoonMaxDay, so the day list always matches that month's length. Call the setters
 * before show, because show reads startYear and defaultDate only once.
 */
package cn.lanvatia.time.utils;

import android.app.Dialog;
import android.content.Context;

import cn.lanvatia.time.R;
import cn.lanvatia.time.widget.StringScrollPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class BottomSelectDateDialog {

    /**
     * Year labels such as "1970年". show appends to this list and reads from it later, by picker
     * position.
     */
    private List<String> yearList = new ArrayList<String>();
    private List<String> moonList = new ArrayList<String>();
    private int startYear = 1970;//默认啓示的年份
    private String defaultDate = "";

    /**
     * 設置起始年份
     */
    public BottomSelectDateDialog setStartYear(int startYear) {
        this.startYear = startYear;
        return this;
    }

    public BottomSelectDateDialog setDefaultDate(String date) {
        this.defaultDate = date;
        return this;
    }


    /**
     * The confirm handler turns the picker labels back into numbers by splitting on the 年, 月 and 日
     * suffixes.
     */
    public void show(Context context, ConfirmSelectListener confirmSelectListener) {

        CalendarUtils calendarUtils = new CalendarUtils();
        for (int i = startYear; i <= calendarUtils.getYear(); i++) {
            yearList.add(i + "年");
        }
        for (int i = 1; i <= 12; i++) {
            moonList.add(i + "月");
        }

        final Dialog scrollPickerDate = LoadDialogUtils.CreateBottomListDialogAndShow(context, R.layout.layout_dialog_bottom_scroll_picker_date);
        StringScrollPicker year = scrollPickerDate.findViewById(R.id.scroll_picker1);
        StringScrollPicker moon = scrollPickerDate.findViewById(R.id.scroll_picker2);
        StringScrollPicker day = scrollPickerDate.findViewById(R.id.scroll_picker3);

        scrollPickerDate.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            confirmSelectListener.cancelDialog();
            scrollPickerDate.dismiss();
        });

        scrollPickerDate.findViewById(R.id.tv_select).setOnClickListener(view -> {
            String longYear = year.getSelectedItem().toString();
            String strYear = longYear.split("年")[0];

            String longMonth = moon.getSelectedItem().toString();
            String strMoon = longMonth.split("月")[0];

            String longDay = day.getSelectedItem().toString();
            String strDay = longDay.split("日")[0];
            // Month and day are padded to two digits, so "2023年", "3月" and "7日" become
            // "2023-03-07".
            String mSelectDay = strYear + "-" +
                    (strMoon.length() == 1 ? ("0" + strMoon) : strMoon) + "-" +
                    ((strDay.length() == 1 ? ("0" + strDay) : strDay));
            // When differentDays returns a positive value, the dialog stays open and only a toast
            // is shown, so selectDate is not called.
            if (DateUtils.differentDays(DateUtils.getTimeStamp(),
                    DateUtils.getTimeStamp(mSelectDay, "yyyy-MM-dd")) > 0) {
                ToastUtil.showErrorToast(context, "选择的时间不能大于当天日期");
                return;
            }
            scrollPickerDate.dismiss();
            confirmSelectListener.selectDate(mSelectDay);
        });

        // Rebuilds the days for the new year and keeps the old day index where it still fits. Day
        // 29 in February 2024 becomes day 28 when the year changes to 2023.
        year.setOnSelectedListener((view, position) -> {

            String mSelectYear = yearList.get(position);
            String mSelectMoon = moonList.get(moon.getSelectedPosition());
            String[] substring = mSelectYear.split("年");
            String[] substring1 = mSelectMoon.split("月");
            List<String> moonMaxDay = getMoonMaxDay(Integer.valueOf(substring[0]), Integer.valueOf(substring1[0]));
            int selectedPosition = day.getSelectedPosition();
            day.setData(moonMaxDay);
            if ((moonMaxDay.size() - 1) < selectedPosition) {
                day.setSelectedPosition(moonMaxDay.size() - 1);
            } else {
                day.setSelectedPosition(selectedPosition);
            }
        });

        // Does the same as the year listener for a month change. If 31日 (index 30) was selected
        // and the month moves to April, the selection is clamped to index 29, which is 30日.
        moon.setOnSelectedListener((view, position) -> {

            String mSelectMoon = moonList.get(position);
            String mSelectYear = yearList.get(year.getSelectedPosition());
            String[] split = mSelectYear.split("年");
            String[] split1 = mSelectMoon.split("月");
            List<String> moonMaxDay = getMoonMaxDay(Integer.valueOf(split[0]), Integer.valueOf(split1[0]));
            int selectedPosition = day.getSelectedPosition();
            day.setData(moonMaxDay);

            if ((moonMaxDay.size() - 1) < selectedPosition) {
                day.setSelectedPosition(moonMaxDay.size() - 1);
            } else {
                day.setSelectedPosition(selectedPosition);
            }
        });

        year.setData(yearList);
        moon.setData(moonList);

        CalendarUtils mCalendarUtils = null;

        if (!CommonUtils.StringHasVluse(defaultDate)) {//沒有設置默認時間
            mCalendarUtils = new CalendarUtils();
        } else {
            // Appending "000" to the decimal string multiplies the value by 1000 before it is
            // passed to CalendarUtils.
            mCalendarUtils = new CalendarUtils(Long.parseLong(DateUtils.getTimeStamp(defaultDate, "yyyy-MM-dd") + "000"));
        }

        int y = mCalendarUtils.getYear();
        int m = mCalendarUtils.getMoon();
        int d = mCalendarUtils.getDate();
        for (int i = 0; i < yearList.size(); i++) {
            // Matches the year by its label prefix. If the year falls outside startYear and the
            // last listed year, no match is found and the year picker keeps its own position.
            if (yearList.get(i).startsWith("" + y)) {
                year.setSelectedPosition(i);
                break;
            }
        }
        moon.setSelectedPosition(m);
        // Day labels start at 1日, so day d sits at index d - 1.
        day.setSelectedPosition(d - 1);
    }

    /**
     * 判断给的日期的月的最大天数
     */
    private List<String> getMoonMaxDay(int y, int m) {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // Clearing removes the current day and time, so setting the month cannot roll over into
        // the next month. Calendar.MONTH counts from zero, which is why m - 1 is used.
        calendar.clear();
        calendar.set(Calendar.YEAR, y);
        calendar.set(Calendar.MONTH, m - 1);
        List<String> dayList = new ArrayList<>();
        // Gives the length of the month. For y=2024 and m=2 this is 29, which yields the labels 1日
        // through 29日.
        int maxDAY = calendar.getActualMaximum(Calendar.DATE);
        for (int i = 1; i <= maxDAY; i++) {
            dayList.add(i + "日");
        }
        return dayList;
    }

    /**
     * cancelDialog runs before the dialog is dismissed, and selectDate runs after it, receiving
     * the padded yyyy-MM-dd string.
     */
    public interface ConfirmSelectListener {
        void cancelDialog();

        void selectDate(String s);
    }

}
