// Stand-in for Mob ShareSDK (ShareSDK): hands out platforms; a run or test sets the sign-in
// identity each platform answers with.
package cn.sharesdk.framework;

import java.util.HashMap;

public class ShareSDK {
    private static final HashMap<String, Platform> platforms = new HashMap<>();
    private static final HashMap<String, String[]> identities = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform p = platforms.get(name);
        if (p == null) {
            p = new Platform(name);
            platforms.put(name, p);
        }
        return p;
    }

    /** Makes sign-in on the named platform (e.g. Wechat.NAME, QQ.NAME) complete with this identity. */
    public static synchronized void setSignInIdentity(String platformName, String userId, String token, String nickname, String icon) {
        identities.put(platformName, new String[]{userId, token, nickname, icon});
    }

    public static synchronized void clearSignInIdentities() {
        identities.clear();
    }

    static synchronized String[] identity(String platformName) {
        return identities.get(platformName);
    }
}
