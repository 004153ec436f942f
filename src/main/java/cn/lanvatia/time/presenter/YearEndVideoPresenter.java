/*
 * Loads the year-end video template list over the network behind a loading dialog. On success it
 * hands the data to the view, on a non-zero code it toasts the server message, and on failure it
 * defers to the base presenter's request error handling.
 */
package cn.lanvatia.time.presenter;

import cn.lanvatia.time.base.BasePresenter;
import cn.lanvatia.time.bean.YearEndVideoTemplateBean;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.ui.view.YearEndVideoView;
import cn.lanvatia.time.utils.LoadDialogUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * description ： 获取年终模板的presenter
 */
public class YearEndVideoPresenter extends BasePresenter<YearEndVideoView> {

    /**
     * 获取年终视频模板
     */
    public void loadYearEndVideoTemplateList() {
        //获取网络数据
        final MaterialDialog loadingDialog = LoadDialogUtils.getInstance().showLoadDialog_O(mContext, "加载中....");
        // The subscription is handed to addDisposables when it starts.
        mRequestUrlUtils.getYearEndVideoList().subscribe(new SelfObserver<YearEndVideoTemplateBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposables(d);
            }

            @Override
            public void onNext(YearEndVideoTemplateBean yearEndVideoTemplateBean) {
                loadingDialog.dismiss();
                // A code of 0 means success; the dialog is dismissed before either branch.
                if (yearEndVideoTemplateBean.getCode() == 0) {
                    ArrayList<YearEndVideoTemplateBean.DataBean> dataBeans = yearEndVideoTemplateBean.getData();
                    mvpView.setTemplateVideoData(dataBeans);
                } else {
                    showToast(yearEndVideoTemplateBean.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network errors also dismiss the dialog before onRequestError runs.
                loadingDialog.dismiss();
                onRequestError();
            }
        });
    }
}
