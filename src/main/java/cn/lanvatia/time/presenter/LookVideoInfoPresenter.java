/*
 * Presenter that gets two kinds of data for the day of a HomeItemTimeTable and passes them to the
 * view: the plans finished on that day, and the weather at the device's location. The weather path
 * is: applyForPermissions checks the fine-location permission and asks for it if it is missing.
 * Then loadTodayWeather gets a single Baidu location fix, turns it into province/city/county/date
 * parameters and calls the weather request. Every subscription is handed to addDisposables. Failed
 * requests and non-zero result codes are dropped silently.
 */
package cn.lanvatia.time.presenter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.lanvatia.time.adapter.DonePlanTextAdapter;
import cn.lanvatia.time.base.BasePresenter;
import cn.lanvatia.time.bean.AppointTimeDonePlanBean;
import cn.lanvatia.time.bean.TodayWeatherBean;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.ui.view.LookVideoInfoView;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.DateUtils;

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

public class LookVideoInfoPresenter extends BasePresenter<LookVideoInfoView> {

    /**
     * 根据日期查询完成计划列表
     */
    public void loadDonePlan(HomeItemTimeTable homeItemTimeTable) {
        // The request is scoped to the current timeline's server id and to the item's timestamp
        // formatted as a yyyy-MM-dd day string.
        int currentTimeLineServerId = CommonUtils.getCurrentTimeLineServerId(mContext);
        mRequestUrlUtils.getAppointTimeDonePlan(currentTimeLineServerId, DateUtils.getSdfTime(homeItemTimeTable.getTimeStamp(), "yyyy-MM-dd"))
                .subscribe(new SelfObserver<AppointTimeDonePlanBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposables(d);
                    }

                    @Override
                    public void onNext(AppointTimeDonePlanBean appointTimeDonePlanBean) {
                        // Only code 0 counts as success. Any other code, a null bean, or an error
                        // (onError is empty) leaves the view as it was.
                        if (appointTimeDonePlanBean != null && appointTimeDonePlanBean.getCode() == 0) {
                            List<AppointTimeDonePlanBean.DataBean> data = appointTimeDonePlanBean.getData();
                            mvpView.setDonePlanText(data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }


    /**
     * 初始化完成计划的列表
     */
    public DonePlanTextAdapter initPlanRecycler(RecyclerView planRecycler) {
        // A horizontal, non-reversed layout puts the finished-plan texts in one row. The adapter
        // is returned so the caller keeps a handle to fill it.
        planRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        DonePlanTextAdapter adapter = new DonePlanTextAdapter();
        planRecycler.setAdapter(adapter);
        return adapter;
    }

    /**
     * 申请定位权限
     */
    public void applyForPermissions() {
        // If fine location is already granted, weather loads at once. Otherwise the request result
        // decides, and a denial leaves the weather unloaded.
        if (XXPermissions.isHasPermission(mContext,
                "android.permission.ACCESS_FINE_LOCATION")) {
            loadTodayWeather();
        } else {
            XXPermissions.with(mvpView.getActivitys())
                    .permission("android.permission.ACCESS_FINE_LOCATION")
                    .request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            // This runs on any grant callback without checking isAll. Only one
                            // permission is requested, so a grant here means fine location.
                            loadTodayWeather();
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {

                        }
                    });
        }
    }


    public void loadTodayWeather() {
        // The client is built on the application context rather than on the activity.
        LocationClient locationClient = new LocationClient(mvpView.getActivitys().getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        // Address details must be on, because the listener reads province, city and district. A
        // scan span of 0 asks the Baidu SDK for a single fix rather than periodic updates.
        option.setIsNeedAddress(true);
        option.setScanSpan(0);
        locationClient.setLocOption(option);
        locationClient.start();
        // The listener is registered after start(). The callback stops the client as soon as it
        // has read the address, so each call to this method produces at most one weather request.
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                String province = bdLocation.getProvince();
                String city = bdLocation.getCity();
                String district = bdLocation.getDistrict();
                locationClient.stop();

                Map<String, Object> params = new HashMap<>();
                // Missing address parts become empty strings, so all three keys are always present
                // in the request.
                params.put("province", province == null ? "" : province);
                params.put("city", city == null ? "" : city);
                params.put("county", district == null ? "" : district);
                // The view may already be detached when the fix arrives. In that case, or when it
                // has no item, the "date" key is left out.
                if (mvpView != null) {
                    final HomeItemTimeTable homeItemTimeTable = mvpView.getHomeItemTimeTable();
                    if (homeItemTimeTable != null) {
                        params.put("date", DateUtils.getSdfTime(homeItemTimeTable.getTimeStamp(), "yyyy-MM-dd"));
                    }
                }
                mRequestUrlUtils.loadTodayWeather(params)
                        .subscribe(new SelfObserver<TodayWeatherBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                addDisposables(d);
                            }

                            @Override
                            public void onNext(TodayWeatherBean todayWeatherBean) {
                                // The view is checked again because the network reply can arrive
                                // after the view has gone.
                                if (todayWeatherBean.getCode() == 0) {
                                    if (mvpView != null) {
                                        mvpView.updataWeather(todayWeatherBean);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });
            }
        });
    }


}
