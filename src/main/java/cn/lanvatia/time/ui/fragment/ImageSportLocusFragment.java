/*
 * Lets the user pick one of five image motion modes for a single picture and preview the result.
 * setImagePath builds a new timeline holding one image clip. Once the layout is measured, it shows
 * the picture and places two SportLocusRect overlays for the start and end frames, whose
 * rectangles getRectList derives from the clip's ROIs and the current mode. The clip's ROIs use
 * normalized coordinates (-1..1, y pointing up), which NormalizedToView and ViewToNormalized
 * convert with the measured image size. Preview feeds the overlays' areas back into the clip and
 * plays it in a dialog, and getEditImageIntentBean writes the normalized areas into the shared
 * bean.
 */
package cn.lanvatia.time.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.BaseFragment;
import cn.lanvatia.time.bean.CreateNvsTimeLineBean;
import cn.lanvatia.time.bean.EditImageIntentBean;
import cn.lanvatia.time.nvsutils.NvsTimeLineUtils;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.widget.SportLocusRect;

import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one timeline, track and clip at a time; each successful setImagePath call replaces them,
 * and the overlays are rebuilt on the next layout pass.
 */
public class ImageSportLocusFragment extends BaseFragment implements View.OnClickListener {
    private RadioButton mRbMode1;
    private RadioButton mRbMode2;
    private RadioButton mRbMode3;
    private RadioButton mRbMode4;
    private RadioButton mRbMode5;
    private ImageView mIvShowImage;
    private ImageView mIvPlayIcon;
    private RelativeLayout mRlImageLayout;
    //开始框
    private SportLocusRect mStartROIView;
    //结束框
    private SportLocusRect mEndROIView;

    /**
     * Size of the displayed image after it is capped to the parent's size; zero until the posted
     * step in setImagePath has run, and every coordinate conversion scales by it.
     */
    private int mImageViewWidth, mImageViewHeight;
    private Dialog mPreViewDialog;
    private NvsStreamingContext mNvsStreamingContext;
    private NvsLiveWindow mNvsLiveWindow;
    private NvsTimeline mNvsTimeline;
    /**
     * Read from the bean in initData and passed with 0 to appendClip, so it bounds the image
     * clip's range on the track.
     */
    private long mPreViewTime;
    private RelativeLayout mRlTopParent;

    //传递过来的数据实体类
    private EditImageIntentBean mEditImageIntentBean;
    //NvsVideoTrack
    private NvsVideoTrack mNvsVideoTrack;
    //当前使用的运动轨迹
    private int mSportType = -1;
    /**
     * Key shared by getInstance and initData to carry the bean through the fragment arguments.
     */
    private static final String editImageBeanBundle = "editImageBeanBundle";
    //当前应用的图片路径
    private String mImagePath = "";

    /**
     * The single clip on the current track; getRectList, the preview and the motion settings all
     * act on it.
     */
    private NvsVideoClip mClip;

