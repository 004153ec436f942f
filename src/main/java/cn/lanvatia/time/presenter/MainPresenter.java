/*
 * Backs the main screen. It switches bottom-tab fragments, fetches ads, tab data and timeline
 * state from the server and passes results to MainView, shows a guide popup, animates the bottom
 * bar, and re-sends stored time items that were not uploaded. Each request subscription is
 * registered with addDisposables. Tab switching tracks the shown fragment in mFragment, so every
 * switch must go through showContent for the hide/show pairs to stay consistent.
 */
package cn.lanvatia.time.presenter;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.BottomDialogAdapter;
import cn.lanvatia.time.base.BaseFragment;
import cn.lanvatia.time.base.BasePresenter;
import cn.lanvatia.time.base.FragmentFactory;
import cn.lanvatia.time.bean.AdListBean;
import cn.lanvatia.time.bean.MainBottomTabInfoBean;
import cn.lanvatia.time.bean.TimeLineListBean;
import cn.lanvatia.time.cache.CacheManager;
import cn.lanvatia.time.dao.HomeTimeItemDao;
import cn.lanvatia.time.dao.NotUploadTimeDataDao;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.db.NotUploadTimeDataTable;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.ui.view.MainView;
import cn.lanvatia.time.utils.AdUtils;
import cn.lanvatia.time.utils.ChangeVideoInfoUtils;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.GsonUtil;
import cn.lanvatia.time.utils.ScreenUtil;
import cn.lanvatia.time.utils.ThreadUtil;
import cn.lanvatia.time.utils.UpDateAppUtils;
import cn.lanvatia.time.utils.UserUtils;
import cn.lanvatia.time.utils.VideoTagRequestUtils;
import cn.lanvatia.time.widget.BottomPopMenu;
import cn.lanvatia.time.widget.CustomPopWindow;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MainPresenter extends BasePresenter<MainView> {
    private BaseFragment mFragment;
    private BottomDialogAdapter mSelectAdapter;
    private Dialog mSelectDialog;

    /**
     * The context passed in is kept in mContext and used by the helpers, requests and popup below.
     */
    public MainPresenter(Context context){
        super();
        mFragment=null;
        mContext=context;
    }

    /**
     * The fragment comes from mFragmentFactory by index and obj, and a null fragment returns null
     * with no transaction. The first call adopts the target and adds it. Later calls hide the
     * current fragment and either show the target if it is already added, or add it tagged with
     * the index string, e.g. "1".
     */
    public BaseFragment showContent(int index, int fragmentContentId, FragmentFactory mFragmentFactory, Object obj) {
        BaseFragment to = mFragmentFactory.getFragment(index,obj);
        FragmentManager supportFragmentManager = mvpView.getActivitys().getSupportFragmentManager();
        if (to == null){
            return null;
        }
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        if (mFragment==null){
            mFragment=to;
        }
        if (mFragment==to){
            if (!to.isAdded()){
                beginTransaction.add(fragmentContentId,to,index+"").commit();
            }
        }else {
            if (to.isAdded()){
                beginTransaction.hide(mFragment).show(to).commit();
            }else {
                beginTransaction.hide(mFragment).add(fragmentContentId,to,index+"").commit();
            }
            mFragment=to;
        }
        return mFragment;
    }

    public void handlerVideoTag(){
        VideoTagRequestUtils videoTagRequestUtils = VideoTagRequestUtils.getInstance();
        videoTagRequestUtils.setContext(mContext);
        videoTagRequestUtils.setRequestAllTagOffset(1);
    }

    public void upDateApp(){
        UpDateAppUtils.getInstance().requestUpDateUrl(mContext,false);
    }

    /**
     * Only the first ad is considered, and only when code is 0. AdUtils.isShowAd decides from the
     * ad's start and maximum counts. Type 1 goes to the dialog, 2 to the top banner and 3 to the
     * splash cache, while any other type does nothing. Network errors are ignored.
     */
    public void requestDialogAd(int adType) {
        mRequestUrlUtils.getAdList(adType).subscribe(new SelfObserver<AdListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposables(d);
            }

            @Override
            public void onNext(AdListBean adListBean) {
                if (adListBean!=null && adListBean.getCode()==0){
                    List<AdListBean.DataBean> data = adListBean.getData();
                    if (CommonUtils.ListHasVluse(data)){
                        AdListBean.DataBean bean = data.get(0);
                        if (bean==null){
                            return;
                        }
                        int showStartNum = bean.getShow_start_num();
                        int showMaxNum = bean.getShow_max_num();
                        if (AdUtils.isShowAd(mContext,adType,showStartNum,showMaxNum)){
                            // Type 3 is handled first and returns, so a splash ad is only cached
                            // here, never shown.
                            if (adType==3){
                                saveSplashAdData(bean);
                                return;
                            }
                            if (adType==1){
                                mvpView.showAdDialog(bean);
                            }else if (adType==2){
                                mvpView.showTopAd(bean);
                            }
                        }else if (adType==3){
                            // A splash ad that should not be shown overwrites the cached value
                            // with an empty string.
                            saveSplashAdData(null);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Stores the ad as JSON under SPLASH_AD_INFO_KEY, or an empty string for null. Serialisation
     * or cache exceptions are swallowed silently.
     */
    private void saveSplashAdData(AdListBean.DataBean dataBean){
        try {
            String adJsonString ="";
            if (dataBean!=null){
                adJsonString= GsonUtil.parseBeanToJson(dataBean);
            }
            CacheManager.getInstance().saveCacheData("SPLASH_AD_INFO_KEY",adJsonString);
        }catch (Exception e){

        }
    }

    public void activityAfterHandler() {
        UserUtils.isOpenBindPhoneAct(mContext);
    }

    public void showGuidePopUpWindow(BottomPopMenu popMenu) {
        // The popup is 228×94dp, takes focus and accepts outside touches.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_formerly_new_user_guide_popupwindow, null);
        int width = ScreenUtil.dip2px(mContext,228);
        int height = ScreenUtil.dip2px(mContext,94);
        int screenWidth = ScreenUtil.getScreenWidth(mContext);
        CustomPopWindow build = new CustomPopWindow.PopupWindowBuilder(mContext).setView(view)//显示的布局
                .size(width, height)//设置弹出窗口的尺寸
                .setFocusable(true)//获取焦点
                .setOutsideTouchable(true)//添加PopupWindow窗体点击事件
                .create();
        int screenRight = ScreenUtil.dip2px(mContext,25);
        // This is an x offset from the anchor's left edge. For example, with a 1080px screen,
        // 228dp as 684px and 25dp as 75px, the offset is 321px, which puts the popup's right edge
        // 25dp from the screen edge when the anchor starts at x=0.
        int offerX = screenWidth - width - screenRight;
        build.showAsDropDown(popMenu,offerX,0);
    }

    /**
     * Asks for timeline page 1 and tells the view whether to add the extra bottom-menu entry.
     */
    public void daxuanwoIsShow() {
        mRequestUrlUtils.getTimeLineList(1).subscribe(new SelfObserver<TimeLineListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposables(d);
            }

            @Override
            public void onNext(TimeLineListBean timeLineListBean) {
                try {
                    if (timeLineListBean.getCode()==0){
                        List<TimeLineListBean.DataBean> data = timeLineListBean.getData();
                        if (CommonUtils.ListHasVluse(data)){
                            for (int i=0;i<data.size();i++){
                                TimeLineListBean.DataBean bean = data.get(i);
                                // Any entry with files means false, and the loop returns on the
                                // first one found.
                                if (bean!=null && bean.getFile_count()>0){
                                    mvpView.bottomMenuAddDaXuanWo(false);
                                    return;
                                }
                            }
                            // Reached only when the list is non-empty and no entry has files. An
                            // empty list or a non-zero code calls nothing.
                            mvpView.bottomMenuAddDaXuanWo(true);
                        }
                    }
                }catch (Exception e){
                    // A null response or any other failure is reported as false, the same as a
                    // network error.
                    mvpView.bottomMenuAddDaXuanWo(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                mvpView.bottomMenuAddDaXuanWo(false);
            }
        });
    }

    public void getBottomTabInfo(){
        mRequestUrlUtils.getMainTabInfo().subscribe(new SelfObserver<MainBottomTabInfoBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposables(d);
            }

            @Override
            public void onNext(MainBottomTabInfoBean mainBottomTabInfoBean) {
                if (mainBottomTabInfoBean==null){
                    return;
                }
                List<MainBottomTabInfoBean.DataBean> data = mainBottomTabInfoBean.getData();
                // Only a list of exactly four entries is passed on. Other sizes, empty data or a
                // detached view leave the tabs unchanged.
                if (CommonUtils.ListHasVluse(data) && data.size()==4 && mvpView!=null){
                    mvpView.handlerBottomTab(data);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Uses 49dp as the bar height. With isshow true, the last-checked item is hidden, the content
     * slides down 49dp and the height goes from 49dp to 0, both with zero duration. With false,
     * the item is shown and over 1 s the content slides back while the height grows from 0 to
     * 49dp.
     */
    public void setMainTabAnim(boolean isshow, BottomPopMenu lastCheckChildView, LinearLayout llContent, View lineView) {
        int height = ScreenUtil.dip2px(mContext, 49);

        if (isshow){
            lastCheckChildView.setVisibility(View.GONE);
            TranslateAnimation animation= new TranslateAnimation(0,0,0,height);
            animation.setDuration(0);
            llContent.startAnimation(animation);
            lineView.startAnimation(animation);
            ValueAnimator valueAnimator = ValueAnimator.ofInt(height,0);
            valueAnimator.setDuration(0);
            // The listener starts the height animator when the translation begins, so the slide
            // and the resize run together.
            animation.setAnimationListener(new NavigationBarAnimListener(valueAnimator,llContent));

        }else {
            lastCheckChildView.setVisibility(View.VISIBLE);
            TranslateAnimation animation= new TranslateAnimation(0,0,height,0);
            animation.setDuration(1000);
            llContent.startAnimation(animation);
            lineView.startAnimation(animation);
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0,height);
            valueAnimator.setDuration(1000);
            animation.setAnimationListener(new NavigationBarAnimListener(valueAnimator,llContent));
        }
    }

    /**
     * On each animator frame it sets fresh LayoutParams with MATCH_PARENT width and the animated
     * height, so margins or weight from the earlier params are not kept.
     */
    private class NavigationBarAnimListener implements Animation.AnimationListener{
        private ValueAnimator valueAnimator;
        private LinearLayout llBottomNavigationBar;
        public NavigationBarAnimListener(ValueAnimator valueAnimator,LinearLayout llBottomNavigationBar){
            this.valueAnimator=valueAnimator;
            this.llBottomNavigationBar=llBottomNavigationBar;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            valueAnimator.addUpdateListener(valueAnimator -> {
                int heightBar=(int)valueAnimator.getAnimatedValue();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightBar);
                llBottomNavigationBar.setLayoutParams(layoutParams);
            });
            valueAnimator.start();
        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * With an unbounded LinkedBlockingQueue, extra tasks wait in the queue once nThreads core
     * threads are busy, so the pool never grows toward Integer.MAX_VALUE. A negative nThreads
     * throws IllegalArgumentException.
     */
    public ExecutorService newFixThreadPool(int nThreads) {
        return new ThreadPoolExecutor(nThreads, Integer.MAX_VALUE,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    /**
     * Re-uploads rows that have not been sent yet, up to 20 at a time; rows whose local time item
     * is gone are skipped. The pool is shut down once all rows are queued.
     */
    public void uploadNotLoadTime() {
        // The rows are read on the calling thread. If there are none, it returns without starting
        // a thread.
        final List<NotUploadTimeDataTable> addressData = NotUploadTimeDataDao.queryAll(mContext);
        if (!CommonUtils.ListHasVluse(addressData)){
            return;
        }
        ThreadUtil.runOnSubThread(()->{
            final ExecutorService threadPool = newFixThreadPool(20);
            for (int i=0;i<addressData.size();i++){
                // Each row is looked up on the background thread, and the task below captures that
                // row.
                HomeItemTimeTable homeItemTimeTable= HomeTimeItemDao.queryId(addressData.get(i).getNative_time_id());
                if (homeItemTimeTable==null){
                    continue;
                }
                threadPool.execute(()->{
                   ChangeVideoInfoUtils.getInstance().upDataDbAndHomeRv(mContext,homeItemTimeTable,null,null,false);
                });
            }
            // shutdown lets queued uploads finish but does not wait for them, and the pool accepts
            // no new tasks afterwards.
            threadPool.shutdown();
        });
    }
}
