/*
 * Drives the Me tab and the screens it opens against the backend replacement. Each test signs in
 * its own phone number, so the users do not share server-side data. meTab relaunches the app,
 * switches to the fourth tab and returns the MineFragment's view. The tests cover the entries each
 * starting its screen, sharing and the push switch being stored, the about screen's version,
 * update dialogs and logout, feedback checks and storage, and invite codes. App-version fields a
 * test changes on the backend are put back in a finally block, because the backend outlives the
 * test.
 */
package cn.lanvatia.time.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import backend.BackendServer;
import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.R;
import cn.lanvatia.time.base.FragmentFactory;
import cn.lanvatia.time.http.RequestUrlUtils;
import cn.lanvatia.time.ui.activity.AboutUsActivity;
import cn.lanvatia.time.ui.activity.AllCreateVideoActivity;
import cn.lanvatia.time.ui.activity.AppInviteActivity;
import cn.lanvatia.time.ui.activity.FeedBackActivity;
import cn.lanvatia.time.ui.activity.LoginActivity;
import cn.lanvatia.time.ui.activity.MyWalletActivity;
import cn.lanvatia.time.ui.activity.TimeLineManageActivity;
import cn.lanvatia.time.ui.activity.UserInfoActivity;
import cn.lanvatia.time.ui.activity.WebViewActivity;
import cn.lanvatia.time.ui.fragment.MineFragment;
import cn.lanvatia.time.utils.SPUtils;
import cn.lanvatia.time.utils.UserUtils;

