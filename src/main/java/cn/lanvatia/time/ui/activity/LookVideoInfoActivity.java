/*
 * Shows a vertical, page-snapping list of day entries that have a video, opened at the entry
 * passed in the intent, and keeps a side panel (date, plans, tags, diary) in step with whichever
 * page is shown. initRecyclerView loads and orders the list, and each time scrolling settles it
 * sets mTimeTable from the first visible item and calls updateChangeUi, which redraws the panel
 * and starts playback in the snapped page. mTimeTable is the shared state read by the panel, the
 * edit and share buttons, and onResume, which reloads it by its day and then refreshes or removes
 * its page. Playback goes through the GSYVideoManager singleton, which is paused, resumed and
 * released with the activity lifecycle, and also released when the playing page scrolls off
 * screen. A one-time swipe guide bounces until tapped, and the tap stores a flag so the guide
 * stays hidden on later visits.
 */
package cn.lanvatia.time.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.DonePlanTextAdapter;
import cn.lanvatia.time.adapter.LookDetailAdapter;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.bean.AddVideoActBean;
import cn.lanvatia.time.dao.HomeTimeItemDao;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.db.VideoTagTable;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.SPUtils;
import cn.lanvatia.time.utils.ShareUtils;
import cn.lanvatia.time.widget.EmptyControlVideo;
import cn.lanvatia.time.widget.MaxHeightScrollView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.Collections;
import java.util.List;

