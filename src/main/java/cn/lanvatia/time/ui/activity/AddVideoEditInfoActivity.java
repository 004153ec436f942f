/*
 * Edits one day's entry: its media (a video, or an image that is turned into a video), a diary of
 * up to 200 characters, tags, a "big day" flag and plan items to mark done. The static
 * startActivity sends the caller either here or to the view-only screen. mvpInitData reloads the
 * day's row from HomeTimeItemDao and may open the album straight away. Picked media then passes
 * through onActivityResult to the video or image editor, and the result comes back into
 * mHomeCurrentDateBean, the shared record that every edit changes and that upDataActivityUi
 * redraws from. Tag changes arrive as EventBus events, which are registered in mvpResView and
 * unregistered in onDestroy. A visible Done button marks unsaved changes: back presses then go to
 * the presenter, and saveCurrent hands the record to ChangeVideoInfoUtils and returns it through
 * obtainPathResult.
 */
package cn.lanvatia.time.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.EditItemPlanAdapter;
import cn.lanvatia.time.base.MvpBaseActivity;
import cn.lanvatia.time.bean.AddVideoActBean;
import cn.lanvatia.time.bean.AlbumPhotoInfoBean;
import cn.lanvatia.time.bean.CutDoneDataBean;
import cn.lanvatia.time.bean.EBusNewTags;
import cn.lanvatia.time.bean.EditImageIntentBean;
import cn.lanvatia.time.bean.EditVideoIntentBean;
import cn.lanvatia.time.bean.MyPlanBean;
import cn.lanvatia.time.bean.SelectPhotoIntentBean;
import cn.lanvatia.time.bean.VideoPlayerBean;
import cn.lanvatia.time.dao.HomeTimeItemDao;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.db.VideoTagTable;
import cn.lanvatia.time.nvsutils.NvsTimeLineUtils;
import cn.lanvatia.time.presenter.AddVideoEditInfoPresenter;
import cn.lanvatia.time.ui.view.AddVideoEditInfoView;
import cn.lanvatia.time.utils.ChangeVideoInfoUtils;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.FileUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.meicam.sdk.NvsStreamingContext;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加视频/图片的编辑界面
 */
