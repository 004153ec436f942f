/*
 * Builds and shows a bottom dialog where the user picks an album category from a two-column grid,
 * names the album, and creates a group album on the server. The first call to
 * showCreateGroupAlbumDialog builds the views and keeps them, and later calls reuse them. The
 * category list is fetched once and cached in a field, so reopening the dialog fills the grid
 * without a new request. All requests add their subscriptions to one CompositeDisposable, which is
 * cleared when the dialog is dismissed. After a successful create, the new album's id and category
 * details go to GaInviteActivity.
 */
package cn.lanvatia.time.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.CreateGroupAlbumClassifyAdapter;
import cn.lanvatia.time.bean.CreateGroupAlbumDoneBean;
import cn.lanvatia.time.bean.GroupAlbumClassifyBean;
import cn.lanvatia.time.bean.GroupAlbumInfoBean;
import cn.lanvatia.time.http.RequestUrlUtils;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.ui.activity.GaInviteActivity;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.ToastUtil;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 创建群相册
 *
 */

public class CreateGroupAlbumDialog {
    /**
     * Built lazily on the first show and kept, so the views and adapter below exist only after
     * that first call.
     */
    private Dialog mCreateGroupAlbumDialog;
    private EditText mEtName;
    /**
     * Cached category list; it stays null until a request succeeds with code 0.
     */
    private List<GroupAlbumClassifyBean.DataBean> mGroupAlbumClassifyBeanData;
    private CreateGroupAlbumClassifyAdapter mCreateGroupAlbumClassifyAdapter;
    private RecyclerView mRvAlbumClassify;
    /**
     * Cleared on every dismiss, which disposes the in-flight category or create requests so their
     * callbacks no longer reach the closed dialog.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();

    public void showCreateGroupAlbumDialog(final Context context) {
        if (mCreateGroupAlbumDialog == null) {
            mCreateGroupAlbumDialog = LoadDialogUtils.CreateBottomListDialogAndShow(context, R.layout.layout_create_group_album_dialog);
            mRvAlbumClassify = mCreateGroupAlbumDialog.findViewById(R.id.recyclerView);
            mRvAlbumClassify.setLayoutManager(new GridLayoutManager(context, 2));
            mCreateGroupAlbumClassifyAdapter = new CreateGroupAlbumClassifyAdapter();
            mRvAlbumClassify.setAdapter(mCreateGroupAlbumClassifyAdapter);
            mCreateGroupAlbumDialog.findViewById(R.id.iv_close_dialog).setOnClickListener(view -> mCreateGroupAlbumDialog.dismiss());
            mEtName = mCreateGroupAlbumDialog.findViewById(R.id.et_name);
        } else {
            mCreateGroupAlbumDialog.show();
        }
        // Runs on every show, including the first, so a reopened dialog starts with an empty name
        // while the selected category is kept unless a create succeeded.
        mEtName.getText().clear();//清空名字
        // The listeners are set again on each show so that their lambdas capture the context
        // passed to this call.
        mCreateGroupAlbumDialog.setOnDismissListener(di -> disposables.clear());
        //相册分类点击
        mCreateGroupAlbumClassifyAdapter.setOnItemClickListener((adapter, view, i) -> {
            GroupAlbumClassifyBean.DataBean item = (GroupAlbumClassifyBean.DataBean) adapter.getItem(i);
            if (item == null) {
                return;
            }
            // The adapter holds a single selection, so the old item is cleared and redrawn before
            // the new one is set.
            GroupAlbumClassifyBean.DataBean selectData = mCreateGroupAlbumClassifyAdapter.getSelectData();//去掉上次选中的
            if (selectData != null) {
                int lastIndex = mCreateGroupAlbumClassifyAdapter.getData().indexOf(selectData);
                mCreateGroupAlbumClassifyAdapter.setSelectData(null);
                mCreateGroupAlbumClassifyAdapter.notifyItemChanged(lastIndex);
                mCreateGroupAlbumClassifyAdapter.setSelectData(null);
            }
            mCreateGroupAlbumClassifyAdapter.setSelectData(item);
            // The name is auto-filled only while the field is empty, so a name the user typed is
            // never overwritten. For example, picking category "旅行" into an empty field gives
            // "旅行相册", and the cursor moves to index 4, the end.
            if (!CommonUtils.StringHasVluse(mEtName.getText().toString())) {
                mEtName.setText(item.getName() + "相册");
                mEtName.setSelection(mEtName.getText().toString().length());
            }
            mCreateGroupAlbumClassifyAdapter.notifyItemChanged(i);//刷新当前选中
        });
        //创建相册
        mCreateGroupAlbumDialog.findViewById(R.id.bt_create_album).setOnClickListener(view -> {
            // Checks run in this order: category first, then a non-empty name, then the length.
            GroupAlbumClassifyBean.DataBean selectData = mCreateGroupAlbumClassifyAdapter.getSelectData();
            if (selectData == null) {
                ToastUtil.showErrorToast(context, "请选择相册分类~");
                return;
            }
            String name = mEtName.getText().toString().trim();
            if (!CommonUtils.StringHasVluse(name)) {
                ToastUtil.showErrorToast(context, "请输入相册名称！");
                return;
            }
            // The length counts the trimmed UTF-16 chars, so "旅行相册" (4) passes and a one-character
            // name fails.
            if (name.length() < 2 || name.length() > 16) {
                ToastUtil.showErrorToast(context, "相册名称必须是2~16个字！");
                return;
            }
            createGroupAlbum(context, name, selectData);
        });
        // The cached list is reused when present, and the server is asked only when nothing has
        // been cached yet.
        if (CommonUtils.ListHasVluse(mGroupAlbumClassifyBeanData)) {
            mCreateGroupAlbumClassifyAdapter.setNewData(mGroupAlbumClassifyBeanData);
        } else {
            requestGroupAlbumClassifyList(context,true);
        }
    }

    /**
     * 获取相册分类
     */
    public void requestGroupAlbumClassifyList(final Context context, final boolean refresh) {
        new RequestUrlUtils().getGroupAlbumClassifyList()
                .subscribe(new SelfObserver<GroupAlbumClassifyBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(GroupAlbumClassifyBean result) {
                        // On a null result or a non-zero code the cache and grid are left
                        // unchanged.
                        if (result == null || result.getCode() != 0) {
                            return;
                        }
                        mGroupAlbumClassifyBeanData = result.getData();
                        // With refresh false the list is only cached. The adapter check guards
                        // calls made before the dialog was ever built.
                        if (mCreateGroupAlbumClassifyAdapter != null && refresh) {
                            mCreateGroupAlbumClassifyAdapter.setNewData(mGroupAlbumClassifyBeanData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * 创建相册
     */
    private void createGroupAlbum(final Context context, final String name, final GroupAlbumClassifyBean.DataBean classifyData) {
        // The loading dialog is closed in both onNext and onError, so it does not stay on screen
        // after the request ends.
        final MaterialDialog loadDialog = LoadDialogUtils.getInstance().showLoadDialog_O(context, "创建中...");
        // The server receives the category's image path as the cover, not its name or id.
        new RequestUrlUtils().createGroupAlbum(name, classifyData.getImage_path())
                .subscribe(new SelfObserver<CreateGroupAlbumDoneBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(CreateGroupAlbumDoneBean o) {
                        loadDialog.dismiss();
                        if (o.getCode() == 0) {
                            // The selection is cleared only on success, so a failed create leaves
                            // the category chosen for a retry.
                            mCreateGroupAlbumClassifyAdapter.setSelectData(null);
                            mCreateGroupAlbumClassifyAdapter.notifyDataSetChanged();//返回要清除选中状态
                            mCreateGroupAlbumDialog.dismiss();
                            ToastUtil.showSuccessToast(context, "创建成功");
                            // Builds the album details locally from the returned gid, the typed
                            // name and the chosen category, without fetching the album again.
                            GroupAlbumInfoBean groupAlbumInfoBean = new GroupAlbumInfoBean();
                            groupAlbumInfoBean.setGid(o.getGid());
                            groupAlbumInfoBean.setDescribe(classifyData.getDescribe());
                            groupAlbumInfoBean.setImage_path(classifyData.getImage_path());
                            groupAlbumInfoBean.setImage_path_url(classifyData.getImage_path_url());
                            groupAlbumInfoBean.setName(name);
                            GaInviteActivity.startActivity(context, groupAlbumInfoBean,0);//将刚刚创建的相册传递进去
                        } else {
                            ToastUtil.showErrorToast(context, o.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onRequestError();
                        loadDialog.dismiss();
                    }
                });
    }

    /**
     * Each call returns a fresh instance, so the cached views and category list are not shared
     * between callers.
     */
    public static CreateGroupAlbumDialog getInstance() {
        return new CreateGroupAlbumDialog();
    }

}
