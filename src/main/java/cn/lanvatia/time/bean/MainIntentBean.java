/*
 * Serializable holder for a single flag, false unless setFirstNewUserGuide(true) is called, that
 * the receiver reads through isFirstNewUserGuide.
 */
package cn.lanvatia.time.bean;

import java.io.Serializable;

public class MainIntentBean implements Serializable {
    private boolean isFirstNewUserGuide = false;//是不是第一次个人信息填写成功后跳转

    public boolean isFirstNewUserGuide() {
        return isFirstNewUserGuide;
    }

    public void setFirstNewUserGuide(boolean firstNewUserGuide) {
        isFirstNewUserGuide = firstNewUserGuide;
    }
}
