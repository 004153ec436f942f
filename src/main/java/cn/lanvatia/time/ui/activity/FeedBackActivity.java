/*
 * Collects feedback text and a contact string, validates both, then submits them through
 * requestUrlUtils with a loading dialog shown until a response or error arrives. Checks run in
 * order: empty feedback, feedback over 255 characters, empty contact, contact over 50 characters.
 * The first failure shows a toast and stops the submission. A second button opens the QQ client's
 * group-join flow through a URI intent.
 */
package cn.lanvatia.time.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.bean.SubmitFeedBackBean;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.disposables.Disposable;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtFeedBack;
    private EditText mEtTel;
    /**
     * Raw field values captured on each submit click; mFeedbackContent is the text actually sent.
     */
    private String mTel;
    private String mFeedbackContent;

    @Override
    protected void initView(Bundle savedInstanceState) {
        mEtFeedBack = findViewById(R.id.et_input_feedback);
        mEtTel = findViewById(R.id.et_tel);
        findViewById(R.id.bt_submit_feedback).setOnClickListener(this);
        findViewById(R.id.bt_join_qq).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setToolbarTitleAndBack(this, true, "意见反馈");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit_feedback:// 提交反馈
                trackEvent("my_feedback_submit");
                hideSoftInput();
                String s = mEtFeedBack.getText().toString();
                mFeedbackContent = s;
                // Emptiness is tested on trimmed text, but the limit counts raw length. For
                // example, 250 letters plus 10 trailing spaces gives 260 and is rejected.
                if (!CommonUtils.StringHasVluse(s.trim())) {
                    showToast("请输入反馈内容");
                    return;
                }
                if (s.length() > 255) {
                    showToast("最多支持反馈内容255个字符");
                    return;
                }
                String tel = mEtTel.getText().toString();
                mTel = tel;
                if (!CommonUtils.StringHasVluse(tel.trim())) {
                    showToast("请输入联系方式");
                    return;
                }
                if (tel.length() > 50) {
                    showToast("联系方式最多50个字符");
                    return;
                }
                submitFeedback();
                break;
            case R.id.bt_join_qq:// 加入QQ群
                String key = "YOUR_QQ_GROUP_KEY";
                joinQQGroup(key);
                break;
        }
    }

    private void submitFeedback() {
        MaterialDialog loadDialog = LoadDialogUtils.getInstance().showLoadDialog_O(context, "提交中...");
        // The contact is read again from the field and trimmed at send time. The subscription is
        // handed to addDisposables.
        requestUrlUtils.submitFeedBack(mEtTel.getText().toString().trim(), mFeedbackContent).subscribe(new SelfObserver<SubmitFeedBackBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposables(d);
            }

            @Override
            public void onNext(SubmitFeedBackBean result) {
                loadDialog.dismiss();
                // Code 0 means success, and only then are both fields cleared. Otherwise the
                // server's message is shown and the input is kept.
                if (result.getCode() == 0) {
                    showToast("提交反馈成功");
                    mEtFeedBack.getText().clear();
                    mEtTel.getText().clear();
                } else {
                    showToast(result.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                // The dialog is dismissed on both the success and error paths.
                loadDialog.dismiss();
                onRequestError();
            }
        });
    }


    /****************
     * 发起手Q客户端申请加群流程
     *
     * @param key 由官网生成的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended raw to the end of an already percent-encoded query parameter.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            // startActivity throws when no installed app handles this scheme; the catch reports
            // that with a toast and returns false.
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            showToast("未安装手Q或安装的版本不支持");
            return false;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }
}