public class LookVideoInfoActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private ImageView mIvEdit;
    private RecyclerView mRvPlan;
    private TagFlowLayout mTagFlowLayout;
    private MaxHeightScrollView mScrollView;
    private TextView mTvVideoDiary;
    private LinearLayout mLlPlan;
    private LinearLayoutManager mLinearLayoutManager;
    private TextView mTvDate;
    /**
     * Snaps the list one page at a time; updateChangeUi asks it for the snapped page so it can
     * start that page's video.
     */
    private PagerSnapHelper mSnapHelper;
    /**
     * Swipe guide overlay, visible only until the user taps it once.
     */
    private RelativeLayout mRlMoveGuide;
    private ImageView mIvMoveHead;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_time_photo_look;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the shared player while this screen is hidden, for example while the edit screen
        // opened from iv_edit is in front.
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A null entry means initData returned early, so there is nothing to refresh.
        if (mTimeTable != null) {
            // Re-reads the entry for the same day, because the edit screen may have changed its
            // details or removed its video.
            mTimeTable = HomeTimeItemDao.queryCalendarOneDay(context, DateUtils.getSdfTime(mTimeTable.getTimeStamp(), "yyyy-MM-dd"));

            if (mLinearLayoutManager != null) {
                int position = mLinearLayoutManager.findFirstVisibleItemPosition();
                if (position >= 0) {
                    // If the entry still has a video, it replaces the visible page and replays;
                    // otherwise that page is dropped from the list.
                    if (CommonUtils.StringHasVluse(mTimeTable.getVideoPath())) {
                        mLookDetailAdapter.setData(position, mTimeTable);
                        mLookDetailAdapter.setAuto(true);
                        mLookDetailAdapter.notifyItemChanged(position);
                    } else {
                        mLookDetailAdapter.remove(position);

                        // With the last page removed there is nothing left to show, so the screen
                        // closes.
                        if (mLookDetailAdapter.getItemCount() == 0) {
                            finish();
                            return;
                        }

                        // The list has not been laid out again yet, so the page that takes the
                        // removed one's place is taken from the index: the next page, or the last.
                        position = Math.min(position, mLookDetailAdapter.getItemCount() - 1);
                        mTimeTable = (HomeItemTimeTable) mLookDetailAdapter.getItem(position);
                    }
                }
            }

            updateChangeUi();
        }

        GSYVideoManager.onResume(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the shared player when the screen goes away, so no video keeps playing after it.
        GSYVideoManager.releaseAllVideos();
    }


    /**
     * Does nothing when the bean or its entry is null, so this screen is only opened with an entry
     * to show.
     */
    public static void startActivity(Activity activity, AddVideoActBean addVideoBean) {
        if (addVideoBean == null) {
            return;
        }

        if (addVideoBean.getTimeTable() == null) {
            return;
        }

        Intent intent = new Intent(activity, LookVideoInfoActivity.class);
        intent.putExtra("addVideoBeanExtra", addVideoBean);
        activity.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // When a new intent reaches this instance, the passed entry replaces the visible page in
        // place rather than rebuilding the list.
        AddVideoActBean addVideoBean = (AddVideoActBean) intent.getSerializableExtra("addVideoBeanExtra");
        if (addVideoBean == null) {
            return;
        }

        mTimeTable = addVideoBean.getTimeTable();
        if (mTimeTable == null) {
            return;
        }

        if (mLinearLayoutManager != null) {
            // Returns -1 when no item is laid out; in that case only the panel is refreshed.
            int position = mLinearLayoutManager.findFirstVisibleItemPosition();
            if (position >= 0) {
                mLookDetailAdapter.setData(position, mTimeTable);
                mLookDetailAdapter.setAuto(true);
                mLookDetailAdapter.notifyItemChanged(position);
            }
        }

        updateChangeUi();
    }

    /**
     * Renders each tag as a white chip prefixed with "#", so a tag "run" shows as "#run".
     */
    private class TagFmAdapter extends TagAdapter<VideoTagTable> {
        public TagFmAdapter(List<VideoTagTable> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, VideoTagTable classInfo) {

            View coverView = LayoutInflater.from(context).inflate(R.layout.layout_video_tag2, null);
            TextView tvVideoTag = coverView.findViewById(R.id.tv_video_tag);
            tvVideoTag.setTextColor(ContextCompat.getColor(context, R.color.white));
            String showTag = "#" + classInfo.getVideoTag();
            tvVideoTag.setText(showTag);
            return coverView;
        }
    }

    /**
     * Entry whose details the panel shows. It is set in initData and onNewIntent, replaced when
     * scrolling settles, and reloaded in onResume.
     */
    private HomeItemTimeTable mTimeTable;

    @Override
    protected void initView(Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setNestedScrollingEnabled(false);
        mIvEdit = (ImageView) findViewById(R.id.iv_edit);
        mRvPlan = (RecyclerView) findViewById(R.id.rv_plan);
        mTagFlowLayout = (TagFlowLayout) findViewById(R.id.tag_flow_layout);
        mScrollView = (MaxHeightScrollView) findViewById(R.id.scr_view);
        mTvVideoDiary = (TextView) findViewById(R.id.tv_video_diary);
        mLlPlan = (LinearLayout) findViewById(R.id.ll_plan);
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mRlMoveGuide = (RelativeLayout) findViewById(R.id.rl_move_guide);
        mIvMoveHead = (ImageView) findViewById(R.id.iv_move_head);
        mIvEdit.setOnClickListener(this);
        mRlMoveGuide.setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.iv_finish).setOnClickListener(this);

        isShowMoveGuide();
    }

    @Override
    protected void initData() {
        AddVideoActBean addVideoBean = (AddVideoActBean) getIntent().getSerializableExtra("addVideoBeanExtra");
        if (addVideoBean == null) {
            return;
        }

        mTimeTable = addVideoBean.getTimeTable();
        if (mTimeTable == null) {
            return;
        }

        setToolbarTitleAndBack(LookVideoInfoActivity.this, true, DateUtils.getSdfTime(mTimeTable.getTimeStamp(), "yyyy年MM月dd日") + " " + mTimeTable.getWeek());
        mRvPlan.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mDonePlanTextAdapter = new DonePlanTextAdapter();
        mRvPlan.setAdapter(mDonePlanTextAdapter);

        initRecyclerView();
    }

    private LookDetailAdapter mLookDetailAdapter;

    private void initRecyclerView() {
        // Only entries with a video under the current times name are paged through.
        String currenttimesName = CommonUtils.getCurrentTimesName(context);
        List<HomeItemTimeTable> list = HomeTimeItemDao.queryTimeLineHasVideoList(context, currenttimesName);
        // Uses HomeItemTimeTable's natural order; when the show mode is 1, the order is reversed
        // afterwards.
        Collections.sort(list);

        //给数据加了反转逻辑
        int currentShowMode = CommonUtils.getCurrentShowMode(context);
        if (currentShowMode == 1) {
            Collections.reverse(list);
        }

        // indexOf matches the opened entry through HomeItemTimeTable's equals, so the list opens
        // on that entry's page.
        int position = list.indexOf(mTimeTable);

        mSnapHelper = new PagerSnapHelper();
        mSnapHelper.attachToRecyclerView(mRecyclerView);

        mLinearLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mLookDetailAdapter = new LookDetailAdapter(list);
        mRecyclerView.setAdapter(mLookDetailAdapter);
        //滚动到我们点击的item
        mRecyclerView.scrollToPosition(position);
        mLookDetailAdapter.setAuto(true);
        // The list has not been laid out yet, so findSnapView may return null here; in that case
        // only the panel is filled.
        updateChangeUi();

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // When scrolling stops, the page at the first visible position recorded by the
                // last onScrolled becomes the current entry.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mTimeTable = (HomeItemTimeTable) mLookDetailAdapter.getItem(mFirstVisibleItem);
                    updateChangeUi();
                }
            }

            // Visible range from the latest onScrolled call; both stay 0 until the list scrolls.
            private int mFirstVisibleItem, mLastVisibleItem;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mFirstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                mLastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();

                //有视频在播放
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    int position = GSYVideoManager.instance().getPlayPosition();
                    //对应的播放列表TAG
                    if (GSYVideoManager.instance().getPlayTag().equals("LookDetailAdapter")) {
                        //当前播放的位置
                        if ((position < mFirstVisibleItem || position > mLastVisibleItem)) {
                            //如果滑出去了上面或者下面
                            if (!GSYVideoManager.isFullState(LookVideoInfoActivity.this)) {
                                GSYVideoManager.releaseAllVideos();
                                //调整当前显示的视频控制按钮以及封面
                                mLookDetailAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });
    }

    private void updateChangeUi() {
        if (mTimeTable == null) {
            return;
        }

        String englishMonth = DateUtils.getEnglishMonth(DateUtils.getSdfTime(mTimeTable.getTimeStamp(), "yyyy-MM-dd"));
        String monthdf = DateUtils.getSdfTime(mTimeTable.getTimeStamp(), "yyyy.MM.dd");

        // The date font is loaded from assets each time the panel is refreshed.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ahkio_bold_date.otf");

        mTvDate.setTypeface(typeface);
        // Two lines: the English month name above the date in "yyyy.MM.dd" form.
        mTvDate.setText(englishMonth + "\n" + monthdf);
        // Starts the video in the snapped page by finding its EmptyControlVideo through the
        // "LookDetailAdapter" tag, the same tag the scroll listener checks.
        View viewByPosition = mSnapHelper.findSnapView(mLinearLayoutManager);

        if (viewByPosition != null) {
            EmptyControlVideo killViewHolder1 = viewByPosition.findViewWithTag("LookDetailAdapter");
            killViewHolder1.setIvPlayIcon(true);
            killViewHolder1.startPlayLogic();
        }

        // The plans row is shown only when the entry has desires; otherwise it is hidden.
        if (CommonUtils.ListHasVluse(mTimeTable.getDesire())) {
            mLlPlan.setVisibility(View.VISIBLE);
            mDonePlanTextAdapter.setNewData(mTimeTable.getDesire());
        } else {
            mLlPlan.setVisibility(View.GONE);
        }

        // The tag row is shown only when the entry has tags; a new adapter is set on each refresh.
        List<VideoTagTable> videoTagList = mTimeTable.getVideoTagList();
        if (CommonUtils.ListHasVluse(videoTagList)) {
            mTagFlowLayout.setVisibility(View.VISIBLE);
            mTagFlowLayout.setAdapter(new TagFmAdapter(videoTagList));
        } else {
            mTagFlowLayout.setVisibility(View.GONE);
        }

        // The diary block is shown only when the diary text is not empty.
        if (CommonUtils.StringHasVluse(mTimeTable.getVideoDiary())) {
            mScrollView.setVisibility(View.VISIBLE);
            mTvVideoDiary.setText(mTimeTable.getVideoDiary());
        } else {
            mScrollView.setVisibility(View.GONE);
        }
    }

    private DonePlanTextAdapter mDonePlanTextAdapter;

    @Override
    public void onBackPressed() {
        // When the player leaves fullscreen, the back press is consumed there and the screen stays
        // open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_edit:
                // Opens the edit screen in edit mode for the current entry; onResume reloads that
                // entry when the user comes back.
                AddVideoActBean addVideoActBean = new AddVideoActBean(mTimeTable);
                addVideoActBean.setHandlerType(AddVideoEditInfoActivity.handlerType_edit);
                AddVideoEditInfoActivity.startActivity(LookVideoInfoActivity.this, addVideoActBean, null);
                break;
            case R.id.iv_share:
                // 分享当前时光卡片
                ShareUtils.shareHomeImteCardImage(LookVideoInfoActivity.this, mTimeTable.getImagePath(), mTimeTable.getTimeStamp());
                break;

            case R.id.iv_finish:
                finish();
                break;

            case R.id.rl_move_guide:
                // Records that the guide was dismissed; isShowMoveGuide reads the same key, which
                // defaults to false.
                SPUtils.saveBoolean(context, "SPKEY10013", true);
                mIvMoveHead.clearAnimation();
                mRlMoveGuide.setVisibility(View.GONE);
                break;
        }
    }

    private void isShowMoveGuide() {
        // The guide is shown and animated until the flag has been saved once.
        boolean isMoveGuid = SPUtils.getBoolean_false(context, "SPKEY10013");
        if (!isMoveGuid) {
            mRlMoveGuide.setVisibility(View.VISIBLE);
            startUpDownMoveAnim();
        } else {
            mRlMoveGuide.setVisibility(View.GONE);
        }
    }

    /**
     * 上下移动动画
     */
    private void startUpDownMoveAnim() {
        // Moves the head icon from its place down by 1.5 times its own height, taking 600 ms for
        // each pass.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.5f);
        translateAnimation.setDuration(600);
        translateAnimation.setRepeatCount(Integer.MAX_VALUE);//动画重复次数
        translateAnimation.setRepeatMode(Animation.RESTART);
        // This call replaces the RESTART set just above, so the icon bounces down and back up.
        // With Integer.MAX_VALUE repeats it keeps bouncing until clearAnimation is called on tap.
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setInterpolator(context, android.R.anim.decelerate_interpolator);//由快到慢
        mIvMoveHead.startAnimation(translateAnimation);// 开始上下移动动画
    }
}
