/*
 * Loads data for the "mine" page: the created-video list for a horizontal RecyclerView and a
 * file-size figure. Both are fetched through mRequestUrlUtils with their subscriptions registered
 * for disposal. Results go to MineView, and initAllVideoAdapter builds the adapter and returns it
 * to the caller.
 */
package cn.lanvatia.time.presenter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.lanvatia.time.adapter.CreateVideoShowAdapter;
import cn.lanvatia.time.base.BasePresenter;
import cn.lanvatia.time.bean.CreateVideoListBean;
import cn.lanvatia.time.bean.MakeUseOfSizeBean;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.ui.view.MineView;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 我的Fragment
 */
public class MinePresenter extends BasePresenter<MineView> {

    public void loadCreateVideoData(CreateVideoShowAdapter createVideoShowAdapter){
        // A code of 0 passes data to the view as it is, which may be null or empty. Any other
        // code, or a network error, passes null, so setAdapterData must accept null.
        mRequestUrlUtils.getCreateVideoList(1,3).subscribe(new SelfObserver<CreateVideoListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposables(d);
            }

            @Override
            public void onNext(CreateVideoListBean createVideoListBean) {
                if (createVideoListBean.getCode()==0){
                    List<CreateVideoListBean.DataBean> data = createVideoListBean.getData();
                    mvpView.setAdapterData(data);
                }else {
                    mvpView.setAdapterData(null);
                }
            }

            @Override
            public void onError(Throwable e) {
                mvpView.setAdapterData(null);
            }
        });
    }

    /**
     * Sets a horizontal, non-reversed LinearLayoutManager and a fresh adapter. The caller is
     * expected to keep the returned adapter.
     */
    public CreateVideoShowAdapter initAllVideoAdapter(RecyclerView mRvCreateVideo) {
        mRvCreateVideo.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        CreateVideoShowAdapter createVideoShowAdapter = new CreateVideoShowAdapter();
        mRvCreateVideo.setAdapter(createVideoShowAdapter);
        return createVideoShowAdapter;
    }

    public void loadMakeUseOfSize() {
        mRequestUrlUtils.getMakeUseOfSize().subscribe(new SelfObserver<MakeUseOfSizeBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposables(d);
            }

            @Override
            public void onNext(MakeUseOfSizeBean makeUseOfSizeBean) {
                // Only a non-null, code-0 response updates the text. Errors and other codes leave
                // whatever is already shown.
                if (makeUseOfSizeBean!=null && makeUseOfSizeBean.getCode()==0){
                    mvpView.setMakeUseOfSizeText(makeUseOfSizeBean.getFile_size());
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }
}
