// Stand-in for Mob OnekeyShare: logs what would be shared on the chosen platform and reports it done.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class OnekeyShare {
    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform;
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;

    public void disableSSOWhenAuthorize() {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTitle(String title) {
        params.set("title", title);
    }

    public void setText(String text) {
        params.set("text", text);
    }

    public void setUrl(String url) {
        params.set("url", url);
    }

    public void setImageUrl(String imageUrl) {
        params.set("imageUrl", imageUrl);
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        // Without a chosen platform, OnekeyShare shows its platform chooser; this stub only logs,
        // and neither callback is called.
        if (platform == null) {
            Log.i("OnekeyShare", "no platform chosen; nothing shared");
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            Platform p = ShareSDK.getPlatform(platform);
            if (customizeCallback != null) customizeCallback.onShare(p, params);
            Log.i("OnekeyShare", "shared to " + platform + ": " + params);
            if (callback != null) callback.onComplete(p, Platform.ACTION_SHARE, new HashMap<>());
        });
    }
}
