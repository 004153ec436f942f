package cn.lanvatia.time.bean;

import java.io.Serializable;

/**
 * Serializable flag for whether the user is new. It defaults to false.
 */
public class FormerlyBundleBean implements Serializable {
    private boolean isNewUser = false;

    public boolean isNewUser() {
        return isNewUser;
    }

    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }
}
