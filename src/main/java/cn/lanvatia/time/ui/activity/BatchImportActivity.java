/*
 * Lists device photos and videos grouped by album, lets the user select items and returns the
 * selection to the calling activity. mvpInitData shows a loading dialog and starts
 * ImageVideoLoader. The loader's onData hands the folders to the presenter, and setAdapterData
 * then fills the list on the UI thread and dismisses the dialog. Item clicks update a bottom bar
 * with the selected count. The add button shows the dialog again and hands the adapter's selection
 * to the presenter. setResultOk puts the list into the result intent and finishes. Callers read it
 * back with obtainPathResult.
 */
package cn.lanvatia.time.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.BatchImportAdapter;
import cn.lanvatia.time.albumloader.ImageVideoLoader;
import cn.lanvatia.time.base.MvpBaseActivity;
import cn.lanvatia.time.bean.AlbumFolderBean;
import cn.lanvatia.time.bean.AlbumPhotoInfoBean;
import cn.lanvatia.time.bean.EditVideoIntentBean;
import cn.lanvatia.time.listener.AlbumLoadDataCallback;
import cn.lanvatia.time.presenter.BatchImportPresenter;
import cn.lanvatia.time.ui.view.BatchImportView;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.SPUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BatchImportActivity extends MvpBaseActivity<BatchImportView, BatchImportPresenter> implements View.OnClickListener, BatchImportAdapter.OnRVItemClickListener, AlbumLoadDataCallback, BatchImportView {

    /**
     * Intent extra key written by setResultOk and read by obtainPathResult; both sides must use
     * the same key.
     */
    public static final String SELECT_LIST_RESULT = "SELECT_LIST_RESULT";

    private RecyclerView mRecyclerView;
    private BatchImportAdapter mBatchImportAdapter;
    private RelativeLayout mRlHint;
    private TextView mTvCountText;
    private RelativeLayout mRlBottom;
    /**
     * One dialog is reused. It is shown in mvpInitData, dismissed in setAdapterData, shown again
     * by the add button and dismissed in setResultOk.
     */
    private MaterialDialog mLoadDialog_o;
    private Handler mHandler = new Handler();

    @Override
    public void mvpInitView(Bundle savedInstanceState) {
        mRlHint = (RelativeLayout) findViewById(R.id.rl_hint);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        mTvCountText = findViewById(R.id.tv_selected_count);

        findViewById(R.id.iv_close_hint).setOnClickListener(this);
        findViewById(R.id.bt_add).setOnClickListener(this);
    }

    @Override
    public BatchImportPresenter initPresenter() {
        return new BatchImportPresenter();
    }


    @Override
    public int mvpResView() {
        return R.layout.activity_batch_import;
    }

    @Override
    public void mvpInitData() {
        setToolbarTitleAndBack(this, true, "添加视频和图片");
        mLoadDialog_o = LoadDialogUtils.getInstance().showLoadDialog_O(context, "加载中...");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The hint stays visible on each visit until the user closes it, which stores true under
        // this key. The stored value defaults to false.
        if (!SPUtils.getBoolean_false(context, "SPKEY10021")) {
            mRlHint.setVisibility(View.VISIBLE);
        }

        // Loader id 1 under the activity's LoaderManager; this activity also receives the loader's
        // onData callback.
        getLoaderManager().initLoader(1, null, new ImageVideoLoader(this, EditVideoIntentBean.time_1s, this));
    }

    @Override
    public void onData(ArrayList<AlbumFolderBean> listFolder) {
        presenter.loadAlbumList(listFolder);
    }

    @Override
    public void setAdapterData(ArrayList<ArrayList<AlbumPhotoInfoBean>> list) {
        // Posted to the UI thread, so this callback may be invoked from a background thread.
        runOnUiThread(() -> {
            // The adapter is created and attached only when the list has values. An empty result
            // shows a warning instead and leaves mBatchImportAdapter unset.
            if (CommonUtils.ListHasVluse(list)) {

                mBatchImportAdapter = new BatchImportAdapter();
                mBatchImportAdapter.setRvOnItemClickListener(this);
                mRecyclerView.setAdapter(mBatchImportAdapter);
                mBatchImportAdapter.setNewData(list);

            } else {
                showWarningToast("未查询到照片");
            }
            if (mLoadDialog_o != null) {
                mLoadDialog_o.dismiss();
            }
        });
    }

    @Override
    public void setResultOk(List<AlbumPhotoInfoBean> selectData) {
        mLoadDialog_o.dismiss();
        Intent backIntent = new Intent();
        // The selection goes through the intent as a Serializable extra under SELECT_LIST_RESULT.
        backIntent.putExtra(SELECT_LIST_RESULT, (Serializable) selectData);
        setResult(RESULT_OK, backIntent);
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_hint:
                mRlHint.setVisibility(View.GONE);
                // Persisting true keeps the hint hidden on later visits, matching the check in
                // mvpInitData.
                SPUtils.saveBoolean(context, "SPKEY10021", true);
                break;
            case R.id.bt_add:
                mLoadDialog_o.show();
                presenter.btAddImport(mBatchImportAdapter.getAllSelectData());
                break;

        }
    }

    public static List<AlbumPhotoInfoBean> obtainPathResult(Intent data) {
        // When the extra is missing, an empty list is returned, so callers never get null.
        List<AlbumPhotoInfoBean> arrList = (List<AlbumPhotoInfoBean>) data.getSerializableExtra(BatchImportActivity.SELECT_LIST_RESULT);
        if (arrList == null) {
            arrList = new ArrayList<>();
        }
        return arrList;
    }

    @Override
    public void onItemClick(ArrayList<AlbumPhotoInfoBean> selectData) {
        int size = selectData.size();
        // The bottom bar with the add button appears only while at least one item is selected. For
        // example, 3 selected shows the count text with 3, and 0 hides the bar.
        if (size > 0) {
            mRlBottom.setVisibility(View.VISIBLE);
            mTvCountText.setText("已选择" + size + "个素材");
        } else {
            mRlBottom.setVisibility(View.GONE);
        }
    }

}
