/*
 * Backs the home page: it loads or creates today's local calendar row, replaces that day's clip
 * after a shoot, and fetches weather, unfinished plans, group albums, a top ad and challenge info,
 * passing each result to the view. Network calls go through the request helper, and each
 * Disposable is handed to addDisposables. Most fetches report failures to the view as null. A new
 * clip flows from handlerShootVideo to shootVideoUpdateAdapter, which rewrites the row, posts an
 * EventBus update, queues the row for upload, opens the edit screen and then tries a challenge
 * check-in. Weather depends on location permission, which applyForPermissions obtains before
 * calling loadTodayWeather.
 */
package cn.lanvatia.time.presenter;

import android.Manifest;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.lanvatia.time.adapter.NowPageGroupListAdapter;
import cn.lanvatia.time.base.BasePresenter;
import cn.lanvatia.time.bean.AdListBean;
import cn.lanvatia.time.bean.AddVideoActBean;
import cn.lanvatia.time.bean.BaseRespondBean;
import cn.lanvatia.time.bean.ChallengeInfoBean;
import cn.lanvatia.time.bean.CutDoneDataBean;
import cn.lanvatia.time.bean.EBusHomeReviseItemBean;
import cn.lanvatia.time.bean.MyPlanBean;
import cn.lanvatia.time.bean.TodayWeatherBean;
import cn.lanvatia.time.bean.UserGroupAlbumListBean;
import cn.lanvatia.time.dao.HomeTimeItemDao;
import cn.lanvatia.time.dao.NotUploadTimeDataDao;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.ui.activity.AddVideoEditInfoActivity;
import cn.lanvatia.time.ui.activity.MainActivity;
import cn.lanvatia.time.ui.view.NowView;
import cn.lanvatia.time.utils.AdUtils;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.FileUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NowPresenter extends BasePresenter<NowView> {

    public NowPresenter() {

    }

    //加载首页今天的页面数据
    public void loadTodayData() {
        // Looks up today's row by date. When none exists, a new row is built from the current
        // timestamp, saved and then shown, so the page gets a row for today either way. The
        // timestamp string goes through Long.parseLong, which throws NumberFormatException if it
        // is not numeric.
        HomeItemTimeTable dayData = HomeTimeItemDao.queryCalendarOneDay(mContext, DateUtils.getDate());
        if (dayData != null) {
            mvpView.refreshUiData(dayData);
        } else {
            int local = 1;
            long time = Long.parseLong(DateUtils.getTimeStamp());
            HomeItemTimeTable homeItemTimeTable = new HomeItemTimeTable(mContext, local, time);
            homeItemTimeTable.save();
            mvpView.refreshUiData(homeItemTimeTable);
        }
    }

    /**
     * Each branch posts its work to the UI thread with runOnUiThread and dismisses the passed
     * loading dialog there. With no row for today, it stops with a toast. If the row already has
     * an image path, the user must confirm replacement in a hint dialog before the update runs.
     * Otherwise the update runs directly.
     */
    public void handlerShootVideo(CutDoneDataBean cutDoneDataBean, MaterialDialog loadDialog) {
        HomeItemTimeTable dayData = HomeTimeItemDao.queryCalendarOneDay(mContext, DateUtils.getDate());
        if (dayData == null) {
            mvpView.getActivitys().runOnUiThread(() -> {
                loadDialog.dismiss();
                showToast("未查找当今天日期，可能系统时间不准确~");
            });
            return;
        }
        if (CommonUtils.StringHasVluse(dayData.getImagePath())) {
            mvpView.getActivitys().runOnUiThread(() -> {
                loadDialog.dismiss();
                LoadDialogUtils.getInstance().commonHintDialog(mContext, "温馨提示", "今天日期" + DateUtils.getDate() + "已有视频存在,是否进行替换?", (dialog1, which) -> shootVideoUpdateAdapter(dayData, cutDoneDataBean));
            });
        } else {
            mvpView.getActivitys().runOnUiThread(() -> {
                loadDialog.dismiss();
                shootVideoUpdateAdapter(dayData, cutDoneDataBean);
            });
        }
    }

    /**
     * Order matters here. The old files are deleted using the paths still stored in the row,
     * before the setters overwrite those paths with the new clip's paths. The key and URL fields
     * are then cleared so no value tied to the old files stays on the row, and update writes the
     * row by its id.
     */
    private void shootVideoUpdateAdapter(HomeItemTimeTable dayData, CutDoneDataBean cutDoneDataBean) {
        //1.先删除该文件
        FileUtils.deleteFile(dayData.getImagePath());
        FileUtils.deleteFile(dayData.getVideoPath());
        //2.将新文件进行存放
        dayData.setImagePath(cutDoneDataBean.getImgPath());
        dayData.setVideoPath(cutDoneDataBean.getVideoPath());
        dayData.setImagePathKey(null);
        dayData.setVideoPathKey(null);
        dayData.setImageUrl(null);
        dayData.setVideoUrl(null);
        dayData.update(dayData.getId());
        //3.刷新适配器数据
        EBusHomeReviseItemBean eBusHomeReviseItemBean = new EBusHomeReviseItemBean();
        eBusHomeReviseItemBean.setHomeItemTimeTable(dayData);
        // The event carries the updated row itself, so a subscriber receives the new paths without
        // querying again.
        EventBus.getDefault().post(eBusHomeReviseItemBean);
        //添加数据到待上传列表
        NotUploadTimeDataDao.addData(mContext, dayData.getId());
        AddVideoActBean addVideoActBean = new AddVideoActBean(dayData);
        // mContext is cast to MainActivity, so this path throws ClassCastException unless the
        // presenter's context is that activity.
        AddVideoEditInfoActivity.startActivity((MainActivity) mContext, addVideoActBean, null);
        //挑战赛打卡请求
        requestChallengeDaka();
    }

    //申请权限
    public void applyForPermissions() {
        // If fine location is already granted, the weather loads at once. Otherwise the request
        // goes through MainActivity and the weather loads from hasPermission, whatever isAll is. A
        // denial does nothing.
        if (XXPermissions.isHasPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
            loadTodayWeather();
        } else {
            XXPermissions.with((MainActivity) mContext)
                    .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                    .request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            loadTodayWeather();
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {

                        }
                    });
        }
    }

    //加载今天天气
    public void loadTodayWeather() {
        // A new client is created on each call, with address detail enabled so that province, city
        // and district can be read. The listener stops the client after the first location it
        // receives.
        LocationClient mLocationClient = new LocationClient(mvpView.getActivitys().getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setScanSpan(0);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                String province = bdLocation.getProvince();
                String city = bdLocation.getCity();
                String county = bdLocation.getDistrict();
                mLocationClient.stop();
                Map<String, Object> map = new HashMap<>();
                // Null address parts become empty strings, so the request map always holds all
                // three keys with string values.
                city = city == null ? "" : city;
                county = county == null ? "" : county;
                province = province == null ? "" : province;
                map.put("province", province);
                map.put("city", city);
                map.put("county", county);
                mRequestUrlUtils.loadTodayWeather(map).subscribe(new SelfObserver<TodayWeatherBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposables(d);
                    }

                    @Override
                    public void onNext(TodayWeatherBean todayWeatherBean) {
                        // The view is null-checked before use. Only a non-null response with code
                        // 0 updates the weather, while other codes and errors leave it unchanged.
                        if (mvpView != null) {
                            if (todayWeatherBean != null && todayWeatherBean.getCode() == 0) {
                                mvpView.upDataWeather(todayWeatherBean);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
            }
        });
    }

    //加载未完成的计划表数据
    public void loadNotDonePlan() {
        // Calls getMyPlanList with 0 and 1. The view gets the list only when the code is 0 and the
        // list has values. It gets null for empty data, a bad code, a null response or an error.
        mRequestUrlUtils.getMyPlanList(0, 1).subscribe(new SelfObserver<MyPlanBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposables(d);
            }

            @Override
            public void onNext(MyPlanBean myPlanBean) {
                if (myPlanBean != null && myPlanBean.getCode() == 0) {
                    List<MyPlanBean.DataBean> data = myPlanBean.getData();
                    if (CommonUtils.ListHasVluse(data)) {
                        mvpView.upDataPlanShow(data);
                        return;
                    }
                }
                mvpView.upDataPlanShow(null);
            }

            @Override
            public void onError(Throwable throwable) {
                mvpView.upDataPlanShow(null);
            }
        });
    }


    //初始化群组相册rv适配器
    public NowPageGroupListAdapter initGroupAlbumRvAdapter(RecyclerView groupAlbumRv) {
        // The layout manager refuses vertical scrolling, so the list does not scroll by itself
        // inside the page. The adapter is returned without being set on the list, which leaves
        // attaching it to the caller.
        groupAlbumRv.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        NowPageGroupListAdapter adapter = new NowPageGroupListAdapter();
        return adapter;
    }

    //请求群组相册信息
    public void loadGroupAlbumList() {
        // Fetches with arguments 1 and 5. Every outcome ends in setGroupAlbumListData: the list is
        // passed only when the code is 0 and the list has values, and null is passed otherwise,
        // including on error.
        mRequestUrlUtils.getUserAllGroupAlbumList(1, 5).subscribe(new SelfObserver<UserGroupAlbumListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposables(d);
            }

            @Override
            public void onNext(UserGroupAlbumListBean userGroupAlbumListBean) {
                if (userGroupAlbumListBean != null && userGroupAlbumListBean.getCode() == 0) {
                    List<UserGroupAlbumListBean.DataBean> data = userGroupAlbumListBean.getData();
                    if (CommonUtils.ListHasVluse(data)) {
                        mvpView.setGroupAlbumListData(data);
                    } else {
                        mvpView.setGroupAlbumListData(null);
                    }
                }else{
                    mvpView.setGroupAlbumListData(null);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                mvpView.setGroupAlbumListData(null);
            }
        });
    }


    //广告：请求顶部广告信息
    public void requestAdInfoUrl() {
        // Slot 8 is both the request argument and the slot given to AdUtils.isShowAd, and only the
        // first entry of the list is considered. The view gets that entry when isShowAd allows it,
        // based on the entry's start and max show counts, and null in every other case.
        mRequestUrlUtils.getAdList(8).subscribe(new SelfObserver<AdListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposables(d);
            }

            @Override
            public void onNext(AdListBean adListBean) {
                if (adListBean != null && adListBean.getCode() == 0) {
                    List<AdListBean.DataBean> data = adListBean.getData();
                    if (CommonUtils.ListHasVluse(data)) {
                        AdListBean.DataBean dataBean = data.get(0);
                        if (AdUtils.isShowAd(mContext, 8, dataBean.getShow_start_num(), dataBean.getShow_max_num())) {
                            //显示顶部广告
                            mvpView.showTopAdInfo(dataBean);
                            return;
                        }
                    }
                }
                mvpView.showTopAdInfo(null);
            }

            @Override
            public void onError(Throwable throwable) {
                mvpView.showTopAdInfo(null);
            }
        });
    }

    //加载挑战赛信息数据
    public void requestChallengeInfo() {
        // Passes the response to the view as is, without checking its code. Only an error produces
        // null.
        mRequestUrlUtils.getChallengeInfo().subscribe(new SelfObserver<ChallengeInfoBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposables(d);
            }

            @Override
            public void onNext(ChallengeInfoBean challengeInfoBean) {
                mvpView.showChallengeInfo(challengeInfoBean);
            }

            @Override
            public void onError(Throwable throwable) {
                mvpView.showChallengeInfo(null);
            }
        });
    }

    //挑战赛打卡
    public void requestChallengeDaka() {
        // Check-in uses the challenge info cached on the application object rather than a fresh
        // request. It returns early unless that info exists, is_today_complete is 0, status is 1
        // and challenge_type is 0. For example, with is_today_complete at 1 the method does
        // nothing.
        ChallengeInfoBean challengeInfoBean = getApp().mChallengeInfoBean;
        if (challengeInfoBean == null) {
            return;
        }
        if (challengeInfoBean.getIs_today_complete() != 0 || challengeInfoBean.getStatus() != 1 || challengeInfoBean.getChallenge_type() != 0) {
            return;
        }
        // The row is looked up by the challenge's own now_date rather than the device date. A
        // check-in is sent only when that row has a video path.
        HomeItemTimeTable dayData = HomeTimeItemDao.queryCalendarOneDay(mContext, challengeInfoBean.getNow_date());
        if (dayData != null && CommonUtils.StringHasVluse(dayData.getVideoPath())) {
            mRequestUrlUtils.challengeDaKa(challengeInfoBean.getId(), challengeInfoBean.getNow_date()).subscribe(new SelfObserver<BaseRespondBean>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposables(d);
                }

                @Override
                public void onNext(BaseRespondBean challengeDaKaBean) {
                    // On code 0, the cached info is marked complete for today, so later calls stop
                    // at the early-return check. The cached field is read again and null-checked
                    // because it may have changed while the request ran. Errors are ignored.
                    if (challengeDaKaBean.getCode() == 0) {
                        if (getApp().mChallengeInfoBean != null) {
                            getApp().mChallengeInfoBean.setIs_today_complete(1);
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable) {

                }
            });
        }
    }



}
