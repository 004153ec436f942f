/*
 * Lets the user crop an image file, given by its path, in SimpleCropView's CropImageView, with a
 * choice of aspect ratios and 90-degree rotation. getInstance puts the path in the arguments, and
 * mvpInitData reads it back and loads the file. syncCropImage crops the image, writes the bitmap
 * to a timestamped PNG, and passes that path to the hosting ImageEditActivity and an optional
 * listener. currentCropPath and lastRectF remember the last successful crop, so a repeat call with
 * an unchanged area skips the work. getDoneImagePath returns that path or, before any crop, the
 * source file's path.
 */
package cn.lanvatia.time.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.MvpBaseFragment;
import cn.lanvatia.time.presenter.ImageCropPresenter;
import cn.lanvatia.time.ui.activity.ImageEditActivity;
import cn.lanvatia.time.ui.view.ImageCropView;
import cn.lanvatia.time.utils.BitmapUtils;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.FileUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.File;

/**
 * 图片编辑裁剪
 */
public class ImageCropFragment extends MvpBaseFragment<ImageCropView, ImageCropPresenter> implements View.OnClickListener,ImageCropView {

    /**
     * Argument key shared by getInstance, which writes it, and mvpInitData, which reads it.
     */
    private static final String imagePathBundle = "imagePathBundle";

    private String mImagePath;
    private Uri mImageUri;
    private CropImageView mCropImageView;
    /**
     * Stays empty until the first successful crop; getDoneImagePath checks it to choose between
     * the cropped file and the original.
     */
    private String currentCropPath = "";// 当前正在操作的图片的路径
    /**
     * Null means no crop has succeeded since loading or since the last rotation, so the next
     * syncCropImage always crops.
     */
    private RectF lastRectF = null;// 保存图片上次裁剪的位置和大小
    private RadioButton mRbScaleDefault;
    private RadioButton mRbScale11;
    private RadioButton mRbScale34;
    private RadioButton mRbScale43;
    private RadioButton mRbScale169;
    private RadioButton mRbScale916;
    private TextView mTvRotate;
    private DoneCropListener mDoneCropListener;

