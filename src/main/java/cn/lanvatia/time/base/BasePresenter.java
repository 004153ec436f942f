/*
 * Keeps the view and context of the screen that owns the presenter and collects its requests so
 * they can be disposed together. The MVP base screens call the package-private attach before their
 * layout is built. detach and onDestroy both clear the collected requests. Toast and tracking
 * helpers use the context kept at the first attach.
 */
package cn.lanvatia.time.base;

import android.content.Context;

import cn.lanvatia.time.application.MyApplication;
import cn.lanvatia.time.http.RequestUrlUtils;
import cn.lanvatia.time.utils.ToastUtil;
import cn.lanvatia.time.utils.UmengEventTj;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base presenter: the screen that created it sets mvpView and mContext; requests registered with
 * addDisposables are disposed when the screen goes.
 */
public class BasePresenter<V extends BaseView> {
    protected V mvpView;
    protected Context mContext;
    protected RequestUrlUtils mRequestUrlUtils = new RequestUrlUtils();
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * mvpView is replaced on every attach, but mContext keeps the first context given.
     */
    void attach(V view, Context context) {
        mvpView = view;
        if (mContext == null) {
            mContext = context;
        }
    }

    void detach() {
        // clear() disposes the added requests yet lets new ones be added afterwards.
        mDisposables.clear();
    }

    public void onDestroy() {
        mDisposables.clear();
    }

    public void addDisposables(Disposable disposable) {
        mDisposables.add(disposable);
    }

    public MyApplication getApp() {
        // Static application context, available once MyApplication.onCreate has run.
        return (MyApplication) MyApplication.mContext;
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

    public void sendUmengEvent(String eventId) {
        trackEvent(eventId);
    }
}
