/*
 * Lets the user enter an invite code and sends it to the server, with a loading dialog shown while
 * the request is pending. A success or error toast reports the result.
 */
package cn.lanvatia.time.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.bean.BaseRespondBean;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.utils.LoadDialogUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.disposables.Disposable;

/**
 * 填写邀请码界面
 */
public class AppInviteActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_invite;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        EditText et_invite = findViewById(R.id.et_invite);
        findViewById(R.id.bt_confirm).setOnClickListener((view) -> {
            // The text is trimmed before sending. An empty field is still sent as an empty string.
            challengeInviteCode(et_invite.getText().toString().trim());
        });
    }

    @Override
    protected void initData() {
        setToolbarTitleAndBack(this, true, "填写邀请码");
    }

    private void challengeInviteCode(String inviteCode) {
        String inviter = inviteCode;
        // The dialog is shown before subscribing and dismissed in both onNext and onError, so it
        // closes whatever the outcome.
        MaterialDialog loadDialog_o = LoadDialogUtils.getInstance().showLoadDialog_O(context, "加载中...");
        requestUrlUtils.challengeInviteCode(inviter).subscribe(new SelfObserver<BaseRespondBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposables(d);
            }

            @Override
            public void onNext(BaseRespondBean bean) {
                loadDialog_o.dismiss();
                // Code 0 is success. Otherwise the server's message is shown as an error toast.
                if (bean.getCode() == 0) {
                    showSuccessToast("填写成功！");
                } else {
                    showErrorToast(bean.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                loadDialog_o.dismiss();
                onRequestError();
            }
        });

    }
}
