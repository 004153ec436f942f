package cn.lanvatia.time.listener;

import cn.lanvatia.time.application.MyApplication;
import cn.lanvatia.time.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for one request: callers implement onNext; the helpers give the usual messages for a
 * failed request or a reply without data.
 */
public abstract class SelfObserver<T> implements Observer<T> {

    /**
     * Empty by default. Subclasses that must cancel the request override this to keep the
     * Disposable.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        // Every failure ends in the same generic toast. Subclasses that also hold a dialog
        // override this to dismiss it first.
        onRequestError();
    }

    @Override
    public void onComplete() {
    }

    /** The request failed (no network, server unreachable). */
    public void onRequestError() {
        ToastUtil.showErrorToast(MyApplication.mContext, "网络连接出错，请稍后重试");
    }

    /** The server replied without the data asked for. */
    public void handleEmptyResponse() {
        ToastUtil.showErrorToast(MyApplication.mContext, "获取数据失败");
    }

    /** Hook for observers that show a loading state; nothing to hide by default. */
    public void hideLoading() {
    }
}
