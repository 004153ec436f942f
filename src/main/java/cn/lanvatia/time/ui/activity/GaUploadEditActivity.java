/*
 * Lets the user attach photos or videos plus a caption for an upload, then hands them back to the
 * caller as a result. The caller launches it through startActivity with a type and a starting path
 * list. mvpInitData reads them, asks the presenter for a grid adapter and fills it. Tapping an
 * entry without a value asks the presenter to open a picker, and the picked paths come back
 * through onActivityResult and are merged into the grid. The toolbar upload button passes the
 * caption to the presenter, which calls backAndStartUpLoad to return type, paths and caption and
 * close the screen.
 */
package cn.lanvatia.time.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.GaUploadEditItemAdapter;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.base.MvpBaseActivity;
import cn.lanvatia.time.bean.AlbumPhotoInfoBean;
import cn.lanvatia.time.presenter.GaUploadEditPresenter;
import cn.lanvatia.time.ui.view.GaUploadEditView;
import cn.lanvatia.time.utils.CommonUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GaUploadEditActivity extends MvpBaseActivity<GaUploadEditView, GaUploadEditPresenter> implements View.OnClickListener, GaUploadEditView, BaseQuickAdapter.OnItemClickListener {

    /**
     * Request code expected on picker results; onActivityResult ignores results that carry any
     * other code.
     */
    public static final int SELECTED_PHOTO_CODE = 100;
    private TextView mTvUpload;
    private EditText mEtContent;
    private TextView mTvContentCountHint;
    private RecyclerView mRecyclerView;
    private GaUploadEditItemAdapter mGaUploadEditItemAdapter;
    private TextView mTvHint;
    /**
     * 1 means photos; any other value is treated as video, including the -1 default used when the
     * extra is absent.
     */
    private int mType;
    public static String typeExtra = "typeExtra";
    public static String listDataExtra = "listDataExtra";
    public static String contentExtra = "contentExtra";

    public static void startActivity(BaseActivity activity, int type, List<String> list) {
        Intent intent = new Intent(activity, GaUploadEditActivity.class);
        intent.putExtra(typeExtra, type);
        intent.putExtra(listDataExtra, (Serializable) list);
        // The caller receives the result from backAndStartUpLoad under request code 101. The list
        // must be Serializable at runtime for the cast to succeed.
        activity.startActivityForResult(intent, 101);
    }

    @Override
    public void mvpInitView(Bundle savedInstanceState) {
        mTvUpload = findViewById(R.id.tv_toolbar_upload);
        mEtContent = findViewById(R.id.et_content);
        mTvContentCountHint = findViewById(R.id.tv_content_count_hint);
        mTvHint = findViewById(R.id.tv_hint);
        mRecyclerView = findViewById(R.id.recyclerView);

        mTvUpload.setOnClickListener(this);
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length over 200, so 35 characters gives 35/200; no
                // limit is applied here.
                int length = s.length();
                mTvContentCountHint.setText(length + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public GaUploadEditPresenter initPresenter() {
        return new GaUploadEditPresenter();
    }

    @Override
    public void mvpInitData() {

        Intent intent = getIntent();
        mType = intent.getIntExtra(typeExtra, -1);
        List<String> list = (List<String>) intent.getSerializableExtra(listDataExtra);
        // The adapter must exist before the click listener and the data are set, so it is built
        // first.
        mGaUploadEditItemAdapter = presenter.initShowRvAdapter(mType, mRecyclerView);
        mRecyclerView.setAdapter(mGaUploadEditItemAdapter);
        mGaUploadEditItemAdapter.setOnItemClickListener(this);
        mGaUploadEditItemAdapter.setNewData(list);
        if (mType == 1) {
            mTvHint.setText("上传照片");
        } else {
            mTvHint.setText("上传视频");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == SELECTED_PHOTO_CODE) {
            List<AlbumPhotoInfoBean> album = CustomAlbumActivity.obtainPathResult(data);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < album.size(); i++) {
                list.add(album.get(i).getPath());
            }
            if (mType == 1) {
                // The last adapter entry is treated as the add slot. With 3 photos plus the slot
                // (4 entries) and 6 picked, 6 + 4 - 1 = 9 reaches the cap, so the slot is dropped
                // and all 6 are appended. With 2 picked, 2 + 3 = 5, so they are inserted just
                // before the slot.
                if (album.size() + mGaUploadEditItemAdapter.getData().size() - 1 >= 9) {
                    mGaUploadEditItemAdapter.remove(mGaUploadEditItemAdapter.getData().size() - 1);
                    mGaUploadEditItemAdapter.addData(list);
                } else {
                    mGaUploadEditItemAdapter.addData(mGaUploadEditItemAdapter.getData().size() - 1, list);
                }
            } else {
                // For videos, the picked list replaces whatever the grid held.
                mGaUploadEditItemAdapter.setNewData(list);
            }

        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        String s = (String) adapter.getItem(position);
        // Entries that StringHasVluse accepts are ignored, so only an entry it rejects opens the
        // picker.
        if (CommonUtils.StringHasVluse(s)) return;
        presenter.selectPhoto();
    }

    @Override
    public int mvpResView() {
        return R.layout.activity_ga_upload_edit;
    }

    @Override
    public int getType() {
        return mType;
    }

    /**
     * Called by the presenter. The result intent reuses the launch keys, so the caller reads type,
     * paths and caption under the same names.
     */
    @Override
    public void backAndStartUpLoad(String content, List<String> data) {
        Intent intent = new Intent();
        intent.putExtra(typeExtra, mType);
        intent.putExtra(listDataExtra, (Serializable) data);
        intent.putExtra(contentExtra, content);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_toolbar_upload:
                presenter.upLoadPhoto(mEtContent.getText().toString());
                break;
            default:
                break;
        }
    }
}
