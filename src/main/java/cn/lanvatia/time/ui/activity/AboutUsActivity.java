/*
 * Shows the about screen: the app version, a logout button, an update check that needs storage
 * permission and, only when MyApplication.isDebug is set, a radio group that stores which server
 * address to use. initView wires the views and chooses the debug branch, initData fills in the
 * version text, and onClick handles logout and update taps. The update path reaches
 * requestUpDateUrl directly when storage permission is already held, or after
 * applyStoragePermissions obtains it.
 */
package cn.lanvatia.time.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.application.MyApplication;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.data.CommData;
import cn.lanvatia.time.data.CommonURL;
import cn.lanvatia.time.data.EventBusHandlerCode;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.PackageUtil;
import cn.lanvatia.time.utils.SPUtils;
import cn.lanvatia.time.utils.UpDateAppUtils;
import cn.lanvatia.time.utils.UserUtils;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTvVersionCode;
	private Button mBtLogout;
	private RadioGroup mRgUrl;
	private TextView mTvBaseUrl;
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setToolbarTitleAndBack(this, true, "关于我们");
		mTvVersionCode = findViewById(R.id.tv_version_code);
		mBtLogout = findViewById(R.id.bt_logout);
		findViewById(R.id.tv_update_app).setOnClickListener(this);
		mBtLogout.setOnClickListener(this);
		mRgUrl = findViewById(R.id.rg_url);
		mTvBaseUrl = findViewById(R.id.tv_current_base_url);
		//是否开启切换域名入口
		if (MyApplication.isDebug) {
			mRgUrl.setVisibility(View.VISIBLE);
			mTvBaseUrl.setVisibility(View.VISIBLE);
			initChangeBaseUrl();
		} else {
			mTvBaseUrl.setVisibility(View.GONE);
			mRgUrl.setVisibility(View.GONE);
		}
	}
	
	private void initChangeBaseUrl() {
		// Shows the address in use when the screen opens; the listener below only saves the new
		// index and does not refresh this text.
		mTvBaseUrl.setText("当前域名 ：" + CommonURL.getBaseUrl());
		mRgUrl.setOnCheckedChangeListener((group, checkedId) -> {
			// Each button maps to a fixed index saved under SPKEY_CHANGE_BASE_URL: rb_ct to 0,
			// rb_test to 1, rb_release to 2. Any other id saves nothing, but the restart toast
			// still shows.
			switch (checkedId) {
				case R.id.rb_ct:
					SPUtils.saveInt(context, CommData.SPKEY_CHANGE_BASE_URL, 0);
					break;
				case R.id.rb_test:
					SPUtils.saveInt(context, CommData.SPKEY_CHANGE_BASE_URL, 1);
					break;
				case R.id.rb_release:
					SPUtils.saveInt(context, CommData.SPKEY_CHANGE_BASE_URL, 2);
					break;
			}
			showToast("请手动杀死app后，重新启动（删除进程）");
		});
	}
	
	@Override
	protected void initData() {
		// Builds text such as "时光机 V" + version name + "-" + version code, both read for this
		// app's own package.
		mTvVersionCode.setText("时光机 V" + PackageUtil.getVersionName(context, context.getPackageName())
			+ "-" + PackageUtil.getVersionCode(context, context.getPackageName()));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_logout:
				//登出
				UserUtils.cleanUserInfo(context);
				startActivity(LoginActivity.class);
				EventBus.getDefault().post(new EventBusHandlerCode(EventBusHandlerCode.EVENTBUS_KEY_FINISH_MAINACT));
				finish();
				break;
			case R.id.tv_update_app:
				if (XXPermissions.isHasPermission(context, Permission.Group.STORAGE)) {
					//存储卡权限
					requestUpDateUrl();
				} else {
					applyStoragePermissions();
				}
				break;
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_about_us;
	}
	
	private void applyStoragePermissions() {
		XXPermissions.with(this)
			.permission(Permission.Group.STORAGE)
			.request(new OnPermission() {
				@Override
				public void hasPermission(List<String> granted, boolean allGranted) {
					if (allGranted) {
						requestUpDateUrl();
					}
				}
				
				@Override
				public void noPermission(List<String> denied, boolean quick) {
					// quick is treated as a permanent refusal, so the user is sent to the system
					// settings page. Otherwise a hint dialog's callback calls
					// applyStoragePermissions again, so each refusal leads back into the same
					// request.
					if (quick) {
						showErrorToast("被永久拒绝授权，请手动授予权限");
						XXPermissions.gotoPermissionSettings(context);
					} else {
						LoadDialogUtils.getInstance().commonHintDialog(context, "请打开存储读写权限", (dialog, which) -> applyStoragePermissions());
					}
				}
			});
	}
	
	private void requestUpDateUrl() {
		// Tracks my_about_update before asking UpDateAppUtils for the update check, passing true
		// unchanged.
		trackEvent("my_about_update");
		UpDateAppUtils.getInstance().requestUpDateUrl(context, true);
	}
}
