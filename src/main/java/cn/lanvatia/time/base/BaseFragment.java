/*
 * Base for the app's fragments. onAttach stores the host context. onCreateView takes the view from
 * createContentView and runs initView, then initData, on it. onDestroy disposes the requests added
 * with addDisposables. The toast, tracking and startActivity helpers all use the context from
 * onAttach, so they work only once the fragment is attached.
 */
package cn.lanvatia.time.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

import cn.lanvatia.time.application.MyApplication;
import cn.lanvatia.time.http.RequestUrlUtils;
import cn.lanvatia.time.utils.ToastUtil;
import cn.lanvatia.time.utils.UmengEventTj;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base fragment: the view comes from createContentView, then initView and initData run on it.
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    protected RequestUrlUtils requestUrlUtils = new RequestUrlUtils();
    /**
     * The same instance as requestUrlUtils.
     */
    protected RequestUrlUtils mApiService = requestUrlUtils;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initView(View contentView, Bundle savedInstanceState);

    protected abstract void initData(View contentView, Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView and initData get the view before it is returned and attached to the container.
        View view = createContentView(inflater, container, savedInstanceState);
        initView(view, savedInstanceState);
        initData(view, savedInstanceState);
        return view;
    }

    @Override
    public void onDestroy() {
        // Requests are disposed only when the fragment itself is destroyed, not when only its view
        // is.
        mDisposables.clear();
        super.onDestroy();
    }

    public BaseActivity getActivitys() {
        // Throws ClassCastException if the host is not a BaseActivity.
        return (BaseActivity) getActivity();
    }

    public MyApplication getApp() {
        // Uses the static context set in MyApplication.onCreate, so it does not need the fragment
        // to be attached.
        return (MyApplication) MyApplication.mContext;
    }

    public void addDisposables(Disposable disposable) {
        mDisposables.add(disposable);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(mContext, cls));
    }

    public void showToast(String msg) {
        ToastUtil.showToast(mContext, msg);
    }

    public void showErrorToast(String msg) {
        ToastUtil.showErrorToast(mContext, msg);
    }

    public void showSuccessToast(String msg) {
        ToastUtil.showSuccessToast(mContext, msg);
    }

    public void trackEvent(String eventId) {
        UmengEventTj.onEvent(mContext, eventId);
    }

    public void trackEventParams(String eventId, Map<String, String> params) {
        UmengEventTj.onEventParams(mContext, eventId, params);
    }
}
