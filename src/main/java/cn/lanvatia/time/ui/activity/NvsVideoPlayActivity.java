/*
 * Plays one video full screen. A caller passes an IntentNvsVideoBean through startActivity, which
 * stores it as a serializable extra; initData reads it back and gives it to a NvsVideoPlayFragment
 * placed in R.id.frame_layout.
 */
package cn.lanvatia.time.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.bean.IntentNvsVideoBean;
import cn.lanvatia.time.ui.fragment.NvsVideoPlayFragment;

public class NvsVideoPlayActivity extends BaseActivity {

    private IntentNvsVideoBean nvsVideoBean;
    /**
     * Extra key written by startActivity and read by initData; both must use this same string, or
     * initData gets null.
     */
    private static String nvsVideoBeanExtra = "nvsVideoBeanExtra";

    public static void startActivity(Context context, IntentNvsVideoBean nvsVideoBean) {
        Intent intent = new Intent(context, NvsVideoPlayActivity.class);
        intent.putExtra(nvsVideoBeanExtra, nvsVideoBean);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        //设置布局全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_video_play_nvs;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // If the activity was started without this extra, this is null and the null is still
        // passed to NvsVideoPlayFragment.getInstance.
        nvsVideoBean = (IntentNvsVideoBean) intent.getSerializableExtra(nvsVideoBeanExtra);
        // After the activity is recreated, the fragment manager has already put the fragment back
        // in frame_layout, so this check keeps a second copy from being added on top.
        if (getSupportFragmentManager().findFragmentById(R.id.frame_layout) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_layout, NvsVideoPlayFragment.getInstance(nvsVideoBean))
                    .commit();
        }
    }

}
