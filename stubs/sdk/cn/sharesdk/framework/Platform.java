// Stand-in for Mob ShareSDK (Platform): sign-in completes only with an identity set through
// ShareSDK.setSignInIdentity; without one the client counts as not installed.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_WXMINIPROGRAM = 11;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    public boolean isClientValid() {
        return ShareSDK.identity(name) != null;
    }

    /**
     * The flag is ignored here; in ShareSDK it switches whether authorization goes through the
     * installed client.
     */
    public void SSOSetting(boolean disable) {
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    /**
     * The account argument is ignored and no request is made. The result is built from the
     * identity set through ShareSDK.setSignInIdentity and posted to the main looper, whereas
     * ShareSDK fetches the user's profile from the platform.
     */
    public void showUser(String account) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String[] id = ShareSDK.identity(name);
            if (listener == null) return;
            if (id == null) {
                listener.onError(this, ACTION_USER_INFOR, new IllegalStateException(name + " client is not installed"));
                return;
            }
            String icon = id[3] == null ? "" : id[3];
            db.put("userID", id[0]);
            db.put("token", id[1]);
            db.put("nickname", id[2]);
            db.put("icon", icon);
            HashMap<String, Object> res = new HashMap<>();
            res.put("nickname", id[2]);
            if (name.equals("QQ")) {
                db.put("pf", "openmobile_android");
                res.put("figureurl_2", icon);
                res.put("gender", "");
            } else {
                db.put("unionid", id[0]);
                res.put("openid", id[0]);
                res.put("unionid", id[0]);
                res.put("headimgurl", icon);
                res.put("sex", 0);
            }
            listener.onComplete(this, ACTION_USER_INFOR, res);
        });
    }

    public static class ShareParams {
        private final HashMap<String, Object> values = new HashMap<>();

        public void set(String key, Object value) {
            values.put(key, value);
        }

        public Object get(String key) {
            return values.get(key);
        }

        public void setShareType(int type) {
            set("shareType", type);
        }

        public void setWxMiniProgramType(int type) {
            set("wxMiniProgramType", type);
        }

        public void setWxUserName(String userName) {
            set("wxUserName", userName);
        }

        public void setWxPath(String path) {
            set("wxPath", path);
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }
}
