/*
 * Lets the user edit a wish template passed in through the launching Intent and submit it to the
 * server as a new plan. mvpInitView binds the views and click listeners. mvpInitData then loads
 * the bean, decides which rows apply and renders it through upDataUi. Three lazily built bottom
 * picker dialogs (count, cycle, start date) write into that same bean and re-render it. The create
 * button checks the name, posts the bean as JSON through the presenter, and on success broadcasts
 * a refresh event and opens the plan detail screen. The picker lists are static, built once in a
 * static initializer and shared by every instance.
 */
package cn.lanvatia.time.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.MvpBaseActivity;
import cn.lanvatia.time.bean.CreateNewPlanBean;
import cn.lanvatia.time.bean.PlanTemplateBean;
import cn.lanvatia.time.data.EventBusHandlerCode;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.presenter.AddNewPlanPresenter;
import cn.lanvatia.time.ui.view.AddNewPlanView;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.GlideUtils;
import cn.lanvatia.time.utils.GsonUtil;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.widget.StringScrollPicker;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * @des 创建新心愿
 */
public class CreateNewPlanActivity extends MvpBaseActivity<AddNewPlanView, AddNewPlanPresenter> implements View.OnClickListener, AddNewPlanView {

    /**
     * Transition name given both to the launching view and to the icon here, so the shared-element
     * animation pairs them.
     */
    private static String OPTION_VIEW = "OPTION_VIEW";
    /**
     * Intent extra key under which the Serializable wish bean travels to this screen.
     */
    public static final String planDescExtra = "planDescExtra";

    private RelativeLayout mRlPlanName;
    private EditText mEtPlanName;
    private RelativeLayout mRlPlanStartTime;
    private TextView mTvPlanStartTime;
    private RelativeLayout mRlHintCycle;
    private TextView mTvHintCycle1, mTvHintCycle2, mTvHintCycle3;
    private RelativeLayout mRlHintCount;
    private TextView mTvHintCount;
    private Button mBtCreatePlan;
    private ImageView mIvPlanIcon;
    private TextView mTvTitle;
    /**
     * Order matters: a position in this list is used directly as wish_type (0 daily, 1 weekly, 2
     * monthly, 3 yearly).
     */
    private static List<String> pickerList = new ArrayList<>();
    /**
     * Maps each cycle label in pickerList to the options of the second picker column; daily maps
     * to null because it has no second column.
     */
    private static Map<String, List<String>> dateMap = new HashMap<>();
    /**
     * Count options "1" to "31"; a picker position p means a count of p + 1.
     */
    private static List<String> forListData = new ArrayList<>();
    /**
     * Built once at class load from the current year through ten years ahead, so it is not
     * refreshed while the process lives.
     */
    private static List<String> yearListData = new ArrayList<>();
    /**
     * Each dialog is created and shown on first tap, then kept and only re-shown, so it keeps the
     * user's last picker positions.
     */
    private Dialog mStartTimeDialog;
    private Dialog mDateDialog;
    private Dialog mSingleDialog;

    /**
     * 进页面类型  0 --自定义心愿  1 --固定次数的自由心愿  2 --长期目标（不需要弹出框）
     */
    private int planType = 0;

    /**
     * 心愿详情
     */
    private PlanTemplateBean.DataBean mPlanDescBean;


    /**
     * @param context
     * @param bean    心愿实体
     * @param view    共享元素动画的视图，可为空
     */
    public static void startActivity(Activity context, PlanTemplateBean.DataBean bean, View view) {
        // The bean goes in as a Serializable extra, and mvpInitData reads it back with
        // getSerializableExtra.
        Intent intent = new Intent(context, CreateNewPlanActivity.class);
        intent.putExtra(planDescExtra, bean);

        // With a source view, the launch uses a scene transition keyed by OPTION_VIEW; without one
        // it is a plain start.
        if (view != null) {
            ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(context, view, OPTION_VIEW);
            ActivityCompat.startActivity(context, intent, optionsCompat.toBundle());
        } else {
            context.startActivity(intent);
        }

    }

