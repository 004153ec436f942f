/*
 * Edits one image in two tabs, cropping and a sport-locus overlay, and returns the edited image
 * description to the caller. The caller passes an EditImageIntentBean. The crop fragment is built
 * at once as tab 0 and the sport-locus fragment lazily as tab 1, and the presenter swaps them
 * inside the frame layout. setCropImageBitmap takes each new cropped file and forwards it to the
 * overlay tab. Saving asks the crop fragment to sync, then returns the bean with the cropped path
 * and any overlay rectangle, which obtainPathResult reads back on the caller side.
 */
package cn.lanvatia.time.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.BaseFragment;
import cn.lanvatia.time.base.MvpBaseActivity;
import cn.lanvatia.time.bean.EditImageIntentBean;
import cn.lanvatia.time.presenter.ImageEditPresenter;
import cn.lanvatia.time.ui.fragment.ImageCropFragment;
import cn.lanvatia.time.ui.fragment.ImageSportLocusFragment;
import cn.lanvatia.time.ui.view.ImageEditView;
import cn.lanvatia.time.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CancelAdapt;

public class ImageEditActivity extends MvpBaseActivity<ImageEditView, ImageEditPresenter> implements View.OnClickListener, ImageEditView, CancelAdapt {

    private RadioButton mRbImageCrop;
    private RadioButton mRbImageSportLocus;
    private List<BaseFragment> mFragmentList;
    private ImageCropFragment mCropFragment;
    private ImageSportLocusFragment mImageSportLocusFragment;
    private String mImagePath;
    private EditImageIntentBean mEditImageIntentBean;
    private TextView mTvToolbarSave;
    /**
     * Path of the most recent cropped file; setCropImageBitmap deletes the file it replaces.
     */
    private String lastCropImagePath;
    /**
     * The same key is used for the launch extra and for the result extra.
     */
    private static String editImageBeanExtra = "editImageBeanExtra";

    public static void startActivity(Activity activity, int editCode, EditImageIntentBean editImageIntentBean) {
        Intent intent = new Intent(activity, ImageEditActivity.class);
        intent.putExtra(editImageBeanExtra, editImageIntentBean);
        activity.startActivityForResult(intent, editCode);
    }

    @Override
    public void mvpInitView(Bundle savedInstanceState) {
        mRbImageCrop = findViewById(R.id.rb_image_crop);
        mRbImageSportLocus = findViewById(R.id.rb_image_sport_locus);
        mRbImageCrop.setOnClickListener(this);
        mRbImageSportLocus.setOnClickListener(this);
        mTvToolbarSave = findViewById(R.id.tv_toolbar_save);
        mTvToolbarSave.setOnClickListener(this);
    }

    @Override
    public ImageEditPresenter initPresenter() {
        return new ImageEditPresenter();
    }

    @Override
    public void mvpInitData() {
        setToolbarTitleAndBack(this, true, "");
        getToolbar(this).setNavigationIcon(R.drawable.img_toolbar_x_white);
        mEditImageIntentBean = (EditImageIntentBean) getIntent().getSerializableExtra(editImageBeanExtra);
        mImagePath = mEditImageIntentBean.getImagePath();
        // The crop fragment is always built from the original path in the intent.
        mCropFragment = ImageCropFragment.getInstance(mImagePath);
        mFragmentList = new ArrayList<>();
        mFragmentList.add(mCropFragment);
        presenter.showContent(0, R.id.frame_layout, mFragmentList);
        mRbImageCrop.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_image_crop:
                presenter.showContent(0, R.id.frame_layout, mFragmentList);
                break;
            case R.id.rb_image_sport_locus:
                // Built on first selection only, so it sits at list index 1. The bean's path is
                // reset to the original image before the bean is handed over.
                if (mImageSportLocusFragment == null) {
                    mEditImageIntentBean.setImagePath(mImagePath);
                    mImageSportLocusFragment = ImageSportLocusFragment.getInstance(mEditImageIntentBean);
                    mFragmentList.add(mImageSportLocusFragment);
                }
                presenter.showContent(1, R.id.frame_layout, mFragmentList);
                // After switching tabs, the crop fragment is asked to sync its crop, with no
                // callback.
                mCropFragment.syncCropImage(true, null);
                break;
            case R.id.tv_toolbar_save:
                // The lambda's lastCropImagePath is the path the crop fragment hands back, not the
                // field of the same name. The returned bean keeps the caller's other fields, gets
                // that path, and takes the overlay rectangle only if the overlay tab was opened.
                mCropFragment.syncCropImage(true, lastCropImagePath -> {
                    EditImageIntentBean bean = null;
                    if (mImageSportLocusFragment != null) {
                        bean = mImageSportLocusFragment.getEditImageIntentBean();
                    }
                    Intent intent = new Intent();
                    mEditImageIntentBean.setImagePath(lastCropImagePath);
                    if (bean != null) {
                        mEditImageIntentBean.setRectFBean(bean.getRectFBean());
                    }
                    intent.putExtra(editImageBeanExtra, mEditImageIntentBean);
                    setResult(RESULT_OK, intent);
                    finish();
                });
            default:
                break;
        }
    }


    public static EditImageIntentBean obtainPathResult(Intent data) {
        // A null intent gives null, which callers must handle.
        if (data == null) return null;
        return (EditImageIntentBean) data.getSerializableExtra(editImageBeanExtra);
    }

    @Override
    public int mvpResView() {
        return R.layout.activity_image_edit;
    }

    public void setCropImageBitmap(String lastCropImagePath) {
        // The previous cropped file is deleted before the new path is stored, so this activity
        // keeps only the latest crop file.
        FileUtils.deleteFile(this.lastCropImagePath);
        this.lastCropImagePath = lastCropImagePath;
        if (mImageSportLocusFragment != null) {
            // The overlay tab is updated only if it has been created; -1 is passed through as
            // given.
            mImageSportLocusFragment.setImagePath(lastCropImagePath, -1);
        }
    }
}
