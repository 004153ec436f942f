/*
 * Adds a presenter to BaseFragment. onAttach makes it once with initPresenter and attaches this
 * fragment as its view. The three fragment hooks forward to the mvp-named methods. onDestroy
 * detaches the presenter before the fragment's own requests are cleared.
 */
package cn.lanvatia.time.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base fragment with a presenter, made by initPresenter() when the fragment is attached; the view
 * comes from mvpResView, then mvpInitView and mvpInitData run.
 */
public abstract class MvpBaseFragment<V extends BaseView, P extends BasePresenter<V>> extends BaseFragment {
    protected P presenter;

    public abstract P initPresenter();

    public abstract View mvpResView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void mvpInitView(View contentView, Bundle savedInstanceState);

    public abstract void mvpInitData();

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Made only on the first attach; a later attach of the same fragment keeps the presenter
        // and its first context.
        if (presenter == null) {
            presenter = initPresenter();
            if (presenter != null) {
                // The subclass must implement BaseView, or this cast fails.
                presenter.attach((V) this, context);
            }
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mvpResView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        mvpInitView(contentView, savedInstanceState);
    }

    @Override
    protected void initData(View contentView, Bundle savedInstanceState) {
        // contentView and savedInstanceState are not passed on, since mvpInitData takes no
        // arguments.
        mvpInitData();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // Detaches before super.onDestroy clears the fragment's own requests.
            presenter.detach();
        }
        super.onDestroy();
    }
}