    @Override
    public void mvpInitView(Bundle savedInstanceState) {
        setToolbarTitleAndBack(this, true, "我的小心愿");
        mRlPlanName = findViewById(R.id.rl_plan_name);
        mEtPlanName = findViewById(R.id.et_plan_name);
        mRlPlanStartTime = findViewById(R.id.rl_plan_start_time);
        mTvPlanStartTime = findViewById(R.id.tv_plan_start_time);
        mRlHintCycle = findViewById(R.id.rl_hint_cycle);
        mTvHintCycle1 = findViewById(R.id.tv_hint_cycle1);
        mTvHintCycle2 = findViewById(R.id.tv_hint_cycle2);
        mTvHintCycle3 = findViewById(R.id.tv_hint_cycle3);
        mRlHintCount = findViewById(R.id.rl_hint_count);
        mTvHintCount = findViewById(R.id.tv_hint_count);
        mBtCreatePlan = findViewById(R.id.bt_create_plan);
        mIvPlanIcon = findViewById(R.id.iv_plan_icon);
        mTvTitle = getToolbarTextView(this);

        // Clicks are routed through onClick by view id.
        mRlPlanName.setOnClickListener(this);
        mRlPlanStartTime.setOnClickListener(this);
        mRlHintCycle.setOnClickListener(this);
        mRlHintCount.setOnClickListener(this);
        mBtCreatePlan.setOnClickListener(this);
    }


    @Override
    public AddNewPlanPresenter initPresenter() {
        return new AddNewPlanPresenter();
    }

