/*
 * Drives the wallet screen: it binds a vertical list to a new adapter and fetches the account
 * balance and the paged wallet detail entries through the request helper, handing each result to
 * the view. Every subscription passes its Disposable to addDisposables. requestBalance and
 * requestWalletDetailList deliver the two results separately. zipRequest issues both requests
 * together and merges the detail entries into the balance response, so the view gets a single
 * callback.
 */
package cn.lanvatia.time.presenter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import cn.lanvatia.time.adapter.MyWalletAdapter;
import cn.lanvatia.time.base.BasePresenter;
import cn.lanvatia.time.bean.WalletDetailBean;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.ui.view.MyWalletView;
import cn.lanvatia.time.utils.LoadDialogUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import java.util.List;

public class MyWalletPresenter extends BasePresenter<MyWalletView> {

    public MyWalletPresenter() {

    }

    /**
     * Sets a LinearLayoutManager, which is vertical by default, on the given list. It then
     * attaches a fresh MyWalletAdapter and returns it so the caller can fill it later.
     */
    public MyWalletAdapter initRvAdapter(RecyclerView rvAccountDetail) {
        rvAccountDetail.setLayoutManager(new LinearLayoutManager(mContext));
        MyWalletAdapter adapter = new MyWalletAdapter();
        rvAccountDetail.setAdapter(adapter);
        return adapter;
    }

    public void requestBalance() {
        // The dialog is shown before subscribing and is captured by the observer, so both onNext
        // and onError can dismiss it.
        MaterialDialog loadingDialog = LoadDialogUtils.getInstance().showLoadDialog_O(mContext, "加载中...");
        mRequestUrlUtils.getBalance().subscribe(new SelfObserver<WalletDetailBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposables(d);
            }

            @Override
            public void onNext(WalletDetailBean walletDetailBean) {
                loadingDialog.dismiss();
                // Code 0 marks success, and only then is the account value pushed to the view. Any
                // other code shows the server message instead.
                if (walletDetailBean.getCode() == 0) {
                    mvpView.setWalletBalance(walletDetailBean.getAccount());
                } else {
                    showErrorToast(walletDetailBean.getMessage());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                loadingDialog.dismiss();
                hideLoading();
            }
        });
    }

    /**
     * The page goes into the request, while size is only handed back to the view with the result.
     * A non-zero code and an error both call setWalletDetailList with null data, so the view hears
     * back in the failure cases too.
     */
    public void requestWalletDetailList(int page, int size) {
        mRequestUrlUtils.getWalletDetailList(page).subscribe(new SelfObserver<WalletDetailBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposables(d);
            }

            @Override
            public void onNext(WalletDetailBean walletDetailBean) {
                if (walletDetailBean.getCode() == 0) {
                    List<WalletDetailBean.DataBean> data = walletDetailBean.getData();
                    mvpView.setWalletDetailList(data, size);
                } else {
                    mvpView.setWalletDetailList(null, size);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                mvpView.setWalletDetailList(null, size);
            }
        });
    }

    /**
     * 使用zip函数合并
     */
    public void zipRequest(final int size) {
        Observable<WalletDetailBean> originObservable = mRequestUrlUtils.getBalance();
        // The size parameter holds the caller's page number (1 on a refresh), sent as the page.
        Observable<WalletDetailBean> observable = mRequestUrlUtils.getWalletDetailList(size);
        // zip pairs the first emission of each request, so the merge runs only once both have
        // answered. If either request fails, the combined stream errors and no merged bean is
        // produced.
        Observable.zip(originObservable, observable, new BiFunction<WalletDetailBean, WalletDetailBean, WalletDetailBean>() {
            @Override
            public WalletDetailBean apply(WalletDetailBean balanceBean, WalletDetailBean detailListBean) throws Exception {
                // The balance response is the carrier. When both codes are 0, the detail list's
                // data replaces its data. Otherwise it is returned untouched, so the view can get
                // a balance bean without detail entries.
                if (balanceBean.getCode() == 0 && detailListBean.getCode() == 0) {
                    List<WalletDetailBean.DataBean> dataInfoBean = detailListBean.getData();
                    balanceBean.setData(dataInfoBean);
                }
                return balanceBean;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SelfObserver<WalletDetailBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposables(d);
                    }

                    @Override
                    public void onNext(WalletDetailBean data) {
                        mvpView.setZipWalletDetailBean(data);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failure only writes a debug log, and the view gets no callback.
                        Log.d("BasePresenter", "onNext: ");
                    }
                });
    }
}
