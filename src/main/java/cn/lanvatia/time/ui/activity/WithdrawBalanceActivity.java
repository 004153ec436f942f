/*
 * Withdraws part of a balance to the user's stored Alipay account; the balance arrives as a string
 * extra. withDraw validates the typed amount and compares it with the balance. It then sends
 * zfbWithdraw under a loading dialog, and on response code 0 subtracts the amount locally and
 * refreshes the label. upDataAccountState shows either the stored account or an "add account"
 * prompt. It runs from initData and again when a request with code 100 returns RESULT_OK. mBalance
 * is the shared state that each successful withdrawal rewrites.
 */
package cn.lanvatia.time.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.bean.BaseRespondBean;
import cn.lanvatia.time.bean.UserAccountInfoBean;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.UserUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 余额提现
 */
public class WithdrawBalanceActivity extends BaseActivity implements View.OnClickListener {
	private Button mBtWithdraw;
	private EditText mEtMoney;
	private TextView mTvBalance;
	private ImageView mIvZfbState;
	private TextView mTvZfbDesc;
	/*余额*/
	private String mBalance;
	/**
	 * Key used by both startActivity and initData to pass the balance string.
	 */
	private final static String balanceExtra = "balanceExtra";

	public static void startActivity(Context context, String balance) {
		Intent intent = new Intent(context, WithdrawBalanceActivity.class);
		intent.putExtra(balanceExtra, balance);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_withdraw_balance;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setToolbarTitleAndBack(WithdrawBalanceActivity.this, true, "余额提现");
		getToolbar(this).setBackgroundColor(ContextCompat.getColor(context, R.color.white));
		mEtMoney = findViewById(R.id.et_money);
		mTvBalance = findViewById(R.id.tv_balance);
		mIvZfbState = findViewById(R.id.iv_zfb_state);
		mTvZfbDesc = findViewById(R.id.tv_zfb_desc);
		mBtWithdraw = findViewById(R.id.bt_withdraw);
		mBtWithdraw.setOnClickListener(this);
		findViewById(R.id.rl_edit_zfb).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		mBalance = intent.getStringExtra(balanceExtra);
		// mBalance is shown as received, but withDraw later runs Double.parseDouble on it, so it
		// must be a numeric string.
		mTvBalance.setText("可用余额 " + mBalance + "元");
		upDataAccountState();
	}

	private void upDataAccountState() {
		// Account info is read again on every call, so returning from the edit screen picks up the
		// new account.
		UserAccountInfoBean userZfbAccountInfo = UserUtils.getUserZfbAccountInfo(context);
		if (userZfbAccountInfo != null) {
			mTvZfbDesc.setText(userZfbAccountInfo.getAccountNumber());

			Drawable drawable = ContextCompat.getDrawable(context, R.drawable.img_toolbar_edit);
			// setCompoundDrawables, unlike its WithIntrinsicBounds variant, uses the drawable's
			// own bounds, so without setBounds the icon would have zero size.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			mTvZfbDesc.setCompoundDrawables(null, null, drawable, null);
			mTvZfbDesc.setTextColor(Color.parseColor("#4A90E2"));

			mIvZfbState.setImageResource(R.drawable.img_is_done_plan_icon);
		} else {
			mTvZfbDesc.setText("添加支付宝账户");

			mTvZfbDesc.setTextColor(ContextCompat.getColor(context, R.color.whiteGray99));

			mIvZfbState.setImageResource(R.drawable.img_mine_more);
			//去掉右侧图标
			mTvZfbDesc.setCompoundDrawables(null, null, null, null);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_withdraw:
				withDraw();
				break;
			case R.id.rl_edit_zfb:
				EditAccountInfoActivity.startActivity(this, 0);
				break;
			default:
				break;
		}
	}

	private void withDraw() {
		String moneyText = mEtMoney.getText().toString().trim();

		if (!CommonUtils.StringHasVluse(moneyText))
			return;

		//非0开头的数字，最多2位小数
		if (!Pattern.matches("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,2})?$", moneyText)) {
			// Inputs such as "012", ".5" or "1.234" land here; "0", "0.5" and "12.34" pass the
			// pattern.
			showErrorToast("请输入正确金额");
			return;
		}

		double v = Double.parseDouble(moneyText);
		double b = Double.parseDouble(mBalance);

		// These cases return without any message. For example, with a balance of "50", an input of
		// "50.01" gives v > b and nothing happens. An input of "0" gives v == 0 and also returns.
		if (v == 0 || b == 0 || v > b)
			return;

		UserAccountInfoBean userZfbAccountInfo = UserUtils.getUserZfbAccountInfo(context);
		if (userZfbAccountInfo == null) {
			// Without a stored account no request is sent; the user is sent to add one instead.
			EditAccountInfoActivity.startActivity(this, 0);
			return;
		}

		// The dialog is dismissed in both onNext and onError, so any finished request closes it.
		MaterialDialog materialDialog = LoadDialogUtils.getInstance().showLoadDialog_O(WithdrawBalanceActivity.this.context, "请求中...");

		requestUrlUtils.zfbWithdraw(userZfbAccountInfo.getAccountNumber(), userZfbAccountInfo.getAccountName(), moneyText)
				.subscribe(new SelfObserver<BaseRespondBean>() {
					@Override
					public void onSubscribe(Disposable d) {
						// Hands the subscription to the base activity's disposable collection.
						addDisposables(d);
					}

					@Override
					public void onNext(BaseRespondBean baseRespondBean) {
						materialDialog.dismiss();
						if (baseRespondBean.getCode() == 0) {
							mEtMoney.getText().clear();

							// The subtraction uses BigDecimal to avoid double rounding: a balance
							// of 0.3 minus 0.1 gives 0.2, where doubles give 0.19999999999999998.
							// The result goes back through doubleValue, so 100 minus 50 becomes
							// "50.0".
							BigDecimal balanceDecimal = BigDecimal.valueOf(b);
							BigDecimal moneyDecimal = new BigDecimal(moneyText.toString());

							// b was captured before the request, so this builds the new balance
							// from the value in use when withDraw ran.
							mBalance = "" + balanceDecimal.subtract(moneyDecimal).doubleValue();//本地更新余额

							mTvBalance.setText("可用余额 " + mBalance + "元");

							showSuccessToast("已申请提现，48小时内到账");
						} else {
							showErrorToast(baseRespondBean.getMessage());
						}
					}

					@Override
					public void onError(Throwable e) {
						materialDialog.dismiss();
						onRequestError();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK with request code 100 refreshes the account row; every other result is
		// ignored.
		switch (resultCode) {
			case RESULT_OK:
				switch (requestCode) {
					case 100:
						upDataAccountState();
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
	}
}