    /**
     * Stores the bean in the arguments Bundle so initData can read it back; the bean type must be
     * Serializable for putSerializable.
     */
    public static ImageSportLocusFragment getInstance(EditImageIntentBean editImageIntentBean) {
        ImageSportLocusFragment fragment = new ImageSportLocusFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(editImageBeanBundle, editImageIntentBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_sport_locus, null);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mRlImageLayout = view.findViewById(R.id.rl_image_layout);
        mIvShowImage = view.findViewById(R.id.iv_show_image);
        mRbMode1 = view.findViewById(R.id.rb_mode1);
        mRbMode2 = view.findViewById(R.id.rb_mode2);
        mRbMode3 = view.findViewById(R.id.rb_mode3);
        mRbMode4 = view.findViewById(R.id.rb_mode4);
        mRbMode5 = view.findViewById(R.id.rb_mode5);
        mRlTopParent = view.findViewById(R.id.rl_top_parent);

    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        // Expects the arguments written by getInstance.
        mEditImageIntentBean = (EditImageIntentBean) getArguments().getSerializable(editImageBeanBundle);
        mPreViewTime = mEditImageIntentBean.getPreViewTime();

        String imagePath = mEditImageIntentBean.getImagePath();

        mNvsStreamingContext = NvsTimeLineUtils.getNvsStreamingContext((Activity) mContext);
        // Only the end-of-playback event is handled: it brings back the play icon that was hidden
        // when preview playback started, so the user can replay.
        mNvsStreamingContext.setPlaybackCallback(new NvsStreamingContext.PlaybackCallback() {
            @Override
            public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {

            }

            @Override
            public void onPlaybackStopped(NvsTimeline nvsTimeline) {

            }

            @Override
            public void onPlaybackEOF(NvsTimeline nvsTimeline) {
                // The icon exists only after the preview dialog has been built at least once.
                if (mIvPlayIcon != null) {
                    mIvPlayIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        // Initial build with mode 2, which matches the third radio button checked below;
        // mSportType is still -1 here, so the no-change check cannot skip it.
        setImagePath(imagePath, 2);
        view.findViewById(R.id.tv_preview).setOnClickListener(ImageSportLocusFragment.this);
        mRbMode1.setOnClickListener(ImageSportLocusFragment.this);
        mRbMode2.setOnClickListener(ImageSportLocusFragment.this);
        mRbMode3.setOnClickListener(ImageSportLocusFragment.this);
        mRbMode4.setOnClickListener(ImageSportLocusFragment.this);
        mRbMode5.setOnClickListener(ImageSportLocusFragment.this);
        //默认选择第三种模式
        mRbMode3.setChecked(true);
    }

    /**
     * Inflates a new layout and dialog on every call and binds the current timeline to its live
     * window, so the preview shows the timeline from the latest setImagePath.
     */
    private void showPreViewDialog() {

        View modeView = LayoutInflater.from(mContext).inflate(R.layout.layout_sport_locus_preview, null);
        modeView.findViewById(R.id.bt_cancel_preview).setOnClickListener(this);
        mIvPlayIcon = modeView.findViewById(R.id.iv_play_icon);
        mIvPlayIcon.setOnClickListener(this);
        mNvsLiveWindow = modeView.findViewById(R.id.liveWindow);
        mNvsLiveWindow.setFillMode(1);
        mNvsStreamingContext.connectTimelineWithLiveWindow(mNvsTimeline, mNvsLiveWindow);

        mPreViewDialog = new Dialog(mContext, R.style.theme_dialog_no_title);
        Window window = mPreViewDialog.getWindow();
        // Removes the decor padding and stretches the window to full width so the live window is
        // not inset.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        mPreViewDialog.setContentView(modeView);
        // With outside touches disabled, the dialog closes only through the cancel button or the
        // back key, and both stop playback.
        mPreViewDialog.setCanceledOnTouchOutside(false);
        mPreViewDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (mNvsStreamingContext != null) {
                            mNvsStreamingContext.stop();
                        }
                        break;
                }
                // Returning false leaves the back key unconsumed, so the dialog still handles it
                // after playback has stopped.
                return false;
            }
        });
        mPreViewDialog.show();
    }

