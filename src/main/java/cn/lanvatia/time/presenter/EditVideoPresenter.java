/*
 * Drives the engine side of the video-editing screen. It builds a timeline from the passed video
 * list, binds that timeline to the live preview window, and registers playback callbacks that
 * report position, stop and end of file back to the view. After the view holds the timeline, it is
 * passed back into the thumbnail-strip and rotation calls, which work on track 0 and clip 0 of it.
 * The two horizontal list adapters are stored in fields, so initFilterRvAdapter must run before
 * loadFilterData, which writes into the stored filter adapter. Music data arrives from an
 * asynchronous request whose subscription is handed to addDisposables.
 */
package cn.lanvatia.time.presenter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.RelativeLayout;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.EditVideoFilterAdapter;
import cn.lanvatia.time.adapter.EditVideoMusicAdapter;
import cn.lanvatia.time.base.BasePresenter;
import cn.lanvatia.time.bean.CreateNvsTimeLineBean;
import cn.lanvatia.time.bean.EditVideoFilterBean;
import cn.lanvatia.time.bean.EditVideoIntentBean;
import cn.lanvatia.time.bean.EditVideoMusicBean;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.nvsutils.NvsTimeLineUtils;
import cn.lanvatia.time.ui.view.EditVideoView;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.ScreenUtil;

import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses mvpView, mContext and mRequestUrlUtils, which are not declared here and so are inherited
 * from BasePresenter.
 */
public class EditVideoPresenter extends BasePresenter<EditVideoView> {

    public static final String TAG = "EditVideoPresenter";

    /**
     * Assigned by initFilterRvAdapter and filled by loadFilterData through setNewData, so it is
     * null until the init call has run.
     */
    private EditVideoFilterAdapter mEditVideoFilterAdapter;
    /**
     * Assigned by initMusicRvAdapter; music results reach the screen through the view's
     * setMusicDataList rather than through this field.
     */
    private EditVideoMusicAdapter mEditVideoMusicAdapter;

    /**
     * 初始化视频预览窗口
     * @param mNvsStreamingContext
     * @param nvsLiveWindow
     * @param videoInfo
     */
    public void initVideoTimeLine(NvsStreamingContext mNvsStreamingContext, NvsLiveWindow nvsLiveWindow, ArrayList<EditVideoIntentBean.VideoInfo> videoInfo) {
        nvsLiveWindow.setFillMode(1);
        NvsTimeline nvsTimeline;
        // Exactly one video is passed to the timeline builder with its path and 2. Any other
        // count, including an empty list, uses the context-only constructor, so no path from
        // videoInfo is read on that branch.
        if (videoInfo.size() == 1){
            nvsTimeline = NvsTimeLineUtils.getInstance().createTimeLine(new CreateNvsTimeLineBean(mNvsStreamingContext, videoInfo.get(0).getVideoPath(), 2));
        }else {
            nvsTimeline = NvsTimeLineUtils.getInstance().createTimeLine(new CreateNvsTimeLineBean(mNvsStreamingContext));
        }
        // The timeline is bound to the preview window before the callbacks are set and before the
        // view receives it for playback.
        mNvsStreamingContext.connectTimelineWithLiveWindow(nvsTimeline, nvsLiveWindow);
        // 设置回调
        mNvsStreamingContext.setPlaybackCallback(new PlaybackCallbackListener());
        // The second callback reports the running timeline position for the seek bar. The first
        // handles stop and end of file.
        mNvsStreamingContext.setPlaybackCallback2(new PlaybackCallbackListener2());

        // The view keeps this timeline, and later calls such as loadVideoFrameImage and
        // rotateVideo receive it back as a parameter.
        mvpView.compileVideoPlay(nvsTimeline);

    }

