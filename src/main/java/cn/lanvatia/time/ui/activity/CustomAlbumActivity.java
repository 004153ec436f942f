/*
 * Lets the user pick images, videos or both from the device media store, within the count and
 * video-length limits of the SelectPhotoIntentBean passed in by startActivity. After the storage
 * permission is granted, a loader chosen by show type fills the grid through onData. Taps toggle
 * items in mSelectList, whose order gives the numbers shown on the tiles. The done button returns
 * a copy of that list as a Serializable extra, which callers read back with obtainPathResult.
 */
package cn.lanvatia.time.ui.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.lanvatia.time.R;
import cn.lanvatia.time.albumloader.ImageLoader;
import cn.lanvatia.time.albumloader.ImageVideoLoader;
import cn.lanvatia.time.albumloader.VideoLoader;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.bean.AlbumFolderBean;
import cn.lanvatia.time.bean.AlbumPhotoInfoBean;
import cn.lanvatia.time.bean.SelectPhotoIntentBean;
import cn.lanvatia.time.listener.AlbumLoadDataCallback;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.GlideUtils;
import cn.lanvatia.time.utils.XXPermissionsUtils;

/**
 * 自定义相册: picks photos and/or videos within the limits of the SelectPhotoIntentBean.
 */
public class CustomAlbumActivity extends BaseActivity implements AlbumLoadDataCallback {
    /**
     * Extra keys shared by startActivity, obtainPathResult and this activity's own intent
     * handling.
     */
    private static final String INTENT_BEAN = "select_photo_intent_bean";
    private static final String SELECT_RESULT = "select_photo_result";

    private SelectPhotoIntentBean mIntentBean;
    private TextView mTvTitle;
    private TextView mTvDone;
    private RecyclerView mRvAlbum;
    private BaseQuickAdapter<AlbumPhotoInfoBean, BaseViewHolder> mAdapter;
    /**
     * Selected items in tap order; a tile's position in this list plus one is the number it shows.
     */
    private final ArrayList<AlbumPhotoInfoBean> mSelectList = new ArrayList<>();

    public static void startActivity(Activity activity, int requestCode, SelectPhotoIntentBean bean) {
        Intent intent = new Intent(activity, CustomAlbumActivity.class);
        intent.putExtra(INTENT_BEAN, bean);
        activity.startActivityForResult(intent, requestCode);
    }

    @SuppressWarnings("unchecked")
    public static List<AlbumPhotoInfoBean> obtainPathResult(Intent data) {
        // A missing intent or missing extra yields an empty list, never null.
        Serializable result = data == null ? null : data.getSerializableExtra(SELECT_RESULT);
        return result == null ? new ArrayList<>() : (List<AlbumPhotoInfoBean>) result;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_album;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mIntentBean = (SelectPhotoIntentBean) getIntent().getSerializableExtra(INTENT_BEAN);
        // Without an extra the defaults of a new SelectPhotoIntentBean apply.
        if (mIntentBean == null) {
            mIntentBean = new SelectPhotoIntentBean();
        }
        int showType = mIntentBean.getShowType();
        setToolbarTitleAndBack(this, true, showType == 1 ? "选择图片" : showType == 2 ? "选择视频" : "选择图片和视频");
        mTvTitle = findViewById(R.id.tv_title);
        mTvDone = findViewById(R.id.tv_done);
        mRvAlbum = findViewById(R.id.rv_album);
        // A span count of 0 or less falls back to one column.
        mRvAlbum.setLayoutManager(new GridLayoutManager(context, Math.max(1, mIntentBean.getSpanCount())));
        mAdapter = new BaseQuickAdapter<AlbumPhotoInfoBean, BaseViewHolder>(R.layout.layout_custom_album_item) {
            @Override
            protected void convert(BaseViewHolder helper, AlbumPhotoInfoBean item) {
                GlideUtils.getInstance().loadImg(mContext, item.getPath(), helper.getView(R.id.iv_image));
                // indexOf relies on AlbumPhotoInfoBean's equals to find the tile in the selection.
                int index = mSelectList.indexOf(item);
                // Durations are in milliseconds, so 15300 is shown as "视频 15s"; images show no
                // text unless selected.
                String text = isVideo(item) ? "视频 " + item.getDuration() / 1000 + "s" : "";
                helper.setText(R.id.tv_select, index >= 0 ? "已选 " + (index + 1) : text);
            }
        };
        mAdapter.setOnItemClickListener((adapter, view, position) -> toggleSelect(mAdapter.getItem(position)));
        mRvAlbum.setAdapter(mAdapter);
        mTvDone.setOnClickListener(v -> selectDone());
        upDataDone();
    }

