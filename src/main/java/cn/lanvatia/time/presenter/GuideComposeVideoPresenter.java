/*
 * Builds the onboarding "compose video" screen. It picks up to 15 album items, at most one per day
 * and preferring a video over photos. It makes sure each picked day has a stored time row, hands
 * those rows to the auto-cut utility, and when cutting ends it builds the clip list and opens the
 * save screen. Meanwhile two loops on the shared mHandler drive the UI: one rotates header text
 * every 3 seconds and one stacks a photo card every 500 ms. loadNeedPhoto fills imagePathList on a
 * background thread, so it must run before the cut callbacks and the card loop read that list.
 */
package cn.lanvatia.time.presenter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.BasePresenter;
import cn.lanvatia.time.bean.AutoCutVideoBean;
import cn.lanvatia.time.bean.EditVideoIntentBean;
import cn.lanvatia.time.bean.IntentNvsVideoBean;
import cn.lanvatia.time.bean.MediaBean;
import cn.lanvatia.time.dao.HomeTimeItemDao;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.listener.AutoCutDoneListener;
import cn.lanvatia.time.ui.activity.SaveCreateVideoActivity;
import cn.lanvatia.time.ui.view.GuideComposeVideoView;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.GlideUtils;
import cn.lanvatia.time.utils.ImageVideoUtils;
import cn.lanvatia.time.utils.QiNiuUpLoadUtils;
import cn.lanvatia.time.utils.ScreenUtil;
import cn.lanvatia.time.utils.ThreadUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class GuideComposeVideoPresenter extends BasePresenter<GuideComposeVideoView> {
    /**
     * Created in the constructor, so it posts to the Looper of the thread that builds the
     * presenter. Both the text loop and the card loop reschedule through it.
     */
    private Handler mHandler;
    private List<String> topTextList;
    /**
     * The picked album items in the order loadNeedPhoto kept them, capped at 15.
     */
    private List<MediaBean> imagePathList;
    private QiNiuUpLoadUtils mQiNiuUpLoadUtils;
    private Disposable mCreateVideoDisposable;
    /**
     * When true, addViewStartAnim returns without rescheduling, which ends the card loop.
     */
    private boolean isStopAnim;
    public GuideComposeVideoPresenter(){
        super();
        mHandler=new Handler();
        topTextList=new ArrayList<>();
        imagePathList=new ArrayList<>();
        isStopAnim=false;
    }

    /**
     * Cycles the three header lines every 3 seconds by rescheduling itself on mHandler; it stops
     * rescheduling once the view is gone or the activity is finishing.
     */
    public void startTextAnim(TextView tv, int i){
        // The header lines are filled only once, so repeated calls do not append duplicates.
        if (!CommonUtils.ListHasVluse(topTextList)){
            topTextList.add("小时候，希望时间快一些");
            topTextList.add("长大了，希望时间慢一些");
            topTextList.add("后来啊，希望时间可以停下来");
        }
        // Wraps only when i equals the size exactly. After showing index 2 the next call gets 3
        // and shows index 0 again.
        if (i==topTextList.size()){
            i=0;
        }
        final int textIndex=i;
        ThreadUtil.runOnUiThread(()->{
           tv.setText(topTextList.get(textIndex));
        });
        i++;
        final int nextIndex=i;
        // The check runs before every reschedule, so the loop ends by itself once the view is
        // detached or the activity is finishing.
        mHandler.postDelayed(()-> {
           if (mvpView==null || mvpView.getActivitys().isFinishing()){
               return;
           }
           startTextAnim(tv,nextIndex);
        },3000);
    }

    public void loadNeedPhoto() {
        // An empty album ends the screen at once with a toast, before any background work starts.
        List<MediaBean> allPhotoAndVideo = ImageVideoUtils.getInstance().getAllPhotoAndVideo(mContext);
        if (!CommonUtils.ListHasVluse(allPhotoAndVideo)){
            showToast("当前手机中没有图片~");
            mvpView.getActivitys().finish();
            return;
        }
        ThreadUtil.runOnSubThread(()->{
            try {
                // Both start at the current time. stopTimeStamp filters out items dated in the
                // future, and lastTimeStamp is the reference for the day gap to the previous item.
                String stopTimeStamp=DateUtils.getTimeStamp();
                String lastTimeStamp = DateUtils.getTimeStamp();
                for (int i=0;i<allPhotoAndVideo.size();i++) {
                    MediaBean mediaBean = allPhotoAndVideo.get(i);
                    String createTime = mediaBean.getCreateTime();
                    // createTime must be a numeric string. A parse failure falls to the catch
                    // below, which closes the screen.
                    if (Long.parseLong(createTime)>Long.parseLong(stopTimeStamp)){
                        continue;
                    }
                    // Checked before the day comparison, so the loop stops as soon as 15 items are
                    // kept.
                    if (imagePathList.size()>=15){
                        break;
                    }
                    int differentDays = DateUtils.differentDays(createTime,lastTimeStamp);
                    // A same-day item is added only while the list is still empty. Otherwise only
                    // a video from a day already taken is considered.
                    if (differentDays==0 && imagePathList.size()==0){
                        imagePathList.add(mediaBean);
                    }else if (differentDays==0){
                        //同一天内相册视频优先级大于相片
                        if (mediaBean.getFileType()==3){
                            // A video replaces the last kept entry, so in a run of same-day items
                            // the last video seen wins. For example, a photo followed by a video
                            // of the same day leaves just the video.
                            if (imagePathList.size()>0){
                                imagePathList.remove(imagePathList.size()-1);
                            }
                            imagePathList.add(mediaBean);
                        }
                    }else if (differentDays>0) {
                        // A positive day gap starts a new entry. A negative gap adds nothing but
                        // still moves lastTimeStamp on.
                        imagePathList.add(mediaBean);
                    }
                    // Updated for every item that reaches this point, including dropped photos, so
                    // each comparison is against the item just before it.
                    lastTimeStamp=createTime;
                }
                loadListImage();
            }catch (Exception e){
                // Any failure, including a bad timestamp, closes the screen without a message.
                mvpView.getActivitys().finish();
            }
        });
    }

    /**
     * Turns each pick into its day's stored time row and starts the auto-cut. If a day has no row,
     * a type-1 row with the item's timestamp is saved, plus a type-0 head row if that is missing
     * too, so later day lookups find them. The listener is registered before autoCutVideo starts
     * because the cutter reports back through it.
     */
    private void loadListImage(){
        ArrayList<HomeItemTimeTable> pathList = new ArrayList<>();
        for (int i=0;i<imagePathList.size();i++){
            MediaBean mediaBean = imagePathList.get(i);
            String day = DateUtils.getSdfTime(mediaBean.getCreateTime(), "yyyy-MM-dd");
            HomeItemTimeTable homeItemTimeTable = HomeTimeItemDao.queryCalendarOneDay(mContext, day);
            if (homeItemTimeTable==null){
                HomeItemTimeTable timeTable=new HomeItemTimeTable(mContext,1,Long.parseLong(mediaBean.getCreateTime()));
                homeItemTimeTable=timeTable;
                timeTable.save();
                HomeItemTimeTable homeHead = HomeTimeItemDao.queryCalendarOneDayHead(mContext, day);
                if (homeHead==null){
                    new HomeItemTimeTable(mContext,0,Long.parseLong(mediaBean.getCreateTime())).save();
                }
            }
            homeItemTimeTable.setVideoPath(mediaBean.getFilePath());
            homeItemTimeTable.setNativeFileType(mediaBean.getFileType());
            pathList.add(homeItemTimeTable);
        }
        final ArrayList<EditVideoIntentBean.VideoInfo> videoInfos = new ArrayList<>();
        ImageVideoUtils imageVideoUtils = ImageVideoUtils.getInstance();
        imageVideoUtils.setAutoCutDoneListener(new AutoCutDoneListener() {
            @Override
            public void autoCutAllDone(){
                // Walks the picks backwards and re-reads each day's row from the database. The
                // clip order is therefore the reverse of imagePathList, and days without a row are
                // skipped.
                for (int i=imagePathList.size()-1;i>=0;i--){
                    MediaBean mediaBean = imagePathList.get(i);
                    HomeItemTimeTable homeItemTimeTable = HomeTimeItemDao.queryCalendarOneDay(mContext, DateUtils.getSdfTime(mediaBean.getCreateTime(), "yyyy-MM-dd"));
                    if (homeItemTimeTable!=null){
                        EditVideoIntentBean.VideoInfo videoInfo = new EditVideoIntentBean.VideoInfo(homeItemTimeTable.getVideoPath(),
                                DateUtils.getSdfTime(homeItemTimeTable.getTimeStamp(),"yyyy-MM-dd"));
                        videoInfos.add(videoInfo);
                    }
                }
                composeVideo(videoInfos);
            }

            @Override
            public void autoCutSurplusCount(int count) {
                // count is taken as the number of items still to cut. With 15 picks and 5 left,
                // the hint ends in (10/15).
                mvpView.setBottomTvHint("正在回溯记忆...("+(imagePathList.size()-count)+"/"+imagePathList.size()+")");
            }

            @Override
            public void autoCutDonePath(HomeItemTimeTable homeItemTimeTable) {

            }
        });
        AutoCutVideoBean autoCutVideoBean = new AutoCutVideoBean(pathList, 0, 3000000L);
        ThreadUtil.runOnUiThread(() -> imageVideoUtils.autoCutVideo(mContext,autoCutVideoBean));
        // The card loop starts at index 0 while cutting is still running.
        ThreadUtil.runOnUiThread(()-> addViewStartAnim(0));
    }

    private void composeVideo(ArrayList<EditVideoIntentBean.VideoInfo> videoInfos){
        // A bundled closing clip is always appended last, with an empty date label.
        videoInfos.add(new EditVideoIntentBean.VideoInfo("assets:/video_run_out.mp4",""));
        IntentNvsVideoBean intentNvsVideoBean = new IntentNvsVideoBean(videoInfos);
        intentNvsVideoBean.setPlayEndOverIsStopLast(true);
        // The name ends with the current month and day as four digits, from the MMdd pattern.
        intentNvsVideoBean.setVideoName("我的美好时光"+DateUtils.getSdfTime(DateUtils.getTimeStamp(),"MMdd"));
        SaveCreateVideoActivity.startActivity(mContext,intentNvsVideoBean);
        mvpView.getActivitys().finish();
    }

    /**
     * Adds one centred 300dp card showing imagePathList[index] with the rotate-and-scale
     * animation, then schedules the next index after 500 ms. An index at or past the end restarts
     * at 0, so the cards cycle.
     */
    private void addViewStartAnim(int index){
        if (isStopAnim){
            return;
        }
        if (index>=imagePathList.size()){
            addViewStartAnim(0);
            return;
        }
        View layoutVideoShowDetailView = LayoutInflater.from(mContext).inflate(R.layout.layout_compose_add_photo_anim, null);
        int px = ScreenUtil.dip2px(mContext, 300);
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(px,px);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutVideoShowDetailView.setLayoutParams(lp);
        ImageView ivCover = layoutVideoShowDetailView.findViewById(R.id.iv_photo);
        // Checked before loading the image or touching the view, so nothing is added to a
        // finishing activity and the loop ends.
        if (mvpView==null || mvpView.getActivitys().isFinishing()){
            return;
        }
        GlideUtils.getInstance().loadImg(mContext, imagePathList.get(index).getFilePath(), ivCover);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.compose_photo_rotation_scale);
        mvpView.addRlAnimView(layoutVideoShowDetailView);
        // fillAfter keeps each card at its final transform. Cards are added on top of each other
        // and none are removed here.
        animation.setFillAfter(true);
        layoutVideoShowDetailView.startAnimation(animation);
        int i=index+1;
        mHandler.postDelayed(()-> addViewStartAnim(i),500);
    }

}