    /**
     * 加载视频帧预览图
     * @param mNvsMultiTrans
     * @param nvsTimeline
     */
    public void loadVideoFrameImage(NvsMultiThumbnailSequenceView mNvsMultiTrans, NvsTimeline nvsTimeline){
        //  专门处理视频的，如果是加音频需要用到audiotrack
        NvsVideoTrack videoTrack = nvsTimeline.getVideoTrackByIndex(0);
        // Only track 0 is read, so clips on any other video track get no thumbnails. A null clip
        // at an index is skipped instead of ending the loop.
        int clipCount = videoTrack.getClipCount();
        // 添加集合
        ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> thumbnailSequenceDescArray = new ArrayList<>();
        for (int i = 0; i < clipCount; i++) {
            NvsVideoClip clip = videoTrack.getClipByIndex(i);
            if (clip == null) {
                continue;
            }
            String filePath = clip.getFilePath();
            NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc desc = new NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc();
            // Trim and in/out points are copied from the clip, so the strip shows only the trimmed
            // part of each source file, placed at its position on the timeline.
            desc.mediaFilePath = filePath;
            desc.trimIn = clip.getTrimIn();
            desc.trimOut = clip.getTrimOut();
            desc.inPoint = clip.getInPoint();
            desc.outPoint = clip.getOutPoint();
            desc.stillImageHint = false;
            thumbnailSequenceDescArray.add(desc);
        }
        //为了让imageview显示整个source view 所以用这个方法 然后获取每一个像素的大小 下面会设置多帧缩略图的间距
        long endTime = nvsTimeline.getDuration();
        // The scale comes from the whole timeline duration so the full timeline fits the usable
        // width. For example, a 1080 px screen with zero margins and a 10,000,000 µs timeline
        // gives 0.000108 px per µs, which is 1080 px for the full length.
        mNvsMultiTrans.setThumbnailSequenceDescArray(thumbnailSequenceDescArray);
        mNvsMultiTrans.setPixelPerMicrosecond(getPixelMicrosecond(endTime,mNvsMultiTrans));
        mNvsMultiTrans.setThumbnailAspectRatio(1.0f);
        mNvsMultiTrans.setThumbnailImageFillMode(1);

        // Scroll changes are only logged; nothing else reacts to them here.
        mNvsMultiTrans.setOnScrollChangeListenser((v, scrollX, scrollY) -> Log.d("onScrollChanged", ": " + scrollX + "...." + scrollY));

    }

    /**
     * 动态获取视频的每一个像素的时间-适用同一分辨率的
     * @param microSecond
     * @param mNvsMultiTrans
     * @return
     */
    private double getPixelMicrosecond(long microSecond, NvsMultiThumbnailSequenceView mNvsMultiTrans){
        // Divides the usable width by the duration, where the usable width is the screen width
        // minus the strip's left and right margins. For example, (1080 - 40 - 40) / 5,000,000 =
        // 0.0002 px per µs. A zero duration gives Infinity or NaN from the double division rather
        // than an exception.
        int screenWidth = ScreenUtil.getScreenWidth(mContext);

        // The cast requires the strip's parent to be a RelativeLayout; layout params of another
        // type throw ClassCastException here.
        RelativeLayout.LayoutParams vp = (RelativeLayout.LayoutParams) mNvsMultiTrans.getLayoutParams();
        // Nullable
        if(vp != null){
            return (double) (screenWidth - vp.leftMargin - vp.rightMargin) / microSecond;
        }
        // Without layout params, the full screen width is used with no margins subtracted.
        return (double) screenWidth / microSecond;
    }

    /**
     * 固定值，需要考虑屏幕
     * @param microSecond
     * @return
     */
    private double getPixelMicrosecond(long microSecond){
        // This overload subtracts a fixed 13 dp on each side instead of the view's own margins.
        // For example, if dip2px gives 26 px, a 1080 px screen yields (1080 - 52) / duration.
        return (double) (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dip2px(mContext,13f)*2) / microSecond;
    }

    /**
     * 视频旋转
     * @param mNvsStreamingContext
     * @param nvsTimeline
     */
    public void rotateVideo(NvsStreamingContext mNvsStreamingContext,NvsTimeline nvsTimeline) {
        // Only clip 0 of track 0 rotates. Each call steps its extra rotation 0→1→2→3→0, and any
        // other value is written back unchanged.
        NvsVideoTrack videoTrack = nvsTimeline.getVideoTrackByIndex(0);
        NvsVideoClip clip = videoTrack.getClipByIndex(0);
        int extraVideoRotation = clip.getExtraVideoRotation();
        // 只旋转一个clip
        switch (extraVideoRotation) {
            case 0:
                clip.setExtraVideoRotation(1);
                break;
            case 1:
                clip.setExtraVideoRotation(2);
                break;
            case 2:
                clip.setExtraVideoRotation(3);
                break;
            case 3:
                clip.setExtraVideoRotation(0);
                break;
            default:
                clip.setExtraVideoRotation(extraVideoRotation);
                break;
        }

        // 3: 正在播放
        if (mNvsStreamingContext.getStreamingEngineState() != 3){
            // When the engine is not in state 3, the timeline is sought to the view's trim start,
            // so the preview is rendered again at that point with the new rotation.
            long trimStartTime = mvpView.getTrimStartTime();
            mvpView.seekTimeline(trimStartTime);
        }

    }