    /**
     * 设置使用的图片
     *
     * @param imagePath     使用的图片路径
     * @param ImageSportLocusImg 运动轨迹类型
     */
    public void setImagePath(String imagePath, int ImageSportLocusImg) {

        // Nothing changes when the path fails the value check.
        if (!CommonUtils.StringHasVluse(imagePath)) {
            return;
        }
        // Skips the rebuild when both the mode and the path are unchanged, so clicking the already
        // selected mode does nothing.
        if (mSportType == ImageSportLocusImg) {
            if (imagePath.equals(mImagePath)) {
                return;
            }
        }
        // The bean must be loaded first, since it receives the new path.
        if (mEditImageIntentBean == null) {
            return;
        }

        // Each call builds a new timeline and track instead of reusing the previous ones.
        CreateNvsTimeLineBean nvsTimeLineBean = new CreateNvsTimeLineBean(mNvsStreamingContext, imagePath, 2);
        mNvsTimeline = NvsTimeLineUtils.getInstance().createTimeLine(nvsTimeLineBean);
        mNvsVideoTrack = mNvsTimeline.appendVideoTrack();
        mImagePath = imagePath;
        mEditImageIntentBean.setImagePath(mImagePath);
        mNvsVideoTrack.removeAllClips();
        mClip = mNvsVideoTrack.appendClip(imagePath, 0, mPreViewTime);
        // If the clip cannot be added, the method stops here with the new path already stored but
        // the mode and overlays unchanged.
        if (mClip == null) {
            return;
        }
        mClip.setImageMotionAnimationEnabled(true);

        // Passing -1 keeps the previous mode, so such a call only reloads the picture with the
        // last motion mode.
        if (ImageSportLocusImg != -1) {
            mSportType = ImageSportLocusImg;

        }
        // Posting delays the work until the parent has been laid out, so its measured size is
        // known when the image bounds are capped.
        mRlTopParent.post(() -> {

            //设置图片bounds,不然超出区域
            mIvShowImage.setAdjustViewBounds(true);
            mIvShowImage.setMaxWidth(mRlTopParent.getMeasuredWidth());
            mIvShowImage.setMaxHeight(mRlTopParent.getMeasuredHeight());
            mIvShowImage.setScaleType(ImageView.ScaleType.FIT_XY);

            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            mIvShowImage.setImageBitmap(bitmap);

            // Measuring with UNSPECIFIED specs lets the view take the bitmap's size within the max
            // bounds set above, and that size becomes the frame for all overlay and ROI
            // conversions.
            int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            mIvShowImage.measure(width, height);
            mImageViewWidth = mIvShowImage.getMeasuredWidth();
            mImageViewHeight = mIvShowImage.getMeasuredHeight();

            // Old overlays are removed first so that repeated mode changes do not stack
            // rectangles.
            if (mStartROIView != null) {
                mRlImageLayout.removeView(mStartROIView);
            }
            if (mEndROIView != null) {
                mRlImageLayout.removeView(mEndROIView);
            }

            // This has to run after the measurement, because its conversions scale by
            // mImageViewWidth and mImageViewHeight.
            List<RectF> rectFList = getRectList();
            RectF startRectF = rectFList.get(0);
            RectF endRectF = rectFList.get(1);

            // Both are null for an unknown mode, in which case no overlays are added and the old
            // ones stay removed.
            if (startRectF != null && endRectF != null) {
                //开始框
                RelativeLayout.LayoutParams startParams = new RelativeLayout.LayoutParams(
                        (int) (startRectF.right - startRectF.left),
                        (int) (startRectF.bottom - startRectF.top));
                mStartROIView = new SportLocusRect(mContext, "开始画面",
                        (int) (startRectF.right - startRectF.left),
                        (int) (startRectF.bottom - startRectF.top),
                        mImageViewWidth,
                        mImageViewHeight,
                        false);

                // Margins from the layout's top-left corner place the box, so the rect's left and
                // top map directly to pixels inside mRlImageLayout.
                startParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                startParams.topMargin = (int) startRectF.top;
                startParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                startParams.leftMargin = (int) startRectF.left;
                mRlImageLayout.addView(mStartROIView, startParams);

                mStartROIView.setClickable(true);

                //结束框
                RelativeLayout.LayoutParams endParams = new RelativeLayout.LayoutParams(
                        (int) (endRectF.right - endRectF.left),
                        (int) (endRectF.bottom - endRectF.top));

                mEndROIView = new SportLocusRect(mContext, "结束画面",
                        (int) (endRectF.right - endRectF.left),
                        (int) (endRectF.bottom - endRectF.top),
                        mImageViewWidth,
                        mImageViewHeight,
                        true);

                endParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                endParams.topMargin = (int) endRectF.top;
                endParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                endParams.leftMargin = (int) endRectF.left;
                mRlImageLayout.addView(mEndROIView, endParams);

                mEndROIView.setClickable(true);
            }
        });


    }

