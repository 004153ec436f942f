/*
 * Edits one stored account record made of a number and a name. A caller starts it for a result
 * with a type extra, and initData loads any saved record into the two fields. The OK button checks
 * the trimmed input, saves it through UserUtils and returns RESULT_OK.
 */
package cn.lanvatia.time.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.bean.UserAccountInfoBean;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.UserUtils;

public class EditAccountInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent key for the int account type, written by startActivity and read by initData.
     */
    public static final String typeExtra = "typeExtra";
    private EditText mEtAccountNumber,mEtName;

    public static void startActivity(Activity activity, int type){
        Intent intent = new Intent(activity, EditAccountInfoActivity.class);
        intent.putExtra(typeExtra, type);
        // Passes edit_result_code as the request code, so the launching activity's result callback
        // receives 100.
        activity.startActivityForResult(intent,edit_result_code);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarTitleAndBack(this, true, "添加支付宝账户");
        mEtAccountNumber = (EditText) findViewById(R.id.et_account_number);
        mEtName = (EditText) findViewById(R.id.et_name);
        findViewById(R.id.bt_ok).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A launch without the extra yields -1, which only shows an error toast and never fills
        // the fields from storage.
        int type = getIntent().getIntExtra(typeExtra, -1);
        if(type == -1){
            showErrorToast("账户类型错误");
        }
        else{
            upDataAccountState();
        }
    }

    private void upDataAccountState(){
        UserAccountInfoBean bean = UserUtils.getUserZfbAccountInfo(context);
         if(bean != null){
            mEtAccountNumber.setText(bean.getAccountNumber());
            mEtName.setText(bean.getAccountName());
            // Moves the cursor to the end of the loaded number.
            mEtAccountNumber.setSelection(bean.getAccountNumber().length());
         }else {
             mEtAccountNumber.setText("");
             mEtName.setText("");
         }
    }

    public static final int edit_result_code = 100;


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.bt_ok){
            String accountNumber = mEtAccountNumber.getText().toString().trim();
            String name = mEtName.getText().toString().trim();
            // Both trimmed values must pass the check, so a field holding only spaces reaches it
            // as an empty string.
            if(CommonUtils.StringHasVluse(accountNumber) && CommonUtils.StringHasVluse(name)){
                UserAccountInfoBean b = new UserAccountInfoBean();
                b.setAccountName(name);
                b.setAccountNumber(accountNumber);
                // The record is stored before RESULT_OK is returned, so a caller reacting to that
                // result can load it.
                UserUtils.saveUserZfbAccountInfo(context,b);
                setResult(RESULT_OK);
                finish();
            }else showErrorToast("账号或者姓名不能为空");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_account_info;
    }
}
