/*
 * Loads four ad lists in parallel, requested with the arguments 4, 5, 6 and 7, and combines them
 * into one list. The combined list is delivered to FutureView on the Android main thread. The
 * subscription is handed to the base presenter through addDisposables.
 */
package cn.lanvatia.time.presenter;

import android.util.Log;

import cn.lanvatia.time.base.BasePresenter;
import cn.lanvatia.time.bean.AdListBean;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.ui.view.FutureView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function4;

import java.util.ArrayList;
import java.util.List;

public class FuturePresenter extends BasePresenter<FutureView> {

    public void requestRvAdList() {
        // zip emits only after each of the four sources has emitted. The list keeps argument
        // order, so index 0 holds list 4 and index 3 holds list 7. An error from any one source
        // fails the whole zip, and setRvAdList is not called.
        Observable.zip(mRequestUrlUtils.getAdList(4), mRequestUrlUtils.getAdList(5), mRequestUrlUtils.getAdList(6), mRequestUrlUtils.getAdList(7), new Function4<AdListBean, AdListBean, AdListBean, AdListBean, List<AdListBean>>() {
            @Override
            public List<AdListBean> apply(AdListBean adListBean, AdListBean adListBean2, AdListBean adListBean3, AdListBean adListBean4) {
                List<AdListBean> adListBeans = new ArrayList<>();
                adListBeans.add(adListBean);
                adListBeans.add(adListBean2);
                adListBeans.add(adListBean3);
                adListBeans.add(adListBean4);
                return adListBeans;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SelfObserver<List<AdListBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposables(d);
            }

            @Override
            public void onNext(List<AdListBean> value) {
                Log.d("BasePresenter", "onNext: ");
                // Receives all four lists together in one call.
                mvpView.setRvAdList(value);
            }

            @Override
            public void onError(Throwable e) {
                Log.d("BasePresenter", "onNext: ");
            }
        });
    }

}
