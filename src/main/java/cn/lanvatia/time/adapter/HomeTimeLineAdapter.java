/*
 * Feeds a RecyclerView from a SortedList of HomeItemTimeTable rows that the caller hands in
 * through setSortedList, and draws them in one of two modes. The calendar mode shows month headers
 * and day cells, picked per row by its data type, and the timeline mode uses one row type. The
 * show mode is read from CommonUtils only when setList runs, and getItemViewType and upDataAdapter
 * branch on that cached value. Row clicks go through itemClick, which in selection mode keeps
 * mSelectCount in step with each row's checked flag before it calls the listener. The bulk select
 * helpers, the selected-path and count queries, and the single-row update all work on the same
 * shared list.
 */
package cn.lanvatia.time.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.EditVideoIntentBean;
import cn.lanvatia.time.dao.HomeTimeItemDao;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.FileUtils;
import cn.lanvatia.time.utils.HomeItemRequestUtils;
import cn.lanvatia.time.utils.ToastUtil;
import cn.lanvatia.time.widget.CircleImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class HomeTimeLineAdapter extends RecyclerView.Adapter {
    public static final int CALENDAR_HEAD_TYPE = 0;
    public static final int CALENDAR_BODY_TYPE = 1;
    public static final int TIME_LINE_TYPE = 2;
    /**
     * Whether bound calendar photos play the scroll animation; it defaults to true and is read on
     * every bind.
     */
    private boolean isExecuteAnim = true;
    /**
     * Selection mode flag: it shows the radio buttons in calendar day cells and makes clicks
     * change the checked state.
     */
    private boolean isSelected = false;
    /**
     * Number of rows counted as checked; itemClick raises and lowers it, and the select-all and
     * cancel-all helpers reset it.
     */
    private int mSelectCount = 0;
    private final LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Marker value stored in a row's image path while its media is still importing; binding shows
     * a placeholder instead of loading it as a path.
     */
    public static final String IMPROTING = "IMPROTING";
    private Context mContext;
    private SortedList<HomeItemTimeTable> mShowItems;
    /**
     * Cap for mSelectCount in selection mode; Integer.MAX_VALUE leaves it effectively unlimited
     * until setMaxSelectedCount is called.
     */
    private int mMaxSelectedCount = Integer.MAX_VALUE;
    /**
     * 0 is the calendar mode and 1 the timeline mode, as the comments below state; this value is
     * refreshed only inside setList.
     */
    private int currentShowMode = 0;
    /**
     * The no-argument Handler binds to the constructing thread's looper, so the delayed scroll in
     * setList runs there.
     */
    private Handler mHandler = new Handler();
    /**
     * When true, setList passes it on to the request helper, and upDataAdapter notifies a single
     * timeline row instead of refreshing the whole list.
     */
    private boolean isNewUserFirst = false;
    private RecyclerView mRecyclerView;

    public HomeTimeLineAdapter(Context context, RecyclerView recyclerView) {
        mContext = context;
        mRecyclerView = recyclerView;
        mInflater = LayoutInflater.from(mContext);
    }

    public void isExecuteAnim(boolean isExecuteAnim) {
        this.isExecuteAnim = isExecuteAnim;
    }

    public void isSelected(boolean isShowCheck) {
        this.isSelected = isShowCheck;
    }

    public void isNewUserFirst(boolean newUserFirst) {
        isNewUserFirst = newUserFirst;
    }

    /**
     * Must be called before setList, setSelectList or the selection helpers, which use mShowItems
     * without a null check; only getItemCount and binding tolerate an unset list.
     */
    public void setSortedList(SortedList<HomeItemTimeTable> sortedList) {
        this.mShowItems = sortedList;
    }

    /**
     * With isAddData true the batch is added to the current rows; with false the list is cleared
     * first. Exceptions from the list are swallowed, but the done listener and the request helper
     * are still updated afterwards.
     */
    public void setList(List<HomeItemTimeTable> list, boolean isAddData) {
        currentShowMode = CommonUtils.getCurrentShowMode(mContext);
        if (isAddData) {
            try {
                // Batched updates merge the inserted rows into one combined dispatch to the list's
                // callback instead of one per row.
                mShowItems.beginBatchedUpdates();
                mShowItems.addAll(list);
                mShowItems.endBatchedUpdates();
                if (currentShowMode == 0) {
                    //说明是日历模式
                    mHandler.postDelayed(new Runnable() {
                        @Override public void run() {
                            // The target comes from the size of the added batch, not the whole
                            // list, and runs after 500 ms; for a batch of 10 it scrolls to
                            // position 7.
                            mRecyclerView.scrollToPosition(list.size() - 3);
                        }
                    }, 500);
                }
            } catch (Exception e) {
            }
        } else {
            try {
                // The clear is reported with a full refresh before the new rows are added in one
                // batch.
                mShowItems.clear();
                notifyDataSetChanged();
                mShowItems.beginBatchedUpdates();
                mShowItems.addAll(list);
                mShowItems.endBatchedUpdates();
                if (currentShowMode == 0) {
                    // In calendar mode the view jumps to the last row of the rebuilt list.
                    mRecyclerView.scrollToPosition(mShowItems.size() - 1);
                }
            } catch (Exception e) {
                Log.d("", "setList: ");
            }
        }
        // Reached on both paths, even when an update threw.
        if (mNotifyListDoneListener != null) {
            mNotifyListDoneListener.notifyDateChangeDone();
        }
        // The shared request helper gets the current context and the new-user flag after every
        // list change.
        HomeItemRequestUtils homeItemRequestUtils = HomeItemRequestUtils.getInstance();
        homeItemRequestUtils.setContext(mContext);
        homeItemRequestUtils.setRequestAllTagOffset(isNewUserFirst);
    }

    public void setNotifyListDoneListener(NotifyListDoneListener listDoneListener) {
        mNotifyListDoneListener = listDoneListener;
    }

    /**
     * Same clear-and-refill as setList's replace path, but it scrolls the given RecyclerView to
     * the last row and leaves the show mode, the done listener and the request helper untouched;
     * exceptions are swallowed.
     */
    public void setSelectList(List<HomeItemTimeTable> list, RecyclerView mRclSelectPhoto) {
        try {
            mShowItems.clear();
            notifyDataSetChanged();
            mShowItems.beginBatchedUpdates();
            mShowItems.addAll(list);
            mShowItems.endBatchedUpdates();
            mRclSelectPhoto.scrollToPosition(mShowItems.size() - 1);
        } catch (Exception e) {
        }
    }

    /**
     * In calendar mode the row's own data type (0 header, 1 day cell) picks the layout; every
     * other mode gets the timeline layout.
     */
    @Override public int getItemViewType(int position) {
        if (currentShowMode == 0) {
            HomeItemTimeTable homeItemTimeTable = mShowItems.get(position);
            return homeItemTimeTable.getDataType();
        } else if (currentShowMode == 1) {
            //是时间线模式
            return TIME_LINE_TYPE;
        }
        return TIME_LINE_TYPE;
    }

    /**
     * Layouts are inflated without a parent, so the root's layout params are not resolved against
     * the RecyclerView. A type other than the three constants yields null.
     */
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == CALENDAR_HEAD_TYPE) {
            View view =
                    mInflater.inflate(R.layout.layout_rv_calendar_timeaxis_item_head, null, false);
            return new CalendarHeadViewHolder(view);
        } else if (viewType == CALENDAR_BODY_TYPE) {
            View view = mInflater.inflate(R.layout.layout_rv_calendar_timeaxis_item, null, false);
            return new CalendarBodyViewHolder(view);
        } else if (viewType == TIME_LINE_TYPE) {
            View view = mInflater.inflate(R.layout.layout_rv_time_line_mode_item, null, false);
            return new TimeLineModeViewHolder(view);
        }
        return null;
    }

    /**
     * Payloads are ignored, so a partial notify still rebinds the whole row, including its
     * animation.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
            @NonNull List payloads) {
        onBindViewHolder(holder, position);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAdapterData(holder, position, isExecuteAnim);
    }

    class CalendarHeadViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTvTitle;

        private CalendarHeadViewHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Day cell: week and date text, a photo with its scroll animation, a selection radio button,
     * and a type icon that is set only when there is no photo.
     */
    class CalendarBodyViewHolder extends RecyclerView.ViewHolder {
        private final View mItem;
        private final TextView mTvWeek;
        private final TextView mTvDate;
        private final ImageView mIvPhoto;
        private final RadioButton mRbSelected;
        private final ImageView mIvType;

        private CalendarBodyViewHolder(View itemView) {
            super(itemView);
            mItem = itemView;
            mTvWeek = itemView.findViewById(R.id.tv_week);
            mTvDate = itemView.findViewById(R.id.tv_date);
            mIvPhoto = itemView.findViewById(R.id.iv_photo);
            mRbSelected = itemView.findViewById(R.id.rb_selected);
            mIvType = itemView.findViewById(R.id.iv_type);
        }
    }

    /**
     * Timeline row: a connector line above, a photo, diary text, the date, a marker for big-day
     * rows, and a footer with record counts used only on the last row.
     */
    class TimeLineModeViewHolder extends RecyclerView.ViewHolder {
        private final View mViewTopLine;
        private final ImageView mIvBitIcon;
        private final CircleImageView mCIvPhoto;
        private final TextView mTvDiary;
        private final TextView mTvDate;
        private final View mItem;
        private final RelativeLayout mRlBottomLine;
        private final TextView mTvBigDateText;
        private final TextView mTvRecordCount;

        private TimeLineModeViewHolder(View itemView) {
            super(itemView);
            mItem = itemView;
            mViewTopLine = itemView.findViewById(R.id.view_top_line);
            mIvBitIcon = itemView.findViewById(R.id.iv_big_icon);
            mCIvPhoto = itemView.findViewById(R.id.iv_photo);
            mTvDiary = itemView.findViewById(R.id.tv_video_diary);
            mTvDate = itemView.findViewById(R.id.tv_date);
            mRlBottomLine = itemView.findViewById(R.id.rl_bottom_line);
            mTvBigDateText = itemView.findViewById(R.id.tv_big_date_text);
            mTvRecordCount = itemView.findViewById(R.id.tv_record_count);
        }
    }

    /**
     * Rows past the end of the list, or a list not yet set, leave the holder as it was. Each
     * branch sets every view it toggles again, since recycled holders keep the state of the row
     * they showed before.
     */
    private void bindAdapterData(final RecyclerView.ViewHolder holder, final int position,
            boolean isExec) {
        if (mShowItems == null || mShowItems.size() <= position) {
            return;
        }
        if (holder instanceof CalendarBodyViewHolder) {
            CalendarBodyViewHolder viewHolder = (CalendarBodyViewHolder) holder;
            HomeItemTimeTable showItem = mShowItems.get(position);
            if (showItem == null) return;
            viewHolder.mTvWeek.setText(showItem.getWeek());
            viewHolder.mTvDate.setText(showItem.getDate() + "");
            String imagePath = showItem.getImagePath();
            // A non-empty image path shows the photo with white text; otherwise the photo is
            // hidden and the type icon is set, with dark text.
            if (CommonUtils.StringHasVluse(imagePath)) {
                viewHolder.mIvPhoto.setVisibility(View.VISIBLE);
                if (imagePath.equals(IMPROTING)) {
                    //显示正在导入的默认图片
                    Glide.with(mContext)
                            .load(R.drawable.img_in_course_of_import)
                            .into(viewHolder.mIvPhoto);
                } else {
                    Glide.with(mContext)
                            .load(imagePath)
                            .into(viewHolder.mIvPhoto);
                }
                // fillAfter keeps the animation's end state on the image after it finishes; with
                // animation off, the view's animation is cleared so a recycled holder does not
                // keep it.
                if (isExec) {
                    Animation anim =
                            AnimationUtils.loadAnimation(mContext, R.anim.home_item_img_scroll_anim);
                    anim.setFillAfter(true);
                    viewHolder.mIvPhoto.startAnimation(anim);
                } else {
                    viewHolder.mIvPhoto.clearAnimation();
                }
                viewHolder.mTvWeek.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.mTvDate.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                int nativeFileType = showItem.getNativeFileType();
                // 1 shows the photo icon and 3 the video icon; any other value clears the icon.
                if (nativeFileType == 1) {
                    viewHolder.mIvType.setImageResource(R.drawable.img_photo_icon);
                } else if (nativeFileType == 3) {
                    viewHolder.mIvType.setImageResource(R.drawable.img_video_icon);
                } else {
                    viewHolder.mIvType.setImageResource(0);
                }
                // The image is reset before hiding so a recycled cell does not keep the previous
                // row's picture.
                viewHolder.mIvPhoto.setImageResource(0);
                viewHolder.mIvPhoto.setVisibility(View.GONE);
                viewHolder.mTvWeek.setTextColor(mContext.getResources().getColor(R.color.black21));
                viewHolder.mTvDate.setTextColor(mContext.getResources().getColor(R.color.black21));
            }
            //如果是选择模式才显示多选按钮否则隐藏
            if (isSelected) {
                viewHolder.mRbSelected.setVisibility(View.VISIBLE);
                if (showItem.isChecked()) {
                    //如果是设置选中
                    viewHolder.mRbSelected.setChecked(true);
                } else {
                    //如果是没设置选中
                    viewHolder.mRbSelected.setChecked(false);
                }
            } else {
                viewHolder.mRbSelected.setVisibility(View.GONE);
            }
            // The listener captures this bind's position and row, so a later click reports them
            // until the holder is bound again.
            viewHolder.mItem.setOnClickListener(v -> {
                CalendarBodyViewHolder tempHolder = (CalendarBodyViewHolder) holder;
                itemClick(position, showItem, tempHolder.mRbSelected, tempHolder.mItem);
            });
        } else if (holder instanceof CalendarHeadViewHolder) {
            //说明是头部
            CalendarHeadViewHolder tempHolder = (CalendarHeadViewHolder) holder;
            HomeItemTimeTable homeItemTimeTable = mShowItems.get(position);
            if (homeItemTimeTable == null) return;
            // The header text is the year followed by 年, then the month followed by 月.
            tempHolder.mTvTitle.setText(
                    homeItemTimeTable.getYear() + "年" + homeItemTimeTable.getMoon() + "月");
        } else if (holder instanceof TimeLineModeViewHolder) {
            HomeItemTimeTable homeItemTimeTable = mShowItems.get(position);
            if (homeItemTimeTable == null) return;
            // The typeface is built from the asset on every timeline bind.
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/optima.ttc");
            //说明是时间线模式
            if (position == 0) {
                //说明是第一条数据 需要顶部div不显示
                ((TimeLineModeViewHolder) holder).mViewTopLine.setVisibility(View.INVISIBLE);
            } else {
                ((TimeLineModeViewHolder) holder).mViewTopLine.setVisibility(View.VISIBLE);
            }
            // Only the last row shows the footer. Its counts come from the DAO each time that row
            // is bound, with argument 1 reported as major events and 0 as daily moments.
            if (position == mShowItems.size() - 1) {
                //说明是最后一条 需要底部文字需要显示
                ((TimeLineModeViewHolder) holder).mRlBottomLine.setVisibility(View.VISIBLE);
                int smallBigDayCount = HomeTimeItemDao.queryBigDayCount(mContext, 0);
                int bigBigDayCount = HomeTimeItemDao.queryBigDayCount(mContext, 1);
                ((TimeLineModeViewHolder) holder).mTvRecordCount.setText(
                        "已记录" + bigBigDayCount + "段大事记\n已记录" + smallBigDayCount + "段日常时光");
            } else {
                ((TimeLineModeViewHolder) holder).mRlBottomLine.setVisibility(View.GONE);
            }
            // The date shows the row's timestamp formatted as yyyy-MM-dd.
            String timeStamp = homeItemTimeTable.getTimeStamp();
            TimeLineModeViewHolder tempHolder = (TimeLineModeViewHolder) holder;
            tempHolder.mTvDate.setTypeface(typeface);
            tempHolder.mTvDate.setText(DateUtils.getSdfTime(timeStamp, "yyyy-MM-dd"));
            // An isBigDay of 0 hides the marker; any other value shows it.
            if (homeItemTimeTable.getIsBigDay() == 0) {
                ((TimeLineModeViewHolder) holder).mTvBigDateText.setVisibility(View.GONE);
            } else {
                ((TimeLineModeViewHolder) holder).mTvBigDateText.setVisibility(View.VISIBLE);
            }
            String imagePath = homeItemTimeTable.getImagePath();
            if (CommonUtils.StringHasVluse(imagePath)) {
                ((TimeLineModeViewHolder) holder).mCIvPhoto.setVisibility(View.VISIBLE);
                // Importing rows show the launcher icon here, not the import placeholder used in
                // calendar cells.
                if (imagePath.equals(IMPROTING)) {
                    //显示正在导入的默认图片
                    Glide.with(mContext)
                            .load(R.mipmap.icon_launcher)
                            .into(tempHolder.mCIvPhoto);
                } else {
                    Glide.with(mContext)
                            .load(imagePath)
                            .into(tempHolder.mCIvPhoto);
                }
            } else {
                ((TimeLineModeViewHolder) holder).mCIvPhoto.setVisibility(View.GONE);
            }
            // The diary text is shown only when it is non-empty.
            String videoDiary = homeItemTimeTable.getVideoDiary();
            if (CommonUtils.StringHasVluse(videoDiary)) {
                ((TimeLineModeViewHolder) holder).mTvDiary.setVisibility(View.VISIBLE);
                ((TimeLineModeViewHolder) holder).mTvDiary.setText(videoDiary);
            } else {
                ((TimeLineModeViewHolder) holder).mTvDiary.setVisibility(View.GONE);
            }
            ((TimeLineModeViewHolder) holder).mItem.setOnClickListener(view -> {
                // Timeline rows pass no radio button to itemClick.
                itemClick(position, homeItemTimeTable, null,
                        ((TimeLineModeViewHolder) holder).mItem);
            });
        }
    }

    /**
     * Stops the photo animation started in binding when the cell leaves the window, since
     * fillAfter would otherwise keep its end state on the view.
     */
    @Override public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof CalendarBodyViewHolder) {
            ((CalendarBodyViewHolder) holder).mIvPhoto.clearAnimation();
        }
    }

    /**
     * Does nothing unless a listener is set. In selection mode a checked row lowers mSelectCount
     * and an unchecked one raises it. If the count has reached the cap, a toast shows and the
     * listener is not called. Example: with a cap of 3 and three rows checked, clicking a fourth
     * unchecked row only shows the toast, while clicking a checked row drops the count to 2.
     */
    private void itemClick(int position, HomeItemTimeTable homeItemTimeTable, RadioButton radioButton,
            View item) {
        if (mOnItemClickListener != null) {
            //如果现在是选择模式
            if (isSelected) {
                boolean isChecked = homeItemTimeTable.isChecked();
                if (isChecked) {
                    //如果选中了，点击的时候就去除
                    mSelectCount--;
                } else {
                    if (mSelectCount >= mMaxSelectedCount) {
                        ToastUtil.showToast(mContext, "最多可选择" + mMaxSelectedCount + "个日期素材");
                        return;
                    }
                    //如果是没选中的就设置选中
                    mSelectCount++;
                }
                // The checked flag and the button are flipped only when a radio button is passed,
                // which calendar day cells do; for timeline rows only the count changes.
                if (radioButton != null) {
                    radioButton.setChecked(!isChecked);
                    homeItemTimeTable.setChecked(!isChecked);
                }
            }
            // The listener gets the whole live list, not just the clicked row.
            mOnItemClickListener.onItemClick(position, mShowItems, item);
        }
    }

    public void setMaxSelectedCount(int maxSelectedCount) {
        mMaxSelectedCount = maxSelectedCount;
    }

    /**
     * Positions past the end are ignored. The removal is batched and followed by a full refresh,
     * and exceptions are swallowed.
     */
    public void removePositionItem(int position) {
        if (position > mShowItems.size() - 1) {
            return;
        }
        try {
            mShowItems.beginBatchedUpdates();
            mShowItems.removeItemAt(position);
            mShowItems.endBatchedUpdates();
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Checks only calendar day cells and sets the count to how many there are, without applying
     * the cap; with 2 headers and 10 day cells the count becomes 10.
     */
    public void setAllSelect() {
        int selectedCount = 0;
        for (int i = 0; i < mShowItems.size(); i++) {
            HomeItemTimeTable homeItemTimeTable = mShowItems.get(i);
            if (homeItemTimeTable.getDataType() == CALENDAR_BODY_TYPE) {
                //说明是日期元素这种模式，就都设置为已选择
                mShowItems.get(i).setChecked(true);
                selectedCount++;
            }
        }
        mSelectCount = selectedCount;
        notifyDataSetChanged();
    }

    /**
     * Puts a changed row back into the list and returns its new position, or -1 when the row was
     * dropped. SortedList.add places the row by sort order and replaces an entry that the list's
     * callback reports as the same item.
     */
    public int upDataAdapter(HomeItemTimeTable homeItemTimeTable) {
        int itemPosition = getItemPosition(homeItemTimeTable);
        if (itemPosition > mShowItems.size() - 1) return itemPosition;
        String videoPath = homeItemTimeTable.getVideoPath();
        boolean isHaveVideo = CommonUtils.StringHasVluse(videoPath);
        String videoDiary = homeItemTimeTable.getVideoDiary();
        boolean isHaveDiary = CommonUtils.StringHasVluse(videoDiary);
        // Calendar mode keeps every row; timeline mode keeps only rows that have a video or a
        // diary.
        if (currentShowMode == 0 || isHaveDiary || isHaveVideo) {
            try {
                mShowItems.beginBatchedUpdates();
                mShowItems.add(homeItemTimeTable);
                mShowItems.endBatchedUpdates();
                //获取真是Item的位置
                itemPosition = getItemPosition(homeItemTimeTable);
                if (currentShowMode == 0) {
                    //如果现在是处于日历模式，只刷新这一个
                    notifyItemChanged(itemPosition);
                } else {
                    // The whole list is refreshed unless isNewUserFirst is set; in that case only
                    // the row after the updated one is notified.
                    if (!isNewUserFirst) {
                        notifyDataSetChanged();
                    } else {
                        notifyItemChanged(itemPosition + 1);
                    }
                }
            } catch (Exception e) {
            }
        } else if (currentShowMode == 1 && !isHaveDiary && !isHaveVideo) {
            //时间线模式下没有视频也没有日记的数据需要删除
            removePositionItem(itemPosition);
            // -1 tells the caller that the row left the timeline.
            itemPosition = -1;
        }
        return itemPosition;
    }

    /**
     * Unchecks every row, headers included, and resets the count to zero.
     */
    public void setCancelAllSelect() {
        int selectedCount = 0;
        for (int i = 0; i < mShowItems.size(); i++) {
            mShowItems.get(i).setChecked(false);
        }
        mSelectCount = selectedCount;
        notifyDataSetChanged();
    }

    /**
     * Collects checked rows whose video path points to an existing file, each paired with its date
     * as yyyy-MM-dd; checked rows without such a file are skipped.
     */
    public ArrayList<EditVideoIntentBean.VideoInfo> getSelectAllItemPath() {
        ArrayList<EditVideoIntentBean.VideoInfo> videoInfos = new ArrayList<>();
        for (int i = 0; i < mShowItems.size(); i++) {
            HomeItemTimeTable homeItemTimeTable = mShowItems.get(i);
            if (homeItemTimeTable.isChecked() &&
                    FileUtils.isFileAndExists(homeItemTimeTable.getVideoPath())) {
                videoInfos.add(new EditVideoIntentBean.VideoInfo(homeItemTimeTable.getVideoPath(),
                        DateUtils.getSdfTime(homeItemTimeTable.getTimeStamp(), "yyyy-MM-dd")));
            }
        }
        return videoInfos;
    }

    /**
     * Returns the checked rows of any type, in list order, in a new list.
     */
    public List<HomeItemTimeTable> getAllSelectList() {
        List<HomeItemTimeTable> currentShowItems = new ArrayList<>();
        for (int i = 0; i < mShowItems.size(); i++) {
            HomeItemTimeTable homeItemTimeTable = mShowItems.get(i);
            if (homeItemTimeTable.isChecked()) {
                currentShowItems.add(homeItemTimeTable);
            }
        }
        return currentShowItems;
    }

    /**
     * Counts calendar day cells that have a non-empty video path; rows of any other data type are
     * not counted.
     */
    public int getHaveDataItemCount() {
        int count = 0;
        for (int i = 0; i < mShowItems.size(); i++) {
            HomeItemTimeTable homeItemTimeTable = mShowItems.get(i);
            if (homeItemTimeTable.getDataType() == CALENDAR_BODY_TYPE &&
                    CommonUtils.StringHasVluse(mShowItems.get(i).getVideoPath())) {
                count++;
            }
        }
        return count;
    }

    public int getSelectCount() {
        return mSelectCount;
    }

    /**
     * Returns the adapter's own list instance, not a copy.
     */
    public SortedList<HomeItemTimeTable> getAllData() {
        return mShowItems;
    }

    /**
     * Empties the list and redraws; mSelectCount is left as it was.
     */
    public void cleanAllData() {
        mShowItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Null gives -1; otherwise the result is SortedList.indexOf, which also returns -1 when the
     * row is absent.
     */
    public int getItemPosition(HomeItemTimeTable homeItemTimeTable) {
        if (homeItemTimeTable == null) {
            return -1;
        }
        return mShowItems.indexOf(homeItemTimeTable);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override public int getItemCount() {
        // Zero until setSortedList has been called.
        return mShowItems == null ? 0 : mShowItems.size();
    }

    /**
     * An out-of-range position returns null instead of throwing.
     */
    public HomeItemTimeTable getItem(int position) {
        try {
            return mShowItems.get(position);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Receives the clicked position, the adapter's live list and the clicked row view.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, SortedList<HomeItemTimeTable> showItems, View item);
    }

    private NotifyListDoneListener mNotifyListDoneListener;

    /**
     * Called at the end of every setList, whether the rows were applied or the update threw.
     */
    public interface NotifyListDoneListener {
        void notifyDateChangeDone();
    }
}
