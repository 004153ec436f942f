/*
 * Loads an image from the file path passed in the launching intent and shows it in a clip layout.
 * Each rotate tap turns the current bitmap a further 90 degrees. A cut tap saves the clipped
 * bitmap as a timestamped PNG and returns that path as the activity result. Callers open it with
 * startActivity and a request code, then read the path back with getClipDoneImagePath.
 */
package cn.lanvatia.time.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.utils.BitmapUtils;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.FileUtils;
import cn.lanvatia.time.widget.ClipImageLayout;

import java.io.File;

/**
 * 用户头像剪切界面
 */
public class ClipImageActivity extends BaseActivity implements View.OnClickListener {

    public final static String filePathExtra = "filePathExtra";
    public final static String saveClipPathExtra = "saveClipPathExtra";
    private ClipImageLayout mClipImageLayout;
    private Bitmap mBitmap;
    /**
     * Passed to BitmapUtils.rotateBitmap on every rotate tap, and the result replaces mBitmap, so
     * taps add up: three taps turn the original 270 degrees.
     */
    private int rotate = 90;

    public static void startActivity(Activity activity, int requestCode, String localPath) {
        Intent intent = new Intent(activity, ClipImageActivity.class);
        intent.putExtra(ClipImageActivity.filePathExtra, localPath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_clip;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarTitleAndBack(this, true,"图片裁剪");
        mClipImageLayout = (ClipImageLayout) findViewById(R.id.clip_image_layout);
        findViewById(R.id.iv_image_rotate).setOnClickListener(this);
        findViewById(R.id.iv_image_cut).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String mImagePath = getIntent().getStringExtra(filePathExtra);
        mBitmap = BitmapUtils.fileToBitmap(mImagePath);
        // A null bitmap ends the screen at once, so the rotate and cut handlers never run without
        // an image.
        if (mBitmap != null) {
            mClipImageLayout.getZoomImageView().setImageBitmap(mBitmap);
        } else {
            showToast("图片加载出错");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_image_rotate://旋转
                mBitmap = BitmapUtils.rotateBitmap(rotate, mBitmap);
                mClipImageLayout.getZoomImageView().setImageBitmap(mBitmap);
                break;
            case R.id.iv_image_cut://剪切
                Bitmap mClippedBitmap = mClipImageLayout.clip();
                // The path is the image save directory, then the timestamp, then the fixed suffix,
                // so clips made at different times get different names.
                String path = FileUtils.getImageSavePath() + DateUtils.getTimeStamp() + "user_icon.png";
                // The path returned by BitmapToFile replaces the built one, and that returned
                // value is what the caller receives.
                path = BitmapUtils.BitmapToFile(mClippedBitmap,new File(path));
                Intent intent = new Intent();
                intent.putExtra(saveClipPathExtra, path);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Reads the clip path from the result intent; as with any getStringExtra, it gives null when
     * the extra is absent.
     */
    public static String getClipDoneImagePath(Intent intent) {
        return intent.getStringExtra(saveClipPathExtra);
    }
}