import com.google.gson.JsonElement;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * JUnit builds a new instance for each test, so this runs before every test and readies the
     * new application's EventBus.
     */
    private final BackendServer backend = AppHost.backend();

    /** Starts the app (the tabs of an earlier main screen gone, as its onDestroy leaves them) on the Me tab. */
    private static View meTab() throws Exception {
        FragmentFactory.getInstance().onDestroy();
        Activity main = AppHost.settle(AppHost.launchApp(), 2000);
        Ui.click(main, R.id.rb_tab4);
        // Gives the tab switch 200 ms of app time so its fragment is attached before the search
        // below.
        AppHost.run(200);
        // Searches every fragment of the main screen; AssertionError if no MineFragment was
        // attached.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no Me tab");
    }

    private static View signInOnMeTab(String phone) throws Exception {
        SPUtils.saveBoolean(AppHost.app(), "SPKEY10019", true);
        AppHost.signIn(phone, true);
        // Creates exactly one video before the tab opens, so its latest-videos list should show
        // one item.
        Ui.await(new RequestUrlUtils().createVideo("第一支视频", "", "v/1.mp4", "", 1, 0));
        return meTab();
    }

    @Test
    public void theMeTabShowsTheUserAndLatestVideosAndOpensEachEntry() throws Exception {
        View me = signInOnMeTab("13913000090");
        // The count of one matches the single video created in signInOnMeTab.
        AppHost.waitUntil(() -> ((RecyclerView) me.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1, 8000);
        assertEquals(View.VISIBLE, me.findViewById(R.id.ll_video_rv).getVisibility());
        Activity main = (Activity) me.getContext();
        // Waits because the storage text only appears after the user info arrives.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(main).contains("已用0B/无限容量"), 5000));
        assertTrue(AppHost.visibleTexts(main).contains(UserUtils.getUserInfo().getUser_name()));

        // ids and screens pair up by index, so a new entry needs both arrays changed at the same
        // position.
        int[] ids = {R.id.rl_feedback, R.id.rl_about_us, R.id.rl_user_info, R.id.rl_timeline_manager, R.id.rl_common_issue,
                R.id.rl_all_create_video, R.id.rl_invite_code, R.id.rl_wallet};
        Class<?>[] screens = {FeedBackActivity.class, AboutUsActivity.class, UserInfoActivity.class, TimeLineManageActivity.class,
                WebViewActivity.class, AllCreateVideoActivity.class, AppInviteActivity.class, MyWalletActivity.class};
        for (int i = 0; i < ids.length; i++) {
            me.findViewById(ids[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked only
            // against the screen it started.
            assertEquals(screens[i].getName(), shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theAppIsSharedAndThePushSwitchIsKept() throws Exception {
        View me = signInOnMeTab("13913000091");
        me.findViewById(R.id.rl_share).performClick();
        // The most recent dialog is the share sheet that the click just opened.
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.ll_share_wx).performClick();
        AppHost.run(200);
        assertFalse(share.isShowing());
        // The share result is read from the first log line under the OnekeyShare tag, which must
        // carry the app's web address.
        assertTrue(ShadowLog.getLogsForTag("OnekeyShare").get(0).msg.contains("https://www.timeapp.example/"));

        CompoundButton push = me.findViewById(R.id.tb_push_switch);
        // Reads the current state instead of assuming a default; the click must flip it, store it,
        // and a relaunched Me tab must show the stored value.
        boolean was = push.isChecked();
        push.performClick();
        assertEquals(!was, SPUtils.getBoolean_false(AppHost.app(), "SPKEY_PUSH_SWITCH"));
        assertEquals(!was, ((CompoundButton) meTab().findViewById(R.id.tb_push_switch)).isChecked());
    }

    @Test
    public void aboutShowsTheVersionChecksForAnUpdateAndLogsOut() throws Exception {
        AppHost.signIn("13913000092", true);
        shadowOf(AppHost.app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity about = Ui.launch(AboutUsActivity.class);
        assertEquals("时光机 V1.0.0-1", Ui.text(about, R.id.tv_version_code));
        Ui.click(about, R.id.tv_update_app);
        // With the backend's default version fields, the check finds nothing newer.
        assertEquals("当前已是最新版本~", Ui.toast("当前已是最新版本~"));

        // Each call returns the field's previous value, which the finally block writes back.
        JsonElement version = backend.setAppVersion("version", "2");
        JsonElement type = backend.setAppVersion("type", 0);
        JsonElement dec = backend.setAppVersion("dec", "修复了一些问题");
        JsonElement link = backend.setAppVersion("download_link", backend.url() + "files/static/time2.apk");
        try {
            Ui.click(about, R.id.tv_update_app);
            // Waits for a dialog that has the update button, not just any dialog, because
            // ShadowDialog also keeps the earlier ones.
            AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.bt_update1) != null, 8000);
            Dialog update = ShadowDialog.getLatestDialog();
            assertTrue(update.isShowing());
            assertEquals("修复了一些问题", ((TextView) update.findViewById(R.id.tv_update_content)).getText().toString());
            update.findViewById(R.id.bt_update1).performClick();
            assertEquals("开始下载:时光机1.0.0", Ui.toast("开始下载:时光机1.0.0"));

            // Type 2 must make the next check show the forced-update layout, which appears after
            // logout has opened the login screen.
            backend.setAppVersion("type", 2);
            Ui.click(about, R.id.bt_logout);
            // next(0) checks the queue of started screens once, so the click itself must have
            // started the login screen.
            assertEquals(LoginActivity.class, AppHost.next(0).getClass());
            // Comparing with the earlier dialog makes sure a new one was shown.
            assertTrue(AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != update
                    && ShadowDialog.getLatestDialog().findViewById(R.id.ll_force_update) != null, 8000));
            Dialog forced = ShadowDialog.getLatestDialog();
            assertTrue(forced.isShowing());
            assertEquals(View.VISIBLE, forced.findViewById(R.id.ll_force_update).getVisibility());
        } finally {
            backend.setAppVersion("version", version);
            backend.setAppVersion("type", type);
            backend.setAppVersion("dec", dec);
            backend.setAppVersion("download_link", link);
        }

        // Logout must clear both the stored login and the cached user info, whose id falls back to
        // 0.
        assertFalse(UserUtils.isLogIn(AppHost.app()));
        assertEquals(0, UserUtils.getUserInfo().getUser_id());
    }

    @Test
    public void feedbackIsSentWithItsContactAndEmptyFeedbackIsRefused() throws Exception {
        int user = AppHost.signIn("13913000093", true);
        Activity feedback = Ui.launch(FeedBackActivity.class);
        Ui.type(feedback, R.id.et_tel, "13913000093");
        Ui.click(feedback, R.id.bt_submit_feedback);
        assertEquals("请输入反馈内容", Ui.toast("请输入反馈内容"));
        // Empty content is refused on the client, so nothing reaches the server.
        assertTrue(backend.items(user, "feedback").isEmpty());

        Ui.type(feedback, R.id.et_input_feedback, "希望能导出视频");
        Ui.click(feedback, R.id.bt_submit_feedback);
        assertEquals("提交反馈成功", Ui.toast("提交反馈成功"));
        Map<String, Object> sent = backend.items(user, "feedback").get(0);
        assertEquals("希望能导出视频", sent.get("content"));
        assertEquals("13913000093", sent.get("mobile"));
        // A successful submission empties the content box.
        assertEquals("", Ui.text(feedback, R.id.et_input_feedback));
    }

    @Test
    public void anInviteCodeIsSubmittedAndTheServersAnswerShown() throws Exception {
        int inviter = AppHost.signIn("13913000094", true);
        // The second sign-in saves its id and token, so this user is the one who submits the code.
        int user = AppHost.signIn("13913000095", true);
        Activity invite = Ui.launch(AppInviteActivity.class);
        Ui.type(invite, R.id.et_invite, "no-such-code");
        Ui.click(invite, R.id.bt_confirm);
        assertEquals("邀请码不存在", Ui.toast("邀请码不存在"));

        // Uses the inviter's real code, which the server must then record as this user's inviter.
        Ui.type(invite, R.id.et_invite, backend.inviteCode(inviter));
        Ui.click(invite, R.id.bt_confirm);
        assertEquals("填写成功！", Ui.toast("填写成功！"));
        assertEquals(inviter, backend.items(user, "invites").get(0).get("inviter"));
    }
}
