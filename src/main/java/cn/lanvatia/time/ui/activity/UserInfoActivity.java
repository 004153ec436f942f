/*
 * Shows and edits the current user's profile: avatar, name, sex, phone, and WeChat and QQ
 * bindings. Row taps are passed to the presenter. The presenter calls loadUserData, which fills
 * the views and keeps the UserInfoBean that the phone, WeChat and QQ taps read. For the avatar, a
 * camera file stored through setTakePhoneSaveFile or an album pick is sent to ClipImageActivity.
 * The clipped path then goes to the presenter for upload. The activity registers with EventBus in
 * mvpResView and unregisters in onDestroy, and a refresh event reloads the profile.
 */
package cn.lanvatia.time.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.MvpBaseActivity;
import cn.lanvatia.time.bean.AlbumPhotoInfoBean;
import cn.lanvatia.time.bean.UserInfoBean;
import cn.lanvatia.time.data.EventBusHandlerCode;
import cn.lanvatia.time.presenter.UserInfoPresenter;
import cn.lanvatia.time.ui.view.UserInfoView;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.GlideUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;

import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户设置页
 */

public class UserInfoActivity extends MvpBaseActivity<UserInfoView,
    UserInfoPresenter> implements View.OnClickListener,
    UserInfoView {

  private ImageView mIvUserIcon;
  TextView tvUserName;
  TextView tvUserSex;
  TextView tvUserPhone;
  TextView tvUserWechat;
  TextView tvUserQq;
  private PhotoView mPhotoView;

  private UserInfoBean mUserInfoBean;
  private File mTakePhotoSaveFile;

  /**
   * Request codes matched in onActivityResult, so the three must stay distinct.
   */
  public static final int SELECTED_PHOTO_CODE = 100;
  public static final int CLIP_PHOTO_CODE = 101;
  public static final int TAKE_PHOTO_CODE = 102;


  public static void startActivity(Activity activity) {
    activity.startActivity(new Intent(activity, UserInfoActivity.class));
  }

  @Override
  public int mvpResView() {
    // EventBus throws if the same object registers twice, so this must run once per instance.
    // onDestroy pairs it with unregister.
    EventBus.getDefault().register(this);
    return R.layout.activity_user_info;
  }

  @Override
  public void mvpInitView(Bundle savedInstanceState) {
    setToolbarTitleAndBack(UserInfoActivity.this, true, "个人信息");
    mIvUserIcon = (ImageView) findViewById(R.id.iv_user_icon);
    tvUserName = (TextView) findViewById(R.id.tv_user_name);
    tvUserSex = (TextView) findViewById(R.id.iv_user_sex);
    tvUserPhone = (TextView) findViewById(R.id.tv_user_phone);
    tvUserWechat = (TextView) findViewById(R.id.tv_user_wechat);
    tvUserQq = (TextView) findViewById(R.id.tv_user_qq);

    mPhotoView = (PhotoView) findViewById(R.id.photoView);
  }

  @Override
  public UserInfoPresenter initPresenter() {
    return new UserInfoPresenter();
  }

  @Override
  public void mvpInitData() {
    findViewById(R.id.rl_user_icon).setOnClickListener(this);
    findViewById(R.id.rl_user_name).setOnClickListener(this);
    findViewById(R.id.rl_user_sex).setOnClickListener(this);
    findViewById(R.id.rl_user_phone).setOnClickListener(this);
    findViewById(R.id.rl_user_wechat).setOnClickListener(this);
    findViewById(R.id.rl_user_qq).setOnClickListener(this);
    // loadUserData is the callback that fills the views and sets mUserInfoBean.
    presenter.initUserInfo();
  }

  @Override
  protected void finishActivity() {
    // Toolbar back is routed through onBackPressed.
    onBackPressed();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.rl_user_icon:
        presenter.editUserAvatar();
        break;
      case R.id.rl_user_name:
        presenter.editUserName();
        break;
      case R.id.rl_user_sex:
        presenter.editUserSex();
        break;
      case R.id.rl_user_phone:
        // This relies on loadUserData having already run. mUserInfoBean is null until initUserInfo
        // returns, so an earlier tap is ignored.
        if (mUserInfoBean == null) {
          break;
        }
        if (!CommonUtils.StringHasVluse(mUserInfoBean.getMobile())) {
          // Mode 1 binds a phone when none is set. Mode 2, after confirmation, replaces the bound
          // one.
          PhoneLoginBindActivity.startActivity(context, 1);
        } else {
          LoadDialogUtils.getInstance().commonHintDialog(context,
              "当前已经绑定手机号,是否更换？", (dialog, which) -> PhoneLoginBindActivity.startActivity(context,
              2));
        }
        break;
      case R.id.rl_user_wechat:
        if (mUserInfoBean == null) {
          break;
        }
        // A value of 0 means not bound, so it binds; any other value unbinds. The argument 0 is
        // used for this WeChat row and 1 for the QQ row.
        if (mUserInfoBean.getHas_we_chat() == 0) {
          presenter.thirdPartyBind(0);
        } else {
          presenter.unBingThirdParty(0);
        }
        break;
      case R.id.rl_user_qq:
        if (mUserInfoBean == null) {
          break;
        }
        if (mUserInfoBean.getHas_qq() == 0) {
          presenter.thirdPartyBind(1);
        } else {
          presenter.unBingThirdParty(1);
        }
        break;
      default:
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled or failed results are ignored.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case TAKE_PHOTO_CODE:
          // The file comes from setTakePhoneSaveFile. If it is unset or was not written, nothing
          // follows.
          if (mTakePhotoSaveFile != null && mTakePhotoSaveFile.exists()) {
            ClipImageActivity.startActivity(UserInfoActivity.this, CLIP_PHOTO_CODE, mTakePhotoSaveFile.getPath());
          }
          break;
        case SELECTED_PHOTO_CODE:
          List<AlbumPhotoInfoBean> mAlbumPhotoInfoBeans = CustomAlbumActivity.obtainPathResult(data);
          if (!CommonUtils.ListHasVluse(mAlbumPhotoInfoBeans)) {
            showToast("图片错误");
            return;
          }
          // Only the first selected photo is cropped.
          ClipImageActivity.startActivity(UserInfoActivity.this, CLIP_PHOTO_CODE, mAlbumPhotoInfoBeans.get(0).getPath
              ());
          break;
        case CLIP_PHOTO_CODE:
          String path = ClipImageActivity.getClipDoneImagePath(data);
          // The clipped image path goes straight to the presenter's upload.
          presenter.userIconUpLoadQny(path);
          break;
      }
    }
  }

  @Override
  public void loadUserData(UserInfoBean userInfoBean) {
    mUserInfoBean = userInfoBean;
    GlideUtils.getInstance().loadAvatarImg(context, userInfoBean.getAvatar(), mIvUserIcon);
    tvUserName.setText(userInfoBean.getUser_name());
    String sex = "未知";
    // Sex values 1 and 2 map to the two labels, and any other value keeps the unknown label.
    switch (userInfoBean.getSex()) {
      case 1:
        sex = "男";
        break;
      case 2:
        sex = "女";
        break;
    }
    tvUserSex.setText(sex);
    // Bound values use the dark color and unbound ones the yellow "未绑定" label. The same rule
    // applies to the QQ and WeChat rows below.
    if (CommonUtils.StringHasVluse(userInfoBean.getMobile())) {
      tvUserPhone.setText(userInfoBean.getMobile());
      tvUserPhone.setTextColor(context.getResources().getColor(R.color.black4a));
    } else {
      tvUserPhone.setText("未绑定");
      tvUserPhone.setTextColor(context.getResources().getColor(R.color.yellow));
    }
    if (userInfoBean.getHas_qq() == 0) {
      tvUserQq.setText("未绑定");
      tvUserQq.setTextColor(context.getResources().getColor(R.color.yellow));
    } else {
      tvUserQq.setText("已绑定");
      tvUserQq.setTextColor(context.getResources().getColor(R.color.black4a));
    }
    if (userInfoBean.getHas_we_chat() == 0) {
      tvUserWechat.setText("未绑定");
      tvUserWechat.setTextColor(context.getResources().getColor(R.color.yellow));
    } else {
      tvUserWechat.setText("已绑定");
      tvUserWechat.setTextColor(context.getResources().getColor(R.color.black4a));
    }
  }

  @Override
  public void setTakePhoneSaveFile(File file) {
    mTakePhotoSaveFile = file;
  }

  @Override
  public void lookBigUserIcon() {
  }

  /**
   * Delivered on the main thread. Only the refresh-info code triggers a reload.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void eventBusRefreshUserInfo(EventBusHandlerCode eventBusHandlerCode) {
    switch (eventBusHandlerCode.codeType) {
      case EventBusHandlerCode.EVENTBUS_KEY_REFRESH_USER_INFO:
        presenter.reLoadUserInfo(null);
        break;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregistering here matches the register call in mvpResView.
    EventBus.getDefault().unregister(this);
  }


}