    /**
     * 初始化filterRv
     * @param filterRv
     * @return
     */
    public EditVideoFilterAdapter initFilterRvAdapter(RecyclerView filterRv){

        // The list is horizontal and not reversed. The new adapter is kept in the field and also
        // returned to the caller.
        filterRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL,false));
        mEditVideoFilterAdapter = new EditVideoFilterAdapter();
        filterRv.setAdapter(mEditVideoFilterAdapter);
        return mEditVideoFilterAdapter;
    }

    /**
     * 初始化musicRV
     * @param musicRv
     * @return
     */
    public EditVideoMusicAdapter initMusicRvAdapter(RecyclerView musicRv){
        // Same setup as the filter list; each call replaces the stored music adapter with a new
        // one.
        musicRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL,false));
        mEditVideoMusicAdapter = new EditVideoMusicAdapter();
        musicRv.setAdapter(mEditVideoMusicAdapter);
        return mEditVideoMusicAdapter;
    }

    /**
     * 加载滤镜数据
     */
    public void loadFilterData(NvsStreamingContext mNvsStreamingContext) {
        //  安装/检查可用性
        NvsAssetPackageManager mNvsAssetPackageManager = mNvsStreamingContext.getAssetPackageManager();
        // Each filter is installed from assets together with its license file. Only results 0, 2
        // or 3 are kept, so a filter whose install returns any other code quietly drops out of the
        // list.
        List<EditVideoFilterBean> lists = initFilterList();
        List<EditVideoFilterBean> realFilterList = new ArrayList<>();
        for (int i = 0; i < lists.size(); i++) {
            EditVideoFilterBean bean = lists.get(i);
            StringBuilder filterIds = new StringBuilder();
            int result = mNvsAssetPackageManager.installAssetPackage(bean.getAssetPackageFilePath(),
                    bean.getLicenseFilePath(), 0,true,filterIds);
            if (result == 0 || result == 2 || result == 3) {
                //特效包安装成功或者特效包已经安装过
                realFilterList.add(bean);
            }
        }
        // The null is inserted at index 0 after filtering, so the adapter always gets one extra
        // leading item; with all 10 filters installed it holds 11.
        realFilterList.add(0,null);// 第一个设置为null
        mEditVideoFilterAdapter.setNewData(realFilterList);
    }

    private List<EditVideoFilterBean> initFilterList(){
        // Builds the fixed list of 10 filters. Each bean takes a package file, a license file, a
        // label, a preview drawable and an id that matches the file names, in that order.
        List<EditVideoFilterBean> lists = new ArrayList<>();

        EditVideoFilterBean nothingBean = new EditVideoFilterBean("assets:/filter/0FBCC8A1-C16E-4FEB-BBDE-D04B91D98A40.1.videofx",
                "assets:/filter/0FBCC8A1-C16E-4FEB-BBDE-D04B91D98A40.lic",
                "美颜白皙",
                R.drawable.img_filter_meiyanbaixi,
                "0FBCC8A1-C16E-4FEB-BBDE-D04B91D98A40");

        EditVideoFilterBean oldBean = new EditVideoFilterBean("assets:/filter/77A658D9-C6FD-4B8C-975E-6F08E4C34166.2.videofx",
                "assets:/filter/77A658D9-C6FD-4B8C-975E-6F08E4C34166.lic",
                "老照片",
                R.drawable.img_filter_old_photo,
                "77A658D9-C6FD-4B8C-975E-6F08E4C34166");

        EditVideoFilterBean standardsBean = new EditVideoFilterBean("assets:/filter/587A6214-89A6-49AC-99F0-2C3E47FF30A8.3.videofx",
                "assets:/filter/587A6214-89A6-49AC-99F0-2C3E47FF30A8.lic",
                "青涩",
                R.drawable.img_filter_qingse,
                "587A6214-89A6-49AC-99F0-2C3E47FF30A8");

        EditVideoFilterBean oneBean = new EditVideoFilterBean("assets:/filter/D65436B7-D19F-47E0-9A2A-28CECC73D4F2.1.videofx",
                "assets:/filter/D65436B7-D19F-47E0-9A2A-28CECC73D4F2.lic",
                "蜜桃",
                R.drawable.img_filter_mitao,
                "D65436B7-D19F-47E0-9A2A-28CECC73D4F2");

        EditVideoFilterBean oneTwoBean = new EditVideoFilterBean("assets:/filter/9092A0EF-7CE2-4458-B859-369CC36DA794.4.videofx",
                "assets:/filter/9092A0EF-7CE2-4458-B859-369CC36DA794.lic",
                "草莓薄荷",
                R.drawable.img_filter_caomeibohe,
                "9092A0EF-7CE2-4458-B859-369CC36DA794");

        EditVideoFilterBean twoBean = new EditVideoFilterBean("assets:/filter/C9CE10F1-7C77-423C-BB7F-7F090C33D5C5.4.videofx",
                "assets:/filter/C9CE10F1-7C77-423C-BB7F-7F090C33D5C5.lic",
                "青春",
                R.drawable.img_filter_qingcao,
                "C9CE10F1-7C77-423C-BB7F-7F090C33D5C5");

        EditVideoFilterBean twoOneBean = new EditVideoFilterBean("assets:/filter/394EB525-1B7A-4AA1-BBAD-3FD75527A60C.4.videofx",
                "assets:/filter/394EB525-1B7A-4AA1-BBAD-3FD75527A60C.lic",
                "过往",
                R.drawable.img_filter_guowang,
                "394EB525-1B7A-4AA1-BBAD-3FD75527A60C");

        EditVideoFilterBean twoTwoBean = new EditVideoFilterBean("assets:/filter/435B9BD0-A9EE-4C08-BA03-5E1E592ED4AD.4.videofx",
                "assets:/filter/435B9BD0-A9EE-4C08-BA03-5E1E592ED4AD.lic",
                "补光",
                R.drawable.img_filter_buguang,
                "435B9BD0-A9EE-4C08-BA03-5E1E592ED4AD");

        EditVideoFilterBean threeBean = new EditVideoFilterBean("assets:/filter/6A226E39-A423-4F4F-92EF-9275D0CDD2EF.6.videofx",
                "assets:/filter/6A226E39-A423-4F4F-92EF-9275D0CDD2EF.lic",
                "流金岁月",
                R.drawable.img_filter_liujinsuiyue,
                "6A226E39-A423-4F4F-92EF-9275D0CDD2EF");

        EditVideoFilterBean threeOneBean = new EditVideoFilterBean("assets:/filter/D23924E0-BC5A-4D38-91B9-2ABDBE9E4476.5.videofx",
                "assets:/filter/D23924E0-BC5A-4D38-91B9-2ABDBE9E4476.lic",
                "鲜艳",
                R.drawable.img_filter_xianyan,
                "D23924E0-BC5A-4D38-91B9-2ABDBE9E4476");


        // Insertion order here becomes the on-screen order after the leading null entry.
        lists.add(nothingBean);

        lists.add(oldBean);

        lists.add(standardsBean);

        lists.add(oneBean);

        lists.add(oneTwoBean);

        lists.add(twoBean);

        lists.add(twoOneBean);

        lists.add(twoTwoBean);

        lists.add(threeBean);

        lists.add(threeOneBean);

        return lists;
    }


    /**
     * 加载music数据
     */
    public void loadMusicData(){
        // The subscription is passed to addDisposables. The view is updated only for code 0 with a
        // data list that CommonUtils accepts and a non-null view. Errors are ignored, so nothing
        // is shown on failure.
        mRequestUrlUtils.getEditVideoMusicList()
                .subscribe(new SelfObserver<EditVideoMusicBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposables(d);
                    }

                    @Override
                    public void onNext(EditVideoMusicBean bean) {
                        if (bean != null){
                            //请求成功
                            if (bean.getCode() == 0 &&
                                    CommonUtils.ListHasVluse(bean.getData()) &&
                                    mvpView != null){
                                mvpView.setMusicDataList(bean.getData());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }


    /**
     * Called during playback with the timeline position, which goes straight to the view's seek
     * bar.
     */
    class PlaybackCallbackListener2 implements NvsStreamingContext.PlaybackCallback2 {
        @Override
        public void onPlaybackTimelinePosition(NvsTimeline timeline, long stamp) {
            if (mvpView != null){
                mvpView.setSeekBarProgress(stamp);
            }
        }
    }

    class PlaybackCallbackListener implements NvsStreamingContext.PlaybackCallback {
        @Override
        public void onPlaybackPreloadingCompletion(NvsTimeline timeline) {

        }

        @Override
        public void onPlaybackStopped(NvsTimeline timeline) {
            // On stop, edit mode 2 seeks back to the trim start, and the filter play icon is reset
            // in every mode.
            Log.d(TAG, "onPlaybackStopped: ");
            int editTypeMode = mvpView.getEditTypeMode();
            if (editTypeMode == 2){
                mvpView.seekTimeline(mvpView.getTrimStartTime());
            }
            mvpView.setFilterPlayStateIcon(false);
        }

        @Override
        public void onPlaybackEOF(NvsTimeline timeline) {
            // At end of file, modes 0 and 1 seek to the timeline start and every other mode seeks
            // to the trim start, so the next play begins there; the play icon is then reset.
            int editTypeMode = mvpView.getEditTypeMode();
            if (editTypeMode == 0 ||
                    editTypeMode == 1){
                mvpView.seekTimeline(0);
            }else {
                mvpView.seekTimeline(mvpView.getTrimStartTime());
            }
            mvpView.setFilterPlayStateIcon(false);
        }
    }
}
