/*
 * Checks the wallet screens against the in-process backend. The wallet helper signs in, credits
 * the account a number of times and waits until the shown balance matches the backend. One test
 * checks the balance and the paging of the detail list. The other enters an Alipay account through
 * the account-edit screen and confirms that the backend refuses the withdrawal without changing
 * the balance.
 */
package cn.lanvatia.time.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import backend.BackendServer;
import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.R;
import cn.lanvatia.time.ui.activity.EditAccountInfoActivity;
import cn.lanvatia.time.ui.activity.MyWalletActivity;
import cn.lanvatia.time.ui.activity.WithdrawBalanceActivity;
import cn.lanvatia.time.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private final BackendServer backend = AppHost.backend();

    /**
     * Credits money once per times, so for example 0.10 with times 51 gives a balance of 5.10. The
     * helper returns only after the label equals the backend's balance string.
     */
    private Activity wallet(String phone, String money, int times) throws Exception {
        int user = AppHost.signIn(phone, true);
        backend.credit(user, money, "挑战奖励", times);
        Activity wallet = Ui.launch(MyWalletActivity.class);
        AppHost.waitUntil(() -> Ui.text(wallet, R.id.tv_money).equals(backend.profile(user).get("balance")), 8000);
        return wallet;
    }

    @Test
    public void theWalletShowsTheBalanceAndPagesTheDetailList() throws Exception {
        Activity wallet = wallet("13913000120", "0.10", 51);
        assertEquals("5.10", Ui.text(wallet, R.id.tv_money));
        RecyclerView list = wallet.findViewById(R.id.recyclerView);
        // The first load shows 50 of the 51 credits plus one extra row, giving 51 items in the
        // adapter.
        AppHost.waitUntil(() -> list.getAdapter().getItemCount() == 51, 8000);
        assertEquals(1 + 50, list.getAdapter().getItemCount());

        // The list has to be measured and laid out before scrollBy can move it. The large scroll
        // reaches the end and triggers the next page, which brings the count to 1 + 51.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.scrollBy(0, 1000000);
        AppHost.waitUntil(() -> list.getAdapter().getItemCount() == 52, 8000);
        assertEquals(1 + 51, list.getAdapter().getItemCount());
    }

    @Test
    public void aWithdrawalToTheEnteredAlipayAccountIsRefusedAsUnpaid() throws Exception {
        Activity wallet = wallet("13913000121", "10.00", 1);
        Ui.click(wallet, R.id.tv_take_money);
        Activity withdraw = AppHost.next(0);
        assertEquals(WithdrawBalanceActivity.class, withdraw.getClass());
        Ui.type(withdraw, R.id.et_money, "5.5");
        // With no account stored yet, the first withdraw tap opens the account-edit screen for a
        // result instead of submitting.
        Ui.click(withdraw, R.id.bt_withdraw);

        ShadowActivity.IntentForResult edit = Ui.nextForResult(withdraw, 0);
        Activity account = AppHost.launch(EditAccountInfoActivity.class, edit.intent);
        Ui.type(account, R.id.et_account_number, "time@alipay.example");
        Ui.type(account, R.id.et_name, "张三");
        Ui.click(account, R.id.bt_ok);
        // The account screen's result is forwarded by hand. The withdraw screen then shows the
        // account, and the account is saved locally.
        shadowOf(withdraw).receiveResult(edit.intent, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
        assertEquals("time@alipay.example", Ui.text(withdraw, R.id.tv_zfb_desc));
        assertEquals("张三", UserUtils.getUserZfbAccountInfo(AppHost.app()).getAccountName());

        // The second tap submits the withdrawal. The backend refuses it, and the balance stays at
        // 10.00 on screen and on the server, while the attempt is still recorded with its account.
        Ui.click(withdraw, R.id.bt_withdraw);
        assertEquals("提现失败：暂不支持打款，余额未变动", Ui.toast("提现失败：暂不支持打款，余额未变动"));
        assertEquals("可用余额 10.00元", Ui.text(withdraw, R.id.tv_balance));
        assertEquals("10.00", backend.profile(UserUtils.getUserInfo().getUser_id()).get("balance"));
        assertEquals("time@alipay.example", backend.items(Ui.userId(), "withdrawals").get(0).get("account"));
    }
}
