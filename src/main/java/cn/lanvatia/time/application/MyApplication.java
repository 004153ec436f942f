package cn.lanvatia.time.application;

import android.app.Application;
import android.content.Context;

import org.litepal.LitePal;

import java.util.List;

import cn.lanvatia.time.bean.ChallengeInfoBean;
import cn.lanvatia.time.listener.UPLoadGaContentListener;
import cn.lanvatia.time.utils.SPUtils;
import cn.lanvatia.time.utils.UpLoadGaContentUtils;

/**
 * Application: holds the app context, the challenge shown on the Now tab and the group-album
 * upload, which outlives the screen that started it.
 */
public class MyApplication extends Application {
    /**
     * The application itself, set in onCreate. BaseFragment and BasePresenter cast it to
     * MyApplication.
     */
    public static Context mContext;
    /** A release build: CommonURL uses the release server. */
    public static boolean isDebug = false;

    public ChallengeInfoBean mChallengeInfoBean;
    private UpLoadGaContentUtils mUpLoadGaContentUtils;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // Sets the preferences file name before anything (CommonURL first) reads it.
        new SPUtils();
        LitePal.initialize(this);
    }

    /**
     * One upload helper is made on first use and reused. Each call replaces the listener, so only
     * the latest caller hears results.
     */
    public void upLoadGaContent(int gid, int fileType, List<String> filePaths, String content, UPLoadGaContentListener listener) {
        if (mUpLoadGaContentUtils == null) {
            mUpLoadGaContentUtils = new UpLoadGaContentUtils(this);
        }
        mUpLoadGaContentUtils.setUpLoadGaContentListener(listener);
        mUpLoadGaContentUtils.upLoadGaImageText(gid, fileType, filePaths, content);
    }

    /**
     * Only detaches the listener; the helper is kept for the next upload.
     */
    public void cancelUpLoadGaContentListener() {
        if (mUpLoadGaContentUtils != null) {
            mUpLoadGaContentUtils.setUpLoadGaContentListener(null);
        }
    }
}