    /**
     * 获取开始画面和结束画面框
     */
    private List<RectF> getRectList() {
        //获取的坐标是归一化的坐标  转换为当前View绘制的坐标
        RectF startROI = mClip.getStartROI();
        RectF endROI = mClip.getEndROI();

        RectF startRectF = null;
        RectF edingRectF = null;

        // Besides computing the rectangles, each known mode sets the clip's motion mode, so
        // calling this method also reconfigures mClip; modes outside 0 to 4 leave both entries
        // null.
        switch (mSportType) {

            //将图片从屏幕左上角，运动到屏幕右下角指定位置
            case 0:
            // Modes 0 and 2 show the clip's own start and end ROIs in place.
            case 2:
                mClip.setImageMotionMode(0);

                //开始框
                startRectF = NormalizedToView(startROI);
                //结束框
                edingRectF = NormalizedToView(endROI);

                break;

            //将图片从屏幕右下角，运动到屏幕左上角指定位置
            case 1:
                // Mode 1 swaps the two ROIs so the overlays show the reversed path.
                mClip.setImageMotionMode(1);

                //开始框  在结束框的位置
                startRectF = NormalizedToView(endROI);
                //结束框  在开始框的位置
                edingRectF = NormalizedToView(startROI);

                break;

            //将图片从屏幕中心位置，运动到屏幕左上角，并在指定位置停止
            case 3:
                // Only the size of the end ROI is used: the start box is pinned to the top-left
                // corner and the end box is placed beside it.
                startRectF = NormalizedToView(endROI);
                mClip.setImageMotionMode(2);
                float i = startRectF.right - startRectF.left;
                float j = startRectF.bottom - startRectF.top;

                RectF r1 = new RectF();
                r1.left = 0;
                r1.top = 0;
                r1.right = i;
                r1.bottom = j;
                //判断暂时用的左上角
                if (r1.right * 2 <= mImageViewWidth) {
                    r1.left += r1.right;
                    r1.right += r1.right;
                } else {
                    r1.left += mImageViewWidth - r1.right;
                    r1.right = mImageViewWidth;
                }

                //开始框
                startRectF = new RectF();
                startRectF.left = 0;
                startRectF.top = 0;
                startRectF.right = i;
                startRectF.bottom = j;

                edingRectF = r1;

                break;

            //将图片从屏幕中心位置，运动到屏幕右下角，并在指定位置停止
            case 4:
                // Same layout as mode 3, but sized from the start ROI and shifted downward instead
                // of to the right.
                startRectF = NormalizedToView(startROI);
                mClip.setImageMotionMode(2);
                float i1 = startRectF.right - startRectF.left;
                float j1 = startRectF.bottom - startRectF.top;

                RectF r4 = new RectF();
                //使用的下方
                r4.left = 0;
                r4.top = 0;
                r4.right = i1;
                r4.bottom = j1;

                // With mImageViewHeight 600, a 200-high box ends up spanning 200 to 400; a
                // 400-high box is clamped and spans 200 to 600.
                if (r4.bottom * 2 <= mImageViewHeight) {
                    r4.top += r4.bottom;
                    r4.bottom += r4.bottom;
                } else {
                    r4.top += mImageViewHeight - r4.bottom;
                    r4.bottom = mImageViewHeight;
                }

                //开始框
                startRectF = new RectF();
                startRectF.left = 0;
                startRectF.top = 0;
                startRectF.right = i1;
                startRectF.bottom = j1;

                edingRectF = r4;

                break;
            default:
                break;
        }

        // The list always holds exactly two entries with the start first, even when both are null.
        List<RectF> list = new ArrayList<>();
        list.add(startRectF);
        list.add(edingRectF);

        return list;
    }

    /**
     * 获取包含Clip数据的数据源
     */
    public EditImageIntentBean getEditImageIntentBean() {
        //添加数据
        RectF startROI = null, endROI = null;

        // Each side stays null when its overlay was never created, and that null goes into the
        // bean unchanged.
        if (mStartROIView != null) {
            // An area whose left, right and bottom are all zero counts as unedited, and the mode's
            // default rectangle is used instead; getRectList also resets the clip's motion mode
            // along the way.
            RectF areaInImage = mStartROIView.getAreaInImage();

            //如果右边为0，则未编辑
            if (areaInImage.left == 0 && areaInImage.right == 0
                    && areaInImage.bottom == 0 && areaInImage.bottom == 0) {
                areaInImage = getRectList().get(0);
            };

            //开始框
            startROI = ViewToNormalized(areaInImage);
        }

        if (mEndROIView != null) {
            RectF areaInImage = mEndROIView.getAreaInImage();

            //如果右边为0，则未编辑
            if (areaInImage.left == 0 && areaInImage.right == 0
                    && areaInImage.bottom == 0 && areaInImage.bottom == 0) {
                areaInImage = getRectList().get(1);
            }
            //结束框
            endROI = ViewToNormalized(areaInImage);
        }

        //加入rectFList
        //如果没找到，则不加
        if (mEditImageIntentBean != null) {
            // Replaces the bean's rectangle pair on every call.
            mEditImageIntentBean.setRectFBean(new EditImageIntentBean.RectFBean(startROI, endROI));
        }

        return mEditImageIntentBean;
    }

