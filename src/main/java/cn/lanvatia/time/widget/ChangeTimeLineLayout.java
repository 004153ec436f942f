/*
 * A toolbar header view that inflates its own layout and opens a dropdown list of the current
 * user's timelines when its "more time" row is tapped. The popup and its adapter are built lazily
 * on the first tap and reused afterwards, and the list is reloaded from LitePal by user id each
 * time it opens. Picking a timeline other than the current one posts that row on the default
 * EventBus. Two footer rows open the create and manage screens. Taps are ignored until
 * isShowPullIcon(true) has been called, and also while the attached MainActivity reports an import
 * in progress.
 */
package cn.lanvatia.time.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.TimeLineAdapter;
import cn.lanvatia.time.db.AllTimeLineTable;
import cn.lanvatia.time.ui.activity.CreateNewTimeLineActivity;
import cn.lanvatia.time.ui.activity.MainActivity;
import cn.lanvatia.time.ui.activity.TimeLineManageActivity;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.UmengEventTj;
import cn.lanvatia.time.utils.UserUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

/**
 * 注释：切换时光轴的 Toolbar 自定义布局
 *
 */

public class ChangeTimeLineLayout extends RelativeLayout implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private TextView mTextLineView;
    private LinearLayout mLlMoreTime;

    private final Context mContext;
    private LinearLayout mLlHomeMore;
    private int mIsVisibleHomeMore;
    private ImageView mRightIcon1;
    private TextView mTvToolbarDesc;
    /**
     * Gate checked first in onClick; it stays false until isShowPullIcon(true), so the dropdown
     * cannot open by default.
     */
    private boolean mCanChangeTimeLine = false;
    /**
     * Null until the first tap on the "more time" row, then kept and reshown on later taps.
     */
    private CustomPopWindow mTimesNamePopWindow;
    private TimeLineAdapter mTimeLineAdapter;
    /**
     * Optional; when it is not set, onClick skips the import check entirely.
     */
    private MainActivity mMainActivity;
    private ImageView mIvPull;

    public ChangeTimeLineLayout(Context context) {
        this(context, null);
    }

    public ChangeTimeLineLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChangeTimeLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        TypedArray typedArray =context.obtainStyledAttributes(attrs, R.styleable.ChangeTimeLineLayout);
        // Reads the first attribute of the styleable by index, so the result is 0 when the
        // attribute is absent from the XML.
        mIsVisibleHomeMore = typedArray.getInteger(0, 0);

        // The layout is inflated with this view as its root, which must happen before initView so
        // that its findViewById calls find the children.
        LayoutInflater.from(context).inflate(R.layout.layout_change_timeline_head, this);
        initView();
    }

    private void initView() {
        mLlMoreTime = findViewById(R.id.ll_more_time);
        mTextLineView = findViewById(R.id.text_line_view);
        mLlHomeMore = findViewById(R.id.ll_home_more);
        mRightIcon1 = findViewById(R.id.iv_toolbar_right_icon1);
        mTvToolbarDesc = findViewById(R.id.tv_toolbar_desc);
        mIvPull = findViewById(R.id.iv_pull);

        mLlMoreTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!mCanChangeTimeLine) {
            return;
        }
        // While the main activity reports an import, the dropdown is not opened, so the timeline
        // cannot be switched mid-import.
        if (mMainActivity != null && mMainActivity.currentIsImport()) {
            return;
        }
        if (v.getId() == R.id.ll_more_time) {
            // The first tap builds the popup. Later taps reuse it but still query the database, so
            // timelines added or removed since the last open are shown.
            if (mTimesNamePopWindow == null) {
                showMoreTimePopUpWindow(mLlMoreTime);
            } else {
                List<AllTimeLineTable> allTimeLineTables = LitePal.where("user_id = ?", UserUtils.getUserId(mContext)).find(AllTimeLineTable.class);
                mTimesNamePopWindow.showAsDropDown(mLlMoreTime);
                if (mTimeLineAdapter != null) {
                    mTimeLineAdapter.setNewData(allTimeLineTables);
                }
            }
        }
    }

    /**
     * Creates a focusable popup that closes on an outside touch and shows it below the given
     * anchor. The adapter is attached to this popup's RecyclerView only if no adapter exists yet.
     */
    public void showMoreTimePopUpWindow(LinearLayout mLlMoreTime) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_now_more_time_popupwindow, null);
        mTimesNamePopWindow = new CustomPopWindow.PopupWindowBuilder(mContext).
                setView(contentView).setFocusable(true).setOutsideTouchable(true).create();
        mTimesNamePopWindow.showAsDropDown(mLlMoreTime);
        if (mTimeLineAdapter == null) {
            mTimeLineAdapter = initTimeLineAdapter(contentView);
        }
        List<AllTimeLineTable> allTimeLineTables = LitePal.where("user_id = ?", UserUtils.getUserId(mContext)).find(AllTimeLineTable.class);
        mTimeLineAdapter.setNewData(allTimeLineTables);
        // Routes row taps to onItemClick in this class; footer taps use their own listeners.
        mTimeLineAdapter.setOnItemClickListener(this);
    }

    /**
     * Sets up the popup list with a vertical LinearLayoutManager and adds two footer rows built
     * from the same item layout. The "add" footer is added first, so it sits above the "manage"
     * footer.
     */
    public TimeLineAdapter initTimeLineAdapter(View contentView) {
        RecyclerView rvMoreTime = contentView.findViewById(R.id.rv_more_time);
        rvMoreTime.setLayoutManager(new LinearLayoutManager(mContext));

        TimeLineAdapter lineAdapter = new TimeLineAdapter();
        rvMoreTime.setAdapter(lineAdapter);

        View addView = LayoutInflater.from(mContext).inflate(R.layout.layout_rv_calendar_timeaxis_item_head, null);
        TextView tvTitle = addView.findViewById(R.id.tv_title);
        tvTitle.setText("添加新时光");
        tvTitle.setTextColor(Color.parseColor("#989898"));
        tvTitle.setTextSize(16);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setBackgroundResource(R.drawable.selector_white_item);
        lineAdapter.addFooterView(addView);

        View manageView = LayoutInflater.from(mContext).inflate(R.layout.layout_rv_calendar_timeaxis_item_head, null);
        TextView tvTitle2 = manageView.findViewById(R.id.tv_title);
        tvTitle2.setText("管理");
        tvTitle2.setTextColor(Color.parseColor("#989898"));
        tvTitle2.setTextSize(16);
        tvTitle2.setGravity(Gravity.CENTER);
        tvTitle2.setBackgroundResource(R.drawable.selector_white_item);
        lineAdapter.addFooterView(manageView);
        // The popup is dismissed before the new activity starts, so it is not left open when the
        // user comes back.
        manageView.setOnClickListener(v -> {
            if (mTimesNamePopWindow != null && mTimesNamePopWindow.isShow()) {
                mTimesNamePopWindow.dissmiss();
            }
            UmengEventTj.onEvent(mContext, "time_line_management");
            mContext.startActivity(new Intent(mContext, TimeLineManageActivity.class));
        });
        addView.setOnClickListener(v -> {
            if (mTimesNamePopWindow != null && mTimesNamePopWindow.isShow()) {
                mTimesNamePopWindow.dissmiss();
            }
            UmengEventTj.onEvent(mContext, "time_line_add");
            mContext.startActivity(new Intent(mContext, CreateNewTimeLineActivity.class));
        });
        return lineAdapter;
    }

    /**
     * Closes the popup and records a switch event, then reads the tapped row from the adapter's
     * data by its position.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (mTimesNamePopWindow != null && mTimesNamePopWindow.isShow()) {
            mTimesNamePopWindow.dissmiss();
        }
        UmengEventTj.onEvent(mContext, "time_line_switch");
        AllTimeLineTable allTimeLineTable = (AllTimeLineTable) adapter.getData().get(position);
        // Tapping the timeline whose name matches the current one posts nothing, so subscribers
        // only hear about real switches.
        if (allTimeLineTable.getTimesName().equals(CommonUtils.getCurrentTimesName(mContext))) {
            return;
        }
        // The whole AllTimeLineTable row is the event payload; any subscriber for that type reacts
        // to the switch.
        EventBus.getDefault().post(allTimeLineTable);
    }


    public void setLineTextCount(int lineCount) {
    }

    public void setMainActivity(MainActivity mainActivity) {
        mMainActivity = mainActivity;
    }

    public void setRightIcon1(int rightIcon1) {
        // Any id of zero or below hides the icon, so passing 0 removes it; a positive id shows it
        // with that image.
        if (rightIcon1 <= 0) {
            mRightIcon1.setVisibility(GONE);
        } else {
            mRightIcon1.setVisibility(VISIBLE);
            mRightIcon1.setImageResource(rightIcon1);
        }
    }

    public TextView getTextLineView() {
        return mTextLineView;
    }

    public void setRightIcon1OnClickListener(OnClickListener listener) {
        mRightIcon1.setOnClickListener(listener);
    }

    /**
     * 设置 Toolbar 的描述文字
     */
    public void setToolbarDescText(String leftDesc) {
        // A null argument leaves the existing description unchanged instead of clearing it.
        if (leftDesc != null) {
            mTvToolbarDesc.setText(leftDesc);
        }
    }


    /**
     * 是否允许切换时间轴,显示下拉框图标
     */
    public void isShowPullIcon(boolean isChange) {
        // Stores the flag that onClick checks and shows or hides the pull arrow to match, so the
        // arrow is visible only when switching is allowed.
        this.mCanChangeTimeLine = isChange;
        if (isChange) {
            mIvPull.setVisibility(VISIBLE);
        } else {
            mIvPull.setVisibility(GONE);
        }
    }

    /**
     * 设置 Toolbar 的标题
     */
    public void setToolbarTitle(String title) {
        // A null title keeps the current text, the same as in setToolbarDescText.
        if (title != null) {
            mTextLineView.setText(title);
        }
    }
}