    @Override
    protected void initData() {
        // With the permission already held the album loads at once; otherwise it loads only when
        // every requested permission is granted.
        if (XXPermissions.isHasPermission(context, Permission.Group.STORAGE)) {
            loadAlbum();
            return;
        }
        XXPermissionsUtils.applyPermissions(this, new XXPermissionsUtils.ApplyPermissionsListener() {
            @Override
            public void hasPermission(List<String> granted, boolean all) {
                if (all) {
                    loadAlbum();
                }
            }

            @Override
            public void noPermission(List<String> denied, boolean never) {
                showErrorToast("请打开存储读写权限");
                // Denial closes the screen instead of leaving an empty album.
                finish();
            }
        }, Permission.Group.STORAGE);
    }

    private void loadAlbum() {
        // The shortest clip length is given only to the loaders that include videos.
        long least = mIntentBean.getCutLeastTime();
        LoaderManager.LoaderCallbacks loader;
        if (mIntentBean.getShowType() == 1) {
            loader = new ImageLoader(this, this);
        } else if (mIntentBean.getShowType() == 2) {
            loader = new VideoLoader(this, least, this);
        } else {
            loader = new ImageVideoLoader(this, least, this);
        }
        getLoaderManager().initLoader(1, null, loader);
    }

    @Override
    public void onData(ArrayList<AlbumFolderBean> folderList) {
        // Only the first folder is shown, so the loader must deliver at least one folder.
        List<AlbumPhotoInfoBean> list = folderList.get(0).getAlbumFolderList();
        mTvTitle.setText(list.isEmpty() ? "未查询到照片" : folderList.get(0).getName());
        mAdapter.setNewData(list);
        //跳转到指定日期
        String topDate = mIntentBean.getTopDate();
        if (CommonUtils.StringHasVluse(topDate)) {
            for (int i = 0; i < list.size(); i++) {
                // Scrolls to the first item whose day, as a yyyy-MM-dd string, is on or before
                // topDate; with no such item the list stays at the top.
                if (DateUtils.getSdfTime(list.get(i).getTime(), "yyyy-MM-dd").compareTo(topDate) <= 0) {
                    mRvAlbum.scrollToPosition(i);
                    break;
                }
            }
        }
    }

    private boolean isVideo(AlbumPhotoInfoBean item) {
        return item.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
    }

    private void toggleSelect(AlbumPhotoInfoBean item) {
        long maxVideoTime = mIntentBean.getMaxSelectVideoTime();
        if (item == null) {
            return;
        }
        // remove returns true for an item already selected, so a second tap deselects it without
        // checking any limit.
        if (!mSelectList.remove(item)) {
            if (mSelectList.size() >= mIntentBean.getMaxSelectCount()) {
                showToast("最多选择" + mIntentBean.getMaxSelectCount() + "个");
                return;
            }
            // Durations from the media store are milliseconds, the bean's times microseconds.
            if (isVideo(item) && maxVideoTime > 0 && item.getDuration() * 1000 > maxVideoTime) {
                showToast("视频不能超过" + maxVideoTime / SelectPhotoIntentBean.time_1s + "秒");
                return;
            }
            mSelectList.add(item);
        }
        // The whole grid is redrawn because removing one item changes the numbers shown on the
        // others.
        mAdapter.notifyDataSetChanged();
        upDataDone();
    }

    private void upDataDone() {
        mTvDone.setText("完成(" + mSelectList.size() + "/" + mIntentBean.getMaxSelectCount() + ")");
    }

    private void selectDone() {
        if (mSelectList.isEmpty()) {
            showToast("请选择");
            return;
        }
        ArrayList<AlbumPhotoInfoBean> result = new ArrayList<>(mSelectList);
        //必须选满时，没选满返回长度为0
        if (mIntentBean.isMustSelectFull() && result.size() < mIntentBean.getMaxSelectCount()) {
            // The caller still gets RESULT_OK, but with an empty list when the selection is short.
            result.clear();
        }
        Intent intent = new Intent();
        intent.putExtra(SELECT_RESULT, result);
        setResult(RESULT_OK, intent);
        finish();
    }
}