public class AddVideoEditInfoActivity
        extends MvpBaseActivity<AddVideoEditInfoView, AddVideoEditInfoPresenter>
        implements View.OnClickListener,
        AddVideoEditInfoView, BaseQuickAdapter.OnItemClickListener {

    /**
     * Transition name given both to the caller's view and to mIvHavePhoto, so the scene transition
     * started in startActivity links the two.
     */
    public static final String OPTION_VIEW = "OPTION_VIEW";
    /**
     * Extra key for the AddVideoActBean that startActivity puts in and mvpInitData reads back.
     */
    public static final String addVideoBeanExtra = "addVideoBeanExtra";
    /**
     * Result extra key: the success callback in saveCurrent writes it, and obtainPathResult reads
     * it.
     */
    public static final String addSuccItemBeanExtra = "addSuccItemBeanExtra";
    public static final int add_photo_succ_code = 10001;

    /**
     * 直接打开相册
     */
    public static int handlerType_open_album = 101;
    /**
     * 编辑模式
     */
    public static int handlerType_edit = 102;

    /**
     * The checked state is kept equal to the record's isBigDay value by setRbCheck.
     */
    private ToggleButton mTbBigDay;
    /**
     * Got in mvpResView and used by upDataVideo to grab a cover frame from a video.
     */
    private NvsStreamingContext mStreamingContext;

    /**
     * 是否进入详情
     */
    private boolean mIntoDetail;
    private EditText mEtInputDiary;
    private LinearLayout mLlNoPhoto;
    private ImageView mIvHavePhoto;
    /**
     * The day record under edit. mvpInitData replaces the passed-in copy with the row queried by
     * date, and every change goes into this object until saveCurrent.
     */
    private HomeItemTimeTable mHomeCurrentDateBean;
    /**
     * Besides saving, its visibility is the dirty flag: when it is VISIBLE, finishActivity and
     * onKeyDown ask the presenter instead of leaving.
     */
    private TextView mTvDone;
    private TagFlowLayout mTagFlowLayout;
    /**
     * Lets the diary click reveal the cursor only once. mvpInitData sets cursor visibility
     * directly without touching this flag.
     */
    private boolean etCursorVisible = false;
    private TextView mTvMyDiary;
    private ScrollView mScrollView;
    private ImageView mIvPlayVideo;
    private ImageView mIvDeleteVideo;
    private TextView mTvBigDayHint;
    private RelativeLayout mRlTagView;
    /**
     * Tags shown in the flow layout. The EventBus handler replaces the list, delVideo empties it,
     * and saveCurrent passes it on for saving.
     */
    private List<VideoTagTable> mVideoTagList;
    private RelativeLayout mRlNoTag;
    private LinearLayout mLlShowTag;
    private RelativeLayout mRlAddPhoto;
    private RelativeLayout mRlBigDayView;
    private TextView mTvClickTag;
    private TextView mTvClickBigDay;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in mvpResView, so the destroyed screen gets no more tag
        // events.
        EventBus.getDefault().unregister(this);
    }

    public static void startActivity(Activity activity,
                                     AddVideoActBean addVideoActBean,
                                     View optionView) {
        // A missing bean or time table makes the call do nothing at all.
        if (addVideoActBean == null) {
            return;
        }
        HomeItemTimeTable homeItemTimeTable = addVideoActBean.getTimeTable();
        if (homeItemTimeTable == null) {
            return;
        }
        // This screen opens for the edit or open-album types, or when the record has neither a
        // video path nor an image path. Example: some other type with a video path set falls to
        // the else branch and opens the view-only screen.
        if (addVideoActBean.getHandlerType() == handlerType_edit
                || addVideoActBean.getHandlerType() == handlerType_open_album
                || (!CommonUtils.StringHasVluse(homeItemTimeTable.getVideoPath())
                && !CommonUtils.StringHasVluse(homeItemTimeTable.getImagePath()))) {
            Intent intent = new Intent(activity, AddVideoEditInfoActivity.class);
            intent.putExtra(addVideoBeanExtra, addVideoActBean);
            // The shared-element transition is used only when a source view is given and a video
            // exists. Otherwise it is a plain start, and both ways keep the request code.
            if (optionView != null
                    && CommonUtils.StringHasVluse(homeItemTimeTable.getVideoPath())) {
                ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat
                        .makeSceneTransitionAnimation(activity, optionView, OPTION_VIEW);
                ActivityCompat.startActivityForResult(activity, intent,
                        addVideoActBean.getRequestCode(), transitionActivityOptions.toBundle());
            } else {
                activity.startActivityForResult(intent, addVideoActBean.getRequestCode());
            }
        } else {
            //已有视频或图片,进入查看界面
            LookVideoInfoActivity.startActivity(activity, addVideoActBean);
        }
    }


    @Override
    public int mvpResView() {
        // Registering here is matched by onDestroy. The streaming context is fetched before any
        // upDataVideo call can need it.
        EventBus.getDefault().register(this);
        mStreamingContext = NvsTimeLineUtils.getNvsStreamingContext(this);
        return R.layout.activity_add_time_photo_edit;
    }

    @Override
    public void mvpInitView(Bundle savedInstanceState) {
        // The plan views (mRlPlan, mRvPlan, mTvPlanCountHint) are declared further down, beside
        // the request codes.
        mLlNoPhoto = findViewById(R.id.ll_no_photo);
        mIvHavePhoto = findViewById(R.id.iv_have_photo);
        mRlAddPhoto = findViewById(R.id.rl_add_photo);
        mTvDone = findViewById(R.id.tv_toolbar_done);
        mTagFlowLayout = findViewById(R.id.tag_flow_layout);
        mEtInputDiary = findViewById(R.id.et_input_diary);
        mIvPlayVideo = findViewById(R.id.iv_play_video);
        mIvDeleteVideo = findViewById(R.id.iv_delete_video);
        mTvMyDiary = findViewById(R.id.tv_my_diary);
        mTbBigDay = findViewById(R.id.toggle_button);
        mScrollView = findViewById(R.id.scroll_view);
        mTvBigDayHint = findViewById(R.id.tv_big_day_hint);
        mRlTagView = findViewById(R.id.rl_tag_view);
        mRlNoTag = findViewById(R.id.rl_no_tag);
        mLlShowTag = findViewById(R.id.ll_show_tag);
        mRlBigDayView = findViewById(R.id.rl_big_day_view);
        mTvClickTag = findViewById(R.id.tv_click_tag);
        mTvClickBigDay = findViewById(R.id.tv_click_big_day);
        mRlPlan = findViewById(R.id.rl_plan);
        mRvPlan = findViewById(R.id.rv_plan);
        mTvPlanCountHint = findViewById(R.id.tv_plan_count_hint);

        // The edit-tag text has no field. Its click goes to onClick and shares a branch with
        // rl_no_tag.
        findViewById(R.id.tv_edit_tag).setOnClickListener(this);

        mTvClickTag.setOnClickListener(this);
        mTvClickBigDay.setOnClickListener(this);
        mRlNoTag.setOnClickListener(this);
        mRlAddPhoto.setOnClickListener(this);
        mTvDone.setOnClickListener(this);
        mIvPlayVideo.setOnClickListener(this);
        mIvDeleteVideo.setOnClickListener(this);
        mEtInputDiary.setOnClickListener(this);
        mTbBigDay.setOnClickListener(this);
    }

    @Override
    public AddVideoEditInfoPresenter initPresenter() {
        return new AddVideoEditInfoPresenter();
    }

    /**
     * Request codes that onActivityResult matches: SELECTED_PHOTO_CODE for the album,
     * EDIT_PHOTO_CODE for the image editor.
     */
    public static final int EDIT_PHOTO_CODE = 103;
    public static final int SELECTED_PHOTO_CODE = 100;
    private RecyclerView mRvPlan;
    /**
     * Built by the presenter. Its selected list is read by onItemClick for the ten-item limit and
     * by saveCurrent for names and ids.
     */
    private EditItemPlanAdapter mEditItemPlanAdapter;
    private RelativeLayout mRlPlan;
    private TextView mTvPlanCountHint;


    @Override
    public void mvpInitData() {
        AddVideoActBean addVideoActBean =
                (AddVideoActBean) getIntent().getSerializableExtra(addVideoBeanExtra);
        // Without the extra bean there is nothing to edit, so the screen closes before any view is
        // filled.
        if (addVideoActBean == null) {
            finish();
            return;
        }
        presenter.handlerVideoTag();
        mIntoDetail = addVideoActBean.isIntoDetail();
        mHomeCurrentDateBean = addVideoActBean.getTimeTable();
        // The passed table only gives its timestamp. It is formatted as yyyy-MM-dd and used to
        // query the stored row for that day, so later edits apply to the database copy.
        String todayTime = DateUtils.getSdfTime(mHomeCurrentDateBean.getTimeStamp(), "yyyy-MM-dd");
        mHomeCurrentDateBean = HomeTimeItemDao.queryCalendarOneDay(context, todayTime);
        //判断是否启动直接添加图片/视频界面
        if ((addVideoActBean.getHandlerType() == handlerType_open_album
                || (!CommonUtils.StringHasVluse(mHomeCurrentDateBean.getVideoPath())
                && mHomeCurrentDateBean.getIsBigDay() == 0))
                && XXPermissions.isHasPermission(context, Permission.Group.STORAGE)) {
            SelectPhotoIntentBean selectPhotoIntentBean = new SelectPhotoIntentBean();
            selectPhotoIntentBean.setTopDate(DateUtils.getSdfTime(mHomeCurrentDateBean.getTimeStamp(), "yyyy-MM-dd"));
            CustomAlbumActivity.startActivity(this, SELECTED_PHOTO_CODE, selectPhotoIntentBean);
        }
        // Decides whether the Done button starts visible; upDataActivityUi applies it.
        boolean showDone = addVideoActBean.isShowDone();
        setToolbarTitleAndBack(this, true, "编辑");
        //视频标签
        mVideoTagList = mHomeCurrentDateBean.getVideoTagList();
        // The cursor starts visible only when there is diary text. An empty diary shows it after
        // the first click, through etCursorVisible.
        if (mHomeCurrentDateBean.getVideoDiary() != null
                && mHomeCurrentDateBean.getVideoDiary().length() > 0) {
            mEtInputDiary.setCursorVisible(true);
        } else {
            mEtInputDiary.setCursorVisible(false);
        }
        upDataActivityUi(mHomeCurrentDateBean, showDone);

        // The adapter is built and attached before requestPlanList, so setPlanAdapterData always
        // has an adapter to fill.
        mEditItemPlanAdapter = presenter.initPlanAdapter(mRvPlan);
        mRvPlan.setAdapter(mEditItemPlanAdapter);
        mEditItemPlanAdapter.setOnItemClickListener(this);

        presenter.requestPlanList();

        //监听edit_text输入
        mEtInputDiary.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any typing marks the screen dirty and writes the text straight into the record.
                // The counter shows length over 200; for example, 37 characters gives "(37/200)".
                mTvDone.setVisibility(View.VISIBLE);
                mHomeCurrentDateBean.setVideoDiary(s.toString());
                int length = s.length();
                mTvMyDiary.setText("(" + length + "/200)");
                // The big-day toggle needs a diary (see the toggle_button branch), so clearing the
                // text also clears the flag.
                if (!CommonUtils.StringHasVluse(s.toString())) {
                    //如果日记置为空,大事件也没有了
                    setRbCheck(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mScrollView.smoothScrollTo(0, 20);
        // Names the cover image so that a transition begun with OPTION_VIEW in startActivity ends
        // on it.
        ViewCompat.setTransitionName(mIvHavePhoto, OPTION_VIEW);
    }

    @Override
    public void upDataActivityUi(HomeItemTimeTable homeItemTimeTable, boolean showDone) {
        // Decides only whether Done is shown or hidden (INVISIBLE keeps its space). The rest is
        // redrawn from the record and mVideoTagList.
        if (showDone) {
            mTvDone.setVisibility(View.VISIBLE);
        } else {
            mTvDone.setVisibility(View.INVISIBLE);
        }
        // The media area depends on the cover image path, not the video path. With no cover, the
        // play and delete icons are hidden as well.
        if (!CommonUtils.StringHasVluse(homeItemTimeTable.getImagePath())) {
            mLlNoPhoto.setVisibility(View.VISIBLE);
            mIvHavePhoto.setVisibility(View.GONE);
            mIvPlayVideo.setVisibility(View.GONE);
            mIvDeleteVideo.setVisibility(View.GONE);
        } else {
            mLlNoPhoto.setVisibility(View.GONE);
            mIvHavePhoto.setVisibility(View.VISIBLE);
            mIvPlayVideo.setVisibility(View.VISIBLE);
            mIvDeleteVideo.setVisibility(View.VISIBLE);
            //显示封面
            String thumb = homeItemTimeTable.getImagePath();
            Glide.with(context).load(thumb).into(mIvHavePhoto);
        }

        // Same tag-panel choice as the tv_click_tag branch: the empty placeholder or the tag list.
        if (CommonUtils.ListHasVluse(mVideoTagList)) {
            mRlNoTag.setVisibility(View.GONE);
            mLlShowTag.setVisibility(View.VISIBLE);
        } else {
            mRlNoTag.setVisibility(View.VISIBLE);
            mLlShowTag.setVisibility(View.GONE);
        }
        // A new adapter is built on each redraw, so a replaced mVideoTagList shows up at once.
        mTagFlowLayout.setAdapter(new TagFmAdapter(mVideoTagList));
        // Resets the diary from the record and moves the cursor to the end. Once the watcher
        // exists, this also triggers it and shows Done.
        mEtInputDiary.setText(homeItemTimeTable.getVideoDiary());
        mEtInputDiary.setSelection(mEtInputDiary.getText().length());
        int length = mEtInputDiary.getText().length();
        mTvMyDiary.setText("(" + length + "/200)");
        // Goes through setRbCheck, which also writes isBigDay back, so toggle and record agree.
        setRbCheck(homeItemTimeTable.getIsBigDay() == 1);
    }

    @Override
    public void upDataVideo(String videoPath) {
        // Takes the frame at time 0 as the cover. Only when the callback runs does the record get
        // the local video and image paths, with both remote URLs set to empty strings, and the
        // screen redraw with Done shown.
        NvsTimeLineUtils.createVideoFrameRetriever(context, mStreamingContext,
                videoPath, 0L, (imagePath, bit) -> {
                    mHomeCurrentDateBean.setVideoPath(videoPath);
                    mHomeCurrentDateBean.setImagePath(imagePath);
                    mHomeCurrentDateBean.setImageUrl("");
                    mHomeCurrentDateBean.setVideoUrl("");
                    upDataActivityUi(mHomeCurrentDateBean, true);
                });
    }

    @Override
    public void gotoLookVideoPlay() {
        // Plays the local video path with the local cover as thumbnail, using mRlAddPhoto as the
        // transition view.
        VideoPlayerBean videoPlayerBean = new VideoPlayerBean();
        videoPlayerBean.setVideoUrl(mHomeCurrentDateBean.getVideoPath());
        videoPlayerBean.setVideoThumb(mHomeCurrentDateBean.getImagePath());
        VideoPlayActivity.startActivity(this, videoPlayerBean, mRlAddPhoto);
    }

    @Override
    public void delVideo() {
        // Deleting the video also clears the diary, file size, big-day flag and tags, as the
        // confirm dialog warns. The record is only changed in memory here.
        mHomeCurrentDateBean.setVideoPath(null);
        mHomeCurrentDateBean.setImagePath(null);
        mHomeCurrentDateBean.setImageUrl(null);
        mHomeCurrentDateBean.setVideoUrl(null);
        mHomeCurrentDateBean.setVideoDiary(null);
        mHomeCurrentDateBean.setFileSize(0L);
        mHomeCurrentDateBean.setIsBigDay(0);
        mVideoTagList.clear();
        // Redraws with Done shown, so the user still has to save for the delete to be stored.
        upDataActivityUi(mHomeCurrentDateBean, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled picker or editor changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECTED_PHOTO_CODE://选择了视频或者图片直接到达编辑界面
                    // Only the first picked item is used. An empty or null result shows a toast
                    // and returns.
                    presenter.hideAddPhotoDialog();
                    List<AlbumPhotoInfoBean> selectPhotoResult = CustomAlbumActivity.obtainPathResult(data);
                    if (!CommonUtils.ListHasVluse(selectPhotoResult)) {
                        showToast("图片错误");
                        return;
                    }
                    String selectImagePath = selectPhotoResult.get(0).getPath();
                    int mediaType = selectPhotoResult.get(0).getMediaType();
                    // 3: 视频, 1: 图片
                    if (mediaType == 3) {
                        EditVideoIntentBean intentBean = new EditVideoIntentBean(
                                new EditVideoIntentBean.VideoInfo(selectImagePath, ""),
                                EditVideoIntentBean.time_1s);
                        EditVideoActivity.startActivity(this, intentBean);
                    } else if (mediaType == 1) {
                        EditImageIntentBean bean = new EditImageIntentBean();
                        bean.setImagePath(selectImagePath);
                        ImageEditActivity.startActivity(this, EDIT_PHOTO_CODE, bean);
                    } else {
                        showToast("类型选择错误");
                    }
                    break;

                case EDIT_PHOTO_CODE://图片编辑完成,直接去添加视频
                    EditImageIntentBean editIntentBean = ImageEditActivity.obtainPathResult(data);
                    if (editIntentBean == null) {
                        return;
                    }
                    // The edited image goes to the presenter to become a video. The output path is
                    // the video save folder plus the file name plus "1s.mp4"; for example, a name
                    // of abc gives …abc1s.mp4. The day string comes from the record's timestamp.
                    String imagePath = editIntentBean.getImagePath();
                    String imageName = FileUtils.getFileName(imagePath);
                    String videoPath = FileUtils.getVideoSavePath() + imageName + "1s.mp4";
                    String currentDayNoFormat = DateUtils.getSdfTime(mHomeCurrentDateBean.getTimeStamp(), "yyyy-MM-dd");
                    presenter.compressImgChangeVideo(videoPath, editIntentBean, currentDayNoFormat);
                    break;
                case 4353://视频编辑完成返回
                    // The cut result only gives a video path; upDataVideo then takes a cover from
                    // it and stores both in the record.
                    CutDoneDataBean cutDoneDataBean = EditVideoActivity.obtainPathResult(data);
                    if (cutDoneDataBean == null) {
                        return;
                    }
                    String videoPath1 = cutDoneDataBean.getVideoPath();
                    upDataVideo(videoPath1);
                    break;
            }
        }
    }

    @Override
    protected void finishActivity() {
        // Toolbar back: with unsaved changes the presenter handles the prompt, otherwise the
        // normal back press runs.
        if (mTvDone.getVisibility() == View.VISIBLE) {
            presenter.backIsSave();
        } else {
            onBackPressed();
        }
    }

    /**
     * 保存数据
     */
    @Override
    public void saveCurrent() {
        // The watcher lets the text go over 200, so length is checked here. For example, 201
        // characters shows a toast and nothing is saved.
        hideSoftInput();
        if (mEtInputDiary.getText().toString().length() > 200) {
            showToast("日记最多200个字~");
            return;
        }

        //保存数据
        List<String> desire = mHomeCurrentDateBean.getDesire();
        if (desire == null) {
            desire = new ArrayList();
        }
        List<MyPlanBean.DataBean> planList = mEditItemPlanAdapter.getSelectList();
        String[] planIds = new String[planList.size()];
        for (int i = 0; i < planList.size(); i++) {
            MyPlanBean.DataBean dataBean = planList.get(i);
            desire.add(dataBean.getName());
            planIds[i] = dataBean.getDesire_id() + "";
        }
        // The presenter is asked to mark the selected plans done before the record is handed on
        // for saving.
        presenter.requestDonePlan(planIds);
        mHomeCurrentDateBean.setDesire(desire);
        ChangeVideoInfoUtils changeVideoInfoUtils =
                ChangeVideoInfoUtils.getInstance();
        changeVideoInfoUtils.setIntoDetail(mIntoDetail);
        // A new listener is set on the shared instance each time. On success the updated record
        // becomes the RESULT_OK data. On failure no result is set.
        changeVideoInfoUtils.setUpdataListener(new ChangeVideoInfoUtils.UpDataListener() {
            @Override
            public void upDataSuccess(boolean isClear, HomeItemTimeTable homeItemTimeTable) {
                Intent intent = new Intent();
                intent.putExtra(addSuccItemBeanExtra, homeItemTimeTable);
                setResult(RESULT_OK, intent);
            }

            @Override
            public void upDataFails() {
            }
        });
        // Sends the edited record and the current tag list to be written to the database and the
        // home list.
        changeVideoInfoUtils.upDataDbAndHomeRv(context,
                mHomeCurrentDateBean, mVideoTagList,
                this, true);
    }

    /**
     * 设置小心愿
     */
    @Override
    public void setPlanAdapterData(List<MyPlanBean.DataBean> requestData) {
        // A null or empty list hides the whole plan section. Otherwise the count is shown; for
        // example, 3 items gives "3个".
        if (CommonUtils.ListHasVluse(requestData)) {
            mTvPlanCountHint.setText(requestData.size() + "个");
            mRlPlan.setVisibility(View.VISIBLE);
            mEditItemPlanAdapter.setNewData(requestData);
        } else {
            mRlPlan.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_input_diary:
                // Turns the cursor on at the first click on an empty diary; later clicks leave it
                // as it is.
                if (!etCursorVisible) {
                    mEtInputDiary.setCursorVisible(true);
                    etCursorVisible = true;
                }
                break;
            case R.id.iv_delete_video:
                // delVideo runs only from the confirm button of the dialog.
                LoadDialogUtils.getInstance().commonHintDialog(context,
                        "温馨提示", "删除视频后,对应的标签和日记也会一起清除。删除后请手动保存",
                        "确定删除", "取消",
                        (dialog, which) -> delVideo());
                break;
            case R.id.iv_play_video:
                gotoLookVideoPlay();
                break;
            case R.id.rl_add_photo:
                // Adding is only allowed while no video is set. An existing video must be deleted
                // first.
                if (!CommonUtils.StringHasVluse(mHomeCurrentDateBean.getVideoPath())) {
                    presenter.addPhoto(mHomeCurrentDateBean);
                }
                break;
            case R.id.rl_no_tag:
            case R.id.tv_edit_tag:
                goEditTagActivity();
                break;
            case R.id.toggle_button:
                // Reads the toggle state after the click. Without diary text it shows a toast and
                // forces the flag off, and Done is shown either way.
                boolean isChecked = mTbBigDay.isChecked();
                if (!CommonUtils.StringHasVluse(mHomeCurrentDateBean.getVideoDiary())) {
                    showToast("请先添加日记正文~");
                    isChecked = false;
                }
                setRbCheck(isChecked);
                mTvDone.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_click_big_day:
                // The big-day and tag panels exclude each other: opening one closes the other and
                // deactivates its tab. Tapping the open tab closes its own panel.
                mTvClickTag.setActivated(false);
                mRlTagView.setVisibility(View.GONE);
                if (mRlBigDayView.getVisibility() == View.GONE) {
                    mRlBigDayView.setVisibility(View.VISIBLE);
                    mTvClickBigDay.setActivated(true);
                } else {
                    mRlBigDayView.setVisibility(View.GONE);
                    mTvClickBigDay.setActivated(false);
                }
                break;
            case R.id.tv_click_tag:
                // Same toggling as the big-day tab. On opening, the empty placeholder or the tag
                // list is chosen again from mVideoTagList.
                mTvClickBigDay.setActivated(false);
                mRlBigDayView.setVisibility(View.GONE);
                if (mRlTagView.getVisibility() == View.GONE) {
                    mRlTagView.setVisibility(View.VISIBLE);
                    mTvClickTag.setActivated(true);
                    if (CommonUtils.ListHasVluse(mVideoTagList)) {
                        mRlNoTag.setVisibility(View.GONE);
                        mLlShowTag.setVisibility(View.VISIBLE);
                    } else {
                        mRlNoTag.setVisibility(View.VISIBLE);
                        mLlShowTag.setVisibility(View.GONE);
                    }
                } else {
                    mRlTagView.setVisibility(View.GONE);
                    mTvClickTag.setActivated(false);
                }
                break;
            case R.id.tv_toolbar_done:
                saveCurrent();
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the toggle, its hint text and the record's isBigDay value (1 or 0) together, so
     * callers never set just one of them.
     */
    private void setRbCheck(boolean isChecked) {
        mTbBigDay.setChecked(isChecked);
        if (isChecked) {
            mTvBigDayHint.setText("标记成功,你可以在未来页面查看");
            mHomeCurrentDateBean.setIsBigDay(1);
        } else {
            mTvBigDayHint.setText("标记此刻为大事件");
            mHomeCurrentDateBean.setIsBigDay(0);
        }
    }


    private void goEditTagActivity() {
        // Sends the record and the current tags. Edited tags come back through
        // eventBusUpdataVideoTag.
        EditVideoTagActivity.startActivity(context, mHomeCurrentDateBean, mVideoTagList);
    }

    /**
     * Runs on the main thread. A null tag list is ignored. Otherwise the list reference is
     * replaced and the screen redraws with Done shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusUpdataVideoTag(EBusNewTags eBusNewTags) {
        if (eBusNewTags.getNewTag() != null) {
            mVideoTagList = eBusNewTags.getNewTag();
            upDataActivityUi(mHomeCurrentDateBean, true);
        }
    }

    //flow adapter
    private class TagFmAdapter extends TagAdapter<VideoTagTable> {

        public TagFmAdapter(List<VideoTagTable> data) {
            super(data);
        }

        @Override
        public View getView(FlowLayout parent, int position, VideoTagTable videoTagTable) {
            TextView textView = new TextView(context);
            textView.setTextColor(Color.parseColor("#5EBEDB"));
            textView.setTextSize(13);
            textView.setText("#" + videoTagTable.getVideoTag());
            textView.setOnClickListener(v -> {
                goEditTagActivity();
            });
            return textView;
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A null desire list counts as empty for the limit check.
        List<String> desire = mHomeCurrentDateBean.getDesire();
        if (desire == null) {
            desire = new ArrayList<>();
        }
        List<MyPlanBean.DataBean> planList = mEditItemPlanAdapter.getSelectList();
        MyPlanBean.DataBean item = (MyPlanBean.DataBean) adapter.getItem(position);
        // Existing desires plus selected plans may not pass ten. For example, 4 desires and 6
        // selections make 10, so a new item is refused, but an item already in the selection
        // passes the check.
        if ((planList.size() + desire.size()) >= 10 && planList.indexOf(item) == -1) {
            showErrorToast("一个日期最晚完成十个小心愿！");
            return;
        }
        mTvDone.setVisibility(View.VISIBLE);
        // Only the tapped row is redrawn, and Done is shown first to mark the change.
        mEditItemPlanAdapter.addSelectItem(item);
        mEditItemPlanAdapter.notifyItemChanged(position);
    }


    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //重写onKeyDown，当物理键盘按下的时候触发
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mTvDone.getVisibility() == View.VISIBLE) {
            //按下的如果是BACK
            presenter.backIsSave();
            // The hardware back key is consumed only while there are unsaved changes, and the
            // presenter decides what follows.
            return true;
        }
        // Without unsaved changes, or for other keys, the default handling applies.
        return super.onKeyDown(keyCode, event);
    }

    public static HomeItemTimeTable obtainPathResult(Intent data) {
        // Lets callers read the saved record from the result. A null intent, or one without the
        // extra, gives null.
        if (data == null) {
            return null;
        }
        return (HomeItemTimeTable) data.getSerializableExtra(addSuccItemBeanExtra);
    }
}