    @Override
    public void mvpInitData() {

        mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.white));

        // Precondition: the activity must be started with a non-null bean under planDescExtra, as
        // startActivity does, because it is used without a null check.
        mPlanDescBean = (PlanTemplateBean.DataBean) getIntent().getSerializableExtra(planDescExtra);
        // Stamps the current timeline's server id onto the bean before editing, so the plan is
        // created under that timeline.
        mPlanDescBean.setTime_id(CommonUtils.getCurrentTimeLineServerId(mContext));

        GlideUtils.getInstance().loadImg(mContext, mPlanDescBean.getImage_path_url(), mIvPlanIcon);

        // Gives the icon the same transition name as the launching view so the shared-element
        // animation lands on it.
        ViewCompat.setTransitionName(mIvPlanIcon, OPTION_VIEW);

        mEtPlanName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the bean's name in step with every keystroke, trimmed; the create check
                // reads the bean, not the EditText.
                mPlanDescBean.setName(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // wish_type -1 marks a free wish, which has no cycle or start date. Non-empty tags or a
        // count of 0 or less make it a long-term goal (planType 2, count row hidden); otherwise it
        // is a fixed-count free wish (planType 1).
        if (mPlanDescBean.getWish_type() == -1) {//自由心愿
            mRlHintCycle.setVisibility(View.GONE);
            mRlPlanStartTime.setVisibility(View.GONE);
            if (CommonUtils.StringHasVluse(mPlanDescBean.getTags())) {
                // 不固定次数的自由心愿  -- 长期目标
                mRlHintCount.setVisibility(View.GONE);
                planType = 2;
            } else if (mPlanDescBean.getNum() <= 0) {
                // 不固定次数的自由心愿  -- 长期目标
                mRlHintCount.setVisibility(View.GONE);
                planType = 2;
            } else {
                // 固定次数的自由心愿
                planType = 1;
            }
        } else {
            planType = 0;
        }
        upDataUi();
    }

    private void upDataUi() {
        // Rebuilds every displayed field from the bean; it is called once after init and again
        // after each picker confirms.
        String cycle1 = "", cycle2 = "";
        // The start-time row is hidden first and shown again only for daily plans, so any other
        // type, including -1, leaves it hidden.
        mRlPlanStartTime.setVisibility(View.GONE);
        switch (mPlanDescBean.getWish_type()) {
            case 0://"每日"
                cycle1 = "日";
                cycle2 = "";
                mRlPlanStartTime.setVisibility(View.VISIBLE);
                break;
            case 1://"每周"
                cycle1 = "周";
                cycle2 = DateUtils.changeCalendarWeek_server(mPlanDescBean.getWeek());
                break;
            case 2://"每月"
                cycle1 = "月";
                // Day encoding: a positive value is the day of the month, 0 is the last day, -1
                // the second-to-last and -2 the third-to-last. For example, 15 shows "15日" and -1
                // shows "最后第二天".
                switch (mPlanDescBean.getDay()) {
                    case -2:
                        cycle2 = "最后第三天";
                        break;
                    case -1:
                        cycle2 = "最后第二天";
                        break;
                    case 0:
                        cycle2 = "最后第一天";
                        break;
                    default:
                        cycle2 = mPlanDescBean.getDay() + "日";
                        break;
                }
                break;
            case 3://"每年"
                cycle1 = "年";
                String day1 = "";
                switch (mPlanDescBean.getDay()) {
                    case -2:
                        day1 = "最后第三天";
                        break;
                    case -1:
                        day1 = "最后第二天";
                        break;
                    case 0:
                        day1 = "最后第一天";
                        break;
                    default:
                        day1 = mPlanDescBean.getDay() + "日";
                        break;
                }
                // Yearly text joins month and day, e.g. month 3 with day 0 gives "3月最后第一天".
                cycle2 = mPlanDescBean.getMonth() + "月" + day1;
                break;
        }

        // setText fires the TextWatcher again, which rewrites the same trimmed name into the bean.
        // The cursor is then moved to the end.
        mEtPlanName.setText(mPlanDescBean.getName());
        mEtPlanName.setSelection(mEtPlanName.getText().length());
        // An empty start date leaves the TextView with whatever text it already had.
        if (CommonUtils.StringHasVluse(mPlanDescBean.getStart_date())) {
            mTvPlanStartTime.setText(mPlanDescBean.getStart_date());
        }
        mTvHintCount.setText(mPlanDescBean.getNum() + "");
        mTvHintCycle1.setText(cycle1);
        mTvHintCycle2.setText(cycle2);
        // The trailing cycle label is hidden whenever there is no second part, as with daily plans
        // or an unmatched wish_type.
        if (!CommonUtils.StringHasVluse(cycle2)) {
            mTvHintCycle3.setVisibility(View.GONE);
        } else {
            mTvHintCycle3.setVisibility(View.VISIBLE);
        }
    }

    static {
        // Builds the shared picker data once per class load.
        for (int i = 1; i < 32; i++) {
            forListData.add(i + "");
        }

        pickerList.add("每日");
        pickerList.add("每周");
        pickerList.add("每月");
        pickerList.add("每年");

        // A null entry makes picker2.setData(null) clear the second column for daily plans.
        dateMap.put(pickerList.get(0), null);

        List<String> weeks = new ArrayList<>();
        weeks.add("周日");
        weeks.add("周一");
        weeks.add("周二");
        weeks.add("周三");
        weeks.add("周四");
        weeks.add("周五");
        weeks.add("周六");
        dateMap.put(pickerList.get(1), weeks);

        // 28 numbered days followed by three "last" entries, 31 items in all. Positions 28, 29 and
        // 30 stand for day values -2, -1 and 0.
        List<String> days = new ArrayList<>();
        for (int i = 1; i < 29; i++) {
            days.add(i + "日");
        }
        days.add("最后第三天");
        days.add("最后第二天");
        days.add("最后第一天");
        dateMap.put(pickerList.get(2), days);

        // Month labels "1月" to "12月", used as the second column for yearly cycles and as the month
        // column of the start-date dialog.
        List<String> monthes = new ArrayList<>();
        for (int i = 1; i < 13; i++) {
            monthes.add(i + "月");
        }
        dateMap.put(pickerList.get(3), monthes);

        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        int currentYear = calendar.get(Calendar.YEAR);

        for (int i = currentYear; i <= currentYear + 10; i++) {
            yearListData.add(i + "年");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_plan_start_time:
                showStartDateBottomDialog();
                break;
            case R.id.rl_hint_cycle:
                showDateBottomDialog();
                break;
            case R.id.rl_hint_count:
                // 次数
                showSingleBottomDialog();
                break;
            case R.id.bt_create_plan:
                //创建计划
                if (!CommonUtils.StringHasVluse(mPlanDescBean.getName())) {
                    showToast("请输入心愿名称~");
                    return;
                }
                int length = mPlanDescBean.getName().length();
                if (length <= 1 || length > 10) {
                    showToast("名字范围为2-10个字");
                    return;
                }
                createPlan();
                break;
        }
    }


    private void createPlan() {

        // The analytics event depends on wish type. A count of 0 or less also logs the
        // fixed-number event, so two events can fire for one submit.
        if (mPlanDescBean.getWish_type() == -1) {
            trackEvent("my_wish_free_add");
        } else {
            trackEvent("my_wish_customize_add");
        }
        if (mPlanDescBean.getNum() <= 0) {
            trackEvent("my_wish_fixed_number_add");
        }

        // Sends the whole bean, as edited by the pickers and name field, as the JSON request body.
        String wishContent = GsonUtil.parseBeanToJson(mPlanDescBean);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), wishContent);

        // The loading dialog is dismissed in both onNext and onError, so it closes whichever way
        // the request ends.
        MaterialDialog loadDialog_o = LoadDialogUtils.getInstance().showLoadDialog_O(mContext, "开启中...");

        mPresenter.createNewPlan(requestBody).subscribe(new SelfObserver<CreateNewPlanBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Hands the subscription to addDisposables.
                addDisposables(d);
            }

            @Override
            public void onNext(CreateNewPlanBean createNewPlanBean) {
                loadDialog_o.dismiss();
                if (createNewPlanBean != null) {
                    // Code 0 means success. The screen posts a refresh event, opens the new plan's
                    // detail page using the name and wish_id from the response, and finishes so
                    // Back skips this form. Other codes show the server's message, and a null body
                    // goes to handleEmptyResponse.
                    if (createNewPlanBean.getCode() == 0) {

                        EventBusHandlerCode eventBusHandlerCode = new EventBusHandlerCode(EventBusHandlerCode.EVENTBUS_KEY_REFRESH_NOW_FUTURE_UI);
                        EventBus.getDefault().post(eventBusHandlerCode);
                        //跳转至创建成功
                        PlanDetailListActivity.startActivity(mContext, createNewPlanBean.getName(), createNewPlanBean.getWish_id());
                        finish();
                    } else {
                        showToast(createNewPlanBean.getMessage());
                    }
                } else {
                    handleEmptyResponse();
                }
            }

            @Override
            public void onError(Throwable e) {
                loadDialog_o.dismiss();
                onRequestError();
            }
        });
    }

    /**
     * 提醒次数
     */
    private void showSingleBottomDialog() {
        // The first call builds and shows the dialog; later calls only re-show it with its
        // previous picker state.
        if (mSingleDialog == null) {
            mSingleDialog = LoadDialogUtils.CreateBottomListDialogAndShow(mContext, R.layout.layout_dialog_bottom_scroll_picker);

            StringScrollPicker picker = mSingleDialog.findViewById(R.id.scroll_picker);
            mSingleDialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> mSingleDialog.dismiss());

            mSingleDialog.findViewById(R.id.tv_select).setOnClickListener(v -> {
                mSingleDialog.dismiss();
                int selectedPosition = picker.getSelectedPosition();
                // Converts a zero-based position to a count, e.g. position 4 gives num 5, so the
                // stored range is 1 to 31.
                mPlanDescBean.setNum(selectedPosition + 1);
                upDataUi();
            });

            picker.setData(forListData);

            // A stored count above 31 falls back to the first entry.
            if (mPlanDescBean.getNum() - 1 < forListData.size()) {
                picker.setSelectedPosition(mPlanDescBean.getNum() - 1);
            } else {
                picker.setSelectedPosition(0);
            }
        } else {
            mSingleDialog.show();
        }
    }

    /**
     * 提醒周期
     */
    private void showDateBottomDialog() {
        if (mDateDialog == null) {
            mDateDialog = LoadDialogUtils.CreateBottomListDialogAndShow(mContext, R.layout.layout_dialog_bottom_scroll_picker_date);

            StringScrollPicker picker1 = mDateDialog.findViewById(R.id.scroll_picker1);
            StringScrollPicker picker2 = mDateDialog.findViewById(R.id.scroll_picker2);
            StringScrollPicker picker3 = mDateDialog.findViewById(R.id.scroll_picker3);

            mDateDialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> mDateDialog.dismiss());

            mDateDialog.findViewById(R.id.tv_select).setOnClickListener(v -> {
                // Column one is the cycle type, column two the weekday, month-day or month, and
                // column three the day for yearly cycles.
                int index_one = picker1.getSelectedPosition();
                int index_two = picker2.getSelectedPosition();
                int index_three = picker3.getSelectedPosition();

                switch (index_one) {
                    case 0://"每日"
                        break;
                    case 1://"每周"
                        // The weekday is stored as its position in the weeks list, so 0 is 周日 and
                        // 6 is 周六.
                        mPlanDescBean.setWeek(index_two);
                        break;
                    case 2://"每月"
                    case 3://"每年"
                        List<String> day = dateMap.get(pickerList.get(2));
                        if (index_one == 2) {
                            // Maps a day-list position back to the day encoding: 30 becomes 0, 29
                            // becomes -1, 28 becomes -2, and any other position p becomes p + 1
                            // (e.g. position 9 is day 10).
                            if (index_two == day.size() - 1) {
                                mPlanDescBean.setDay(0);
                            } else if (index_two == day.size() - 2) {
                                mPlanDescBean.setDay(-1);
                            } else if (index_two == day.size() - 3) {
                                mPlanDescBean.setDay(-2);
                            } else {
                                mPlanDescBean.setDay(index_two + 1);
                            }
                        } else {
                            // For yearly cycles the second column is a month, so position 0
                            // becomes month 1; the day then comes from the third column with the
                            // same mapping as above.
                            index_two = index_two + 1;
                            mPlanDescBean.setMonth(index_two);
                            if (index_three == day.size() - 1) {
                                mPlanDescBean.setDay(0);
                            } else if (index_three == day.size() - 2) {
                                mPlanDescBean.setDay(-1);
                            } else if (index_three == day.size() - 3) {
                                mPlanDescBean.setDay(-2);
                            } else {
                                mPlanDescBean.setDay(index_three + 1);
                            }
                        }
                        break;
                }

                // The chosen column-one position becomes the wish_type, which is what upDataUi
                // switches on.
                mPlanDescBean.setWish_type(index_one);
                mDateDialog.dismiss();
                upDataUi();
            });


            List<String> day = dateMap.get(pickerList.get(2));

            // Changing the cycle reloads the second column and resets it to the first entry. The
            // third column is cleared unless the last cycle (yearly) is chosen.
            picker1.setOnSelectedListener((view, position) -> {

                picker2.setData(dateMap.get(pickerList.get(position)));
                picker2.setSelectedPosition(0);

                if (position != pickerList.size() - 1) {
                    //清空数据
                    picker3.setData(null);
                }

            });

            // While yearly is chosen, moving the second column reloads the third column with the
            // day list and restores its previous position.
            picker2.setOnSelectedListener((view, position) -> {

                if (picker1.getSelectedPosition() == pickerList.size() - 1) {
                    //以前选着的天
                    int mm = picker3.getSelectedPosition();
                    picker3.setData(day);//每个月的最后一天更改
                    picker3.setSelectedPosition(mm);
                } else {
                    picker3.setData(null);
                }

            });

            // Precondition: wish_type must be 0 to 3 here, since it is used directly as an index
            // into pickerList.
            int currentDate = mPlanDescBean.getWish_type();

            picker1.setData(pickerList);
            picker1.setSelectedPosition(currentDate);

            List<String> strings = dateMap.get(pickerList.get(currentDate));

            picker2.setData(strings);

            switch (currentDate) {
                case 0://不用设置
                    break;
                case 1:
                    picker2.setSelectedPosition(mPlanDescBean.getWeek());
                    break;
                case 2:
                    int day1 = mPlanDescBean.getDay();
                    // Reverses the day encoding by adding the list size of 31: day 0 becomes 31
                    // and lands on position 30, and day -2 becomes 29 and lands on position 28;
                    // day 10 stays 10 and lands on position 9.
                    if (day1 <= 0) {
                        day1 += day.size();
                    }
                    picker2.setSelectedPosition(day1 - 1);
                    break;
                case 3:
                    int day2 = mPlanDescBean.getDay();
                    // Months are stored 1 to 12, so position is month minus one.
                    picker2.setSelectedPosition(mPlanDescBean.getMonth() - 1);

                    picker3.setData(day);

                    if (day2 <= 0) {
                        day2 += day.size();
                    }
                    picker3.setSelectedPosition(day2 - 1);
                    break;
            }

        } else {
            mDateDialog.show();
        }
    }

    /**
     * 开始时间
     * 比今天早的不能选择
     */
    private void showStartDateBottomDialog() {
        // The first call builds and shows the dialog; later calls re-show it.
        if (mStartTimeDialog == null) {
            mStartTimeDialog = LoadDialogUtils.CreateBottomListDialogAndShow(mContext, R.layout.layout_dialog_bottom_scroll_picker_date);
            StringScrollPicker picker1 = mStartTimeDialog.findViewById(R.id.scroll_picker1);
            StringScrollPicker picker2 = mStartTimeDialog.findViewById(R.id.scroll_picker2);
            StringScrollPicker picker3 = mStartTimeDialog.findViewById(R.id.scroll_picker3);


            mStartTimeDialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> mStartTimeDialog.dismiss());

            mStartTimeDialog.findViewById(R.id.tv_select).setOnClickListener(v -> {
                // Strips the 年/月/日 suffix from each column's label to leave the bare number.
                String selectedYear = picker1.getSelectedItem().toString().split("年")[0];//年
                String selectedMonth = picker2.getSelectedItem().toString().split("月")[0];//月
                String selectedDay = picker3.getSelectedItem().toString().split("日")[0];//日

                // Zero-pads month and day so the string matches "yyyy-MM-dd", e.g. month "3"
                // becomes "03".
                if (selectedMonth.length() == 1) {
                    selectedMonth = "0" + selectedMonth;
                }

                if (selectedDay.length() == 1) {
                    selectedDay = "0" + selectedDay;
                }

                String startDate = selectedYear + "-" + selectedMonth + "-" + selectedDay;

                String currentTime = DateUtils.getTimeStamp();
                String yyyy_mm_dd = DateUtils.getTimeStamp(startDate, "yyyy-MM-dd");
                int differentDays = DateUtils.differentDays(currentTime, yyyy_mm_dd);

                // A negative day difference counts as earlier than today. The toast is shown and
                // the dialog stays open, so nothing is saved.
                if (differentDays < 0) {//早于当天
                    showToast("选择的时间不能小于当天日期");
                    return;
                }

                mStartTimeDialog.dismiss();
                mPlanDescBean.setStart_date(startDate);
                upDataUi();
            });


            // Reuses the yearly month labels as the month column.
            List<String> monthList = dateMap.get("每年");

            //年份
            picker1.setOnSelectedListener((view, position) -> {
                String s = yearListData.get(position);
                String s1 = monthList.get(picker2.getSelectedPosition());

                String[] split = s.split("年");

                String[] split1 = s1.split("月");
                Integer month = Integer.valueOf(split1[0]);

                List<String> moonMaxDay = getMoonMaxDay(Integer.valueOf(split[0]), month);
                int oldDay = picker3.getSelectedPosition();
                picker3.setData(moonMaxDay);

                if (moonMaxDay.size() - 1 < oldDay) {
                    picker3.setSelectedPosition(moonMaxDay.size() - 1);
                } else {
                    picker3.setSelectedPosition(oldDay);
                }

            });

            //月份
            picker2.setOnSelectedListener((view, position) -> {

                // Changing the month does the same, e.g. position 30 (day 31) moved to a 30-day
                // month clamps to position 29.
                String s2 = monthList.get(position);
                String s = yearListData.get(picker1.getSelectedPosition());

                String[] split2 = s2.split("月");
                Integer month = Integer.valueOf(split2[0]);
                String[] split = s.split("年");

                List<String> moonMaxDay = getMoonMaxDay(Integer.valueOf(split[0]), month);
                int oldDay = picker3.getSelectedPosition();
                picker3.setData(moonMaxDay);

                if (moonMaxDay.size() - 1 < oldDay) {
                    picker3.setSelectedPosition(moonMaxDay.size() - 1);
                } else {
                    picker3.setSelectedPosition(oldDay);
                }
            });

            picker1.setData(yearListData);
            picker2.setData(monthList);

            //回到选着时间
            Calendar instance = Calendar.getInstance(Locale.CHINA);
            // The timestamp helper's string is treated as seconds and "000" is appended to turn it
            // into milliseconds for Calendar.
            String timeStamp = DateUtils.getTimeStamp(mPlanDescBean.getStart_date(), "yyyy-MM-dd");
            instance.setTimeInMillis(Long.parseLong(timeStamp + "000"));

            int start_year = instance.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so it maps directly onto the month-column position.
            int start_month = instance.get(Calendar.MONTH);
            int start_day = instance.get(Calendar.DAY_OF_MONTH);

            // Selects the row whose label starts with the start year; a year outside the list
            // leaves the picker's selection unchanged.
            for (int i = 0; i < yearListData.size(); i++) {
                String s = yearListData.get(i);
                if (s.startsWith(start_year + "")) {
                    picker1.setSelectedPosition(i);
                    break;
                }
            }

            picker2.setSelectedPosition(start_month);
            picker3.setSelectedPosition(start_day - 1);

        } else {
            mStartTimeDialog.show();
        }
    }


    /**
     * 获取指定年份月份的所有日
     *
     * @param year  年份
     * @param month 月份（1-12）
     * @return 该月每一天的文字列表
     */
    private List<String> getMoonMaxDay(int year, int month) {
        // clear() resets all fields so the day of month is not carried over from the current date
        // when the month is set. getActualMaximum(DATE) then gives 28 to 31, e.g. 29 for February
        // of a leap year.
        Calendar calendar1 = Calendar.getInstance(Locale.CHINA);
        calendar1.clear();
        calendar1.set(Calendar.YEAR, year);
        calendar1.set(Calendar.MONTH, month - 1);

        List<String> days = new ArrayList<>();
        int maximum = calendar1.getActualMaximum(Calendar.DATE);
        for (int i = 1; i <= maximum; i++) {
            days.add(i + "日");
        }
        return days;
    }


    @Override
    protected void handleBackPress() {
        // Back from the toolbar behaves like the system Back press.
        onBackPressed();
    }

    @Override
    public int mvpResView() {
        return R.layout.activity_add_new_plan;
    }

}