    /**
     * Passes the path in the arguments Bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static ImageCropFragment getInstance(String imagePath) {
        ImageCropFragment cropFragment = new ImageCropFragment();
        Bundle bundle = new Bundle();
        bundle.putString(imagePathBundle, imagePath);
        cropFragment.setArguments(bundle);
        return cropFragment;
    }

    @Override
    public View mvpResView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_crop_edit,null);
    }

    @Override
    public void mvpInitView(View contentView, Bundle savedInstanceState) {
        mCropImageView = (CropImageView) contentView.findViewById(R.id.CropImageView);
        mRbScaleDefault = (RadioButton) contentView.findViewById(R.id.rb_scale_default);
        mRbScale11 = (RadioButton) contentView.findViewById(R.id.rb_scale_11);
        mRbScale34 = (RadioButton) contentView.findViewById(R.id.rb_scale_34);
        mRbScale43 = (RadioButton) contentView.findViewById(R.id.rb_scale_43);
        mRbScale169 = (RadioButton) contentView.findViewById(R.id.rb_scale_169);
        mRbScale916 = (RadioButton) contentView.findViewById(R.id.rb_scale_916);
        mTvRotate = (TextView) contentView.findViewById(R.id.tv_rotate);
        // The six ratio buttons and the rotate text all share this fragment's onClick.
        mRbScaleDefault.setOnClickListener(this);
        mRbScale11.setOnClickListener(this);
        mRbScale34.setOnClickListener(this);
        mRbScale43.setOnClickListener(this);
        mRbScale169.setOnClickListener(this);
        mRbScale916.setOnClickListener(this);
        mTvRotate.setOnClickListener(this);
    }

    @Override
    public ImageCropPresenter initPresenter() {
        return new ImageCropPresenter();
    }

    @Override
    public void mvpInitData() {
        // 获取要裁剪图片的地址
        Bundle arguments = getArguments();
        // Requires the fragment to have been built through getInstance, so that the arguments and
        // the path are present.
        mImagePath = arguments.getString(imagePathBundle);
        mImageUri = Uri.fromFile(new File(mImagePath));

        mCropImageView.load(mImageUri)
            .execute(new LoadCallback() {
                @Override
                public void onSuccess() {
                    // Crop settings apply only after the image has loaded: the frame starts at the
                    // full image (scale 1.0) in fit mode and cannot shrink below 100 dp. The
                    // default ratio button is checked to match.
                    mCropImageView.setInitialFrameScale(1.0f);
                    mCropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    mCropImageView.setMinFrameSizeInDp(100);
                    mRbScaleDefault.setChecked(true);
                }
                @Override
                public void onError(Throwable e) {
                    ((Activity)mContext).finish();
                    showToast("图片错误");
                }
            });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_scale_default:
                mCropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                break;

            case R.id.rb_scale_11:
                // 1:1 is set through a custom ratio rather than a preset crop mode.
                mCropImageView.setCustomRatio(1,1);
                break;

            case R.id.rb_scale_34:
                mCropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                break;

            case R.id.rb_scale_43:
                mCropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                break;

            case R.id.rb_scale_169:
                mCropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                break;

            case R.id.rb_scale_916:
                mCropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                break;

            case R.id.tv_rotate:
                mCropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                lastRectF = null;
                break;
        }
    }


    /**
     * 裁剪当前图片保存
     */
    public void syncCropImage(boolean isToast, final DoneCropListener doneCropListener) {
        // The crop area as a rectangle in the loaded image's coordinates; it is compared field by
        // field with the area of the last successful crop.
        final RectF cropRect = mCropImageView.getActualCropRect();
        // If the crop area is exactly the same as the last successful crop, the saved file is
        // reused and no new crop or file is made. Rotating clears the saved area, so it crops again.
        if (lastRectF != null && lastRectF.left == cropRect.left
                && lastRectF.right == cropRect.right
                && lastRectF.top == cropRect.top
                && lastRectF.bottom == cropRect.bottom) {
            if (doneCropListener != null){
                doneCropListener.doneCrop(currentCropPath);
            }
            return;
        }

        final MaterialDialog dialog;
        // isToast only decides whether a loading dialog shows during the crop; otherwise dialog
        // stays null, so both callbacks check it before dismissing.
        if (isToast){
            dialog = LoadDialogUtils.getInstance().showLoadDialog_O(mContext,"加载中...");
        }else{
            dialog = null;
        }
        // The result arrives in one of the callbacks below, so the listener is called from there
        // rather than before this method returns.
        mCropImageView.crop(mImageUri)
            .execute(new CropCallback() {
                @Override
                public void onSuccess(Bitmap cropped) {
                    // Records the area before writing the file, so that a later call with the same
                    // area reuses currentCropPath.
                    lastRectF = cropRect;
                    if (dialog != null){
                        dialog.dismiss();
                    }
                    // The name is the save directory, then a timestamp, then "crop.png", so each
                    // new crop writes a separate file instead of overwriting the last one.
                    String fileName = FileUtils.getSdImageSavePath() + DateUtils.getTimeStamp() + "crop.png";
                    File saveFile = new File(fileName);
                    String cropFilePath = BitmapUtils.BitmapToFile(cropped, saveFile);
                    File cropFile = new File(cropFilePath);
                    currentCropPath = cropFile.getPath();// 本地化地址，用于处理
                    ((ImageEditActivity)mContext).setCropImageBitmap(currentCropPath);
                    if (doneCropListener != null){
                        doneCropListener.doneCrop(currentCropPath);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // On failure only the dialog closes; lastRectF, currentCropPath and the
                    // listener are left alone, so no listener call happens for a failed crop.
                    if (dialog != null){
                        dialog.dismiss();
                    }
                }
            });
    }

    public String getDoneImagePath() {
        // Prefers the latest cropped file, then the loaded source file's path, and returns an
        // empty string when neither exists.
        if (CommonUtils.StringHasVluse(currentCropPath)){
            return currentCropPath;
        }else if (mImageUri != null){
            return mImageUri.getPath();
        }else {
            return "";
        }
    }

    public void setDoneCropListener(DoneCropListener doneCropListener) {
        this.mDoneCropListener = doneCropListener;
    }

    /**
     * Receives the local path of the newly cropped file, or of the earlier crop when the area is
     * unchanged.
     */
    public interface DoneCropListener {
        void doneCrop(String cropLocalPath);
    }
}
