/*
 * Drives the group-album content screen. It loads the header info and the content list for each
 * slot through mRequestUrlUtils and reports the results to GaListContentView. Dissolving or
 * leaving an album runs in two steps: a confirm dialog first, then the request behind a loading
 * dialog, and the activity finishes on success. The settings popup and the add-media dialog are
 * cached in fields and reused across calls. Picking media opens CustomAlbumActivity with request
 * code 100.
 */
package cn.lanvatia.time.presenter;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.GaListContentAdapter;
import cn.lanvatia.time.base.BasePresenter;
import cn.lanvatia.time.bean.BaseRespondBean;
import cn.lanvatia.time.bean.GaContentListBean;
import cn.lanvatia.time.bean.GroupAlbumInfoBean;
import cn.lanvatia.time.bean.SelectPhotoIntentBean;
import cn.lanvatia.time.http.RequestUrlUtils;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.ui.activity.CustomAlbumActivity;
import cn.lanvatia.time.ui.activity.GaContentListActivity;
import cn.lanvatia.time.ui.view.GaListContentView;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.ToastUtil;
import cn.lanvatia.time.utils.UserUtils;
import cn.lanvatia.time.widget.CustomPopWindow;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class GaListContentPresenter extends BasePresenter<GaListContentView> {

    /**
     * Built on the first showSetTingPopupWindow call and reused after that, so the contentView
     * passed on later calls is ignored.
     */
    private CustomPopWindow mSetTingPopupWindow;
    /**
     * Built on the first showBottomAddDialog call, which also binds the three click listeners once
     * to the activity passed at that time.
     */
    private Dialog mAddPhotoDialog;


    public void requestGroupAlbumInfo(int gid) {
        mRequestUrlUtils.getGroupAlbumInfo(gid).subscribe(new SelfObserver<GroupAlbumInfoBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposables(d);
            }

            @Override
            public void onNext(GroupAlbumInfoBean value) {
                // The view gets exactly one upDataTopInfoUi call per response. A non-zero code
                // shows the message and sends null. A null response goes to handleEmptyResponse
                // and also sends null. Otherwise the bean is passed through.
                GroupAlbumInfoBean albumInfoBean=value;
                if(value!=null) {
                    if (value.getCode()!=0) {
                        showErrorToast(value.getMessage());
                        albumInfoBean = null;
                    }
                }else {
                    handleEmptyResponse();
                }
                mvpView.upDataTopInfoUi(albumInfoBean);
            }
            @Override
            public void onError(Throwable e) {
                onRequestError();
                // The error path also sends null, so the view treats a failure the same as a bad
                // response.
                mvpView.upDataTopInfoUi(null);
            }
        });
    }

    /**
     * Only sets the layout manager. The returned adapter is not attached here, so the caller must
     * call setAdapter. showType and the current user id from UserUtils are passed to the adapter.
     */
    public GaListContentAdapter initListDetailedRecycler(RecyclerView recyclerView, int showType) {

        // canScrollVertically returns false, so this list never scrolls vertically on its own.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        return new GaListContentAdapter(mvpView.getActivitys(),showType, UserUtils.getUserId(mContext));
    }

    public CustomPopWindow showSetTingPopupWindow(View contentView, final ImageView expandImg) {
        if (mSetTingPopupWindow == null) {
            mSetTingPopupWindow = new CustomPopWindow.PopupWindowBuilder(mContext)
                    .setView(contentView)
                    .setFocusable(true)
                    .setOutsideTouchable(true)
                    .create();
        }
        // Shown as a drop-down anchored under expandImg, with no offset.
        mSetTingPopupWindow.showAsDropDown(expandImg, 0, 0);
        return mSetTingPopupWindow;
    }

    /**
     * With isShow true, only a confirm dialog appears. Its positive action dismisses the dialog
     * and calls this method again with false, which sends the request. Calling with false skips
     * the confirmation. The request step reads the gid from mvpView.getAlbumInfoBean(), so the
     * header info must already be loaded.
     */
    public void dismissGroupAlbum(boolean isShow) {
        if (isShow) {
            LoadDialogUtils.getInstance().commonHintDialog(mContext,
                    "确定解散相册",
                    "解散相册后将清除相册里的所有内容！",
                    (dialog, which) -> {
                        dialog.dismiss();
                        dismissGroupAlbum(false);
                    });
        } else {
            // The loading dialog is closed in both onNext and onError.
            MaterialDialog loadDialog = LoadDialogUtils.getInstance().showLoadDialog_O(mContext, "解散中...");
            mRequestUrlUtils.dismissGroupAlbum(mvpView.getAlbumInfoBean().getGid()).subscribe(new SelfObserver<BaseRespondBean>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposables(d);
                }

                @Override
                public void onNext(BaseRespondBean value) {
                    loadDialog.dismiss();
                    if (value.getCode() == 0) {
                        showSuccessToast("相册已解散");
                        // On success the host activity finishes, leaving the dissolved album's
                        // screen.
                        if (mvpView != null) {
                            mvpView.getActivitys().finish();
                        }
                    } else {
                        showErrorToast(value.getMessage());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    loadDialog.dismiss();
                    onRequestError();
                }
            });
        }
    }

    /**
     * Uses the same two-step confirm-then-request pattern as dismissGroupAlbum, with a different
     * endpoint and texts.
     */
    public void bowOutGroupAlbum(boolean isShow) {
        if (isShow) {
            LoadDialogUtils.getInstance().commonHintDialog(mContext,
                    "确定退出相册",
                    "退出相册后你将看不到任何相册里的内容！",
                    (dialog, which) -> {
                        dialog.dismiss();
                        bowOutGroupAlbum(false);
                    });
        } else {
            MaterialDialog loadDialog = LoadDialogUtils.getInstance().showLoadDialog_O(mContext, "正在退出...");
            mRequestUrlUtils.bowOutGroupAluminum(mvpView.getAlbumInfoBean().getGid()).subscribe(new SelfObserver<BaseRespondBean>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposables(d);
                }

                @Override
                public void onNext(BaseRespondBean value) {
                    loadDialog.dismiss();
                    if (value.getCode() == 0) {
                        showSuccessToast("已退出该相册");
                        if (mvpView != null) {
                            mvpView.getActivitys().finish();
                        }
                    } else {
                        showErrorToast(value.getMessage());
                    }
                }
                @Override
                public void onError(Throwable e) {
                    // On failure, this request only closes the loading dialog; no error toast is
                    // shown.
                    loadDialog.dismiss();
                }
            });

        }
    }

    public Dialog showBottomAddDialog(GaContentListActivity gaContentListActivity) {
        if (mAddPhotoDialog == null) {
            mAddPhotoDialog = LoadDialogUtils.CreateBottomListDialogAndShow(mContext, R.layout.layout_ga_add_photo_dialog);
            mAddPhotoDialog.findViewById(R.id.tv_add_photo).setOnClickListener(gaContentListActivity);
            mAddPhotoDialog.findViewById(R.id.tv_add_video).setOnClickListener(gaContentListActivity);
            mAddPhotoDialog.findViewById(R.id.tv_cancel_dialog).setOnClickListener(gaContentListActivity);
        } else {
            // The branch above runs only on the first call. Later calls re-show the cached dialog,
            // whose listeners are already bound.
            mAddPhotoDialog.show();
        }
        return mAddPhotoDialog;
    }

    /**
     * With type 1, the picker runs in show type 1 and allows up to 9 picks. Any other type uses
     * show type 2 with a single pick. Both cap video length at time_30s, and the result returns to
     * the activity under request code 100.
     */
    public void selectPhoto(int type) {
        SelectPhotoIntentBean build = new SelectPhotoIntentBean();
        int selectCount = 1;
        if (type == 1) {
            build.setShowType(1);
            selectCount = 9;
        } else {
            build.setShowType(2);
        }
        build.setMaxSelectCount(selectCount);
        build.setMaxSelectVideoTime(SelectPhotoIntentBean.time_30s);
        CustomAlbumActivity.startActivity(mvpView.getActivitys(), 100, build);
    }

    /**
     * index is passed back unchanged so the view knows which slot the data belongs to. A non-zero
     * code or an error sends null for that slot.
     */
    public void getGaContentList(int index, int gid, int columnsNumber) {
        mRequestUrlUtils.getGaContentList(gid, columnsNumber).subscribe(new SelfObserver<GaContentListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposables(d);
            }

            @Override
            public void onNext(GaContentListBean value) {
                if (value.getCode() == 0) {
                    List<GaContentListBean.DataBean> beans = value.getData();
                    mvpView.setGaContentAdapterData(index, beans);
                } else {
                    mvpView.setGaContentAdapterData(index, null);
                }
            }

            @Override
            public void onError(Throwable e) {
                mvpView.setGaContentAdapterData(index, null);
            }
        });
    }

    /**
     * Builds a new popup on every call, unlike the cached settings popup. Tapping delete closes
     * it, then requests deletion of contentId.
     */
    public void showMorePopUpWindow(View view, final int contentId, final int index) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_ga_list_more_popupwindow, null);
        final CustomPopWindow customPopWindow = new CustomPopWindow.PopupWindowBuilder(mContext)
                .setView(contentView)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .create().showAsDropDown(view);
        contentView.findViewById(R.id.tv_delete_content).setOnClickListener(v -> {
            customPopWindow.dissmiss();
            requestDeleteContent(contentId,index);
        });
    }

    private void requestDeleteContent(int contentId, final int index) {
        final MaterialDialog loadialog = LoadDialogUtils.getInstance().showLoadDialog_O(mContext, "删除中...");
        // The gid comes from the view. On success the row at index is removed, so index must still
        // match the item's adapter position when the response arrives.
        new RequestUrlUtils().deleteItemContent(mvpView.getGid(),contentId).subscribe(new SelfObserver<BaseRespondBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseRespondBean value) {
                loadialog.dismiss();
                if (value.getCode()==0){
                    mvpView.removeContentItem(index);
                }else {
                    ToastUtil.showErrorToast(mContext,value.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                loadialog.dismiss();
                onRequestError();
            }
        });
    }


}
