package cn.lanvatia.time.base;

import android.os.Bundle;

/**
 * Base screen with a presenter: initPresenter() runs first and the presenter gets this screen as
 * its view; then the layout of mvpResView(), mvpInitView and mvpInitData.
 */
public abstract class MvpBaseActivity<V extends BaseView, P extends BasePresenter<V>> extends BaseActivity {
    protected P presenter;
    protected P mPresenter;

    public abstract P initPresenter();

    public abstract int mvpResView();

    public abstract void mvpInitView(Bundle savedInstanceState);

    public abstract void mvpInitData();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter = initPresenter();
        mPresenter = presenter;
        if (presenter != null) {
            presenter.attach((V) this, this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return mvpResView();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mvpInitView(savedInstanceState);
    }

    @Override
    protected void initData() {
        mvpInitData();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }
}
