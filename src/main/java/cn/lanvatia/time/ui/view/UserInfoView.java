/*
 * Receives user data and a photo File, and opens a larger view of the user icon.
 */
package cn.lanvatia.time.ui.view;

import cn.lanvatia.time.base.BaseView;
import cn.lanvatia.time.bean.UserInfoBean;

import java.io.File;

public interface UserInfoView extends BaseView {

    void loadUserData(UserInfoBean data);

    void setTakePhoneSaveFile(File mPhotoFile);

    void lookBigUserIcon();

}