    //View坐标转换为归一化坐标
    private RectF ViewToNormalized(RectF rectF) {
        // Inverse of NormalizedToView: x maps 0..width to -1..1 and y maps 0..height to 1..-1; for
        // a width of 1000, a left of 250 becomes 250/1000*2-1 = -0.5.
        RectF rectF1 = new RectF();
        rectF1.left = (rectF.left / mImageViewWidth) * 2 - 1;
        rectF1.top = 1 - (rectF.top / mImageViewHeight) * 2;
        rectF1.right = (rectF.right / mImageViewWidth) * 2 - 1;
        rectF1.bottom = 1 - (rectF.bottom / mImageViewHeight) * 2;
        return rectF1;
    }

    //View归一化转化到屏幕
    private RectF NormalizedToView(RectF rectF) {
        // Maps normalized x from -1..1 to 0..width and flips y because the normalized top is 1;
        // for a 1000x600 image, (-0.5, 0.5, 0.5, -0.5) becomes (250, 150, 750, 450).
        RectF rectF1 = new RectF();
        rectF1.left = ((rectF.left + 1) / 2) * mImageViewWidth;
        rectF1.top = ((1 - rectF.top) / 2) * mImageViewHeight;
        rectF1.right = ((rectF.right + 1) / 2) * mImageViewWidth;
        rectF1.bottom = ((1 - rectF.bottom) / 2) * mImageViewHeight;
        return rectF1;
    }

    @Override
    public void onClick(View v) {
        // The mode buttons pass the current path, so only the mode differs between calls, and a
        // repeated click is skipped by the check in setImagePath.
        switch (v.getId()) {
            case R.id.rb_mode1:
                setImagePath(mImagePath, 0);
                break;
            case R.id.rb_mode2:
                setImagePath(mImagePath, 1);
                break;
            case R.id.rb_mode3:
                setImagePath(mImagePath, 2);
                break;
            case R.id.rb_mode4:
                setImagePath(mImagePath, 3);
                break;
            case R.id.rb_mode5:
                setImagePath(mImagePath, 4);
                break;
            case R.id.bt_cancel_preview:
                if (mPreViewDialog != null) {
                    // The dialog is hidden, not dismissed, and playback is stopped with it.
                    mPreViewDialog.hide();
                    mNvsStreamingContext.stop();
                }
                break;
            case R.id.iv_play_icon:
                mIvPlayIcon.setVisibility(View.GONE);
                // Replays from time 0 after end-of-playback has made the icon visible again.
                mNvsStreamingContext.seekTimeline(mNvsTimeline, 0, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, 0);
                mNvsStreamingContext.playbackTimeline(mNvsTimeline, 0, -1, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, true, 0);
                break;
            case R.id.tv_preview:
                showPreViewDialog();
                // showPreViewDialog assigns the icon, so it can only be hidden after that call.
                mIvPlayIcon.setVisibility(View.GONE);
                // Overwrites the clip's ROIs with the overlays' current areas in normalized form,
                // always with motion mode 2, so the preview shows the user's edits and not the
                // mode's defaults; both overlays must already exist.
                mClip.setImageMotionMode(2);
                mClip.setImageMotionROI(ViewToNormalized(mStartROIView.getAreaInImage())
                        , ViewToNormalized(mEndROIView.getAreaInImage()));
                // Seeks to the start before playing so every preview begins at time 0.
                mNvsStreamingContext.seekTimeline(mNvsTimeline, 0, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, 0);
                mNvsStreamingContext.playbackTimeline(mNvsTimeline, 0, -1, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, true, 0);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that may still be showing so its window does not outlive the
        // fragment.
        if (mPreViewDialog != null) {
            mPreViewDialog.dismiss();
        }
    }
}
