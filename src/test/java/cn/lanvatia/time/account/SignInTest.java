/*
 * Covers how the app reaches its first screens: the first-launch guide, the cached splash ad,
 * routing by the server's guide_type, and phone, WeChat and QQ sign-in. It also covers the web
 * screens for the agreement, the policy and a page title. Most assertions watch which activity the
 * app starts next, read through Robolectric's record of started intents. The results are then
 * checked against the backend and the locally stored user. The nextScreen helper polls that record
 * while letting app time run, and webView digs the WebView out of a web screen's frame layout.
 */
package cn.lanvatia.time.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import backend.BackendServer;
import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.R;
import cn.lanvatia.time.cache.CacheManager;
import cn.lanvatia.time.data.CommonURL;
import cn.lanvatia.time.ui.activity.AnimImgGuideActivity;
import cn.lanvatia.time.ui.activity.BatchImportGuideActivity;
import cn.lanvatia.time.ui.activity.GuideVideoActivity;
import cn.lanvatia.time.ui.activity.LoginActivity;
import cn.lanvatia.time.ui.activity.MainActivity;
import cn.lanvatia.time.ui.activity.WebViewActivity;
import cn.lanvatia.time.utils.SPUtils;
import cn.lanvatia.time.utils.UserUtils;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Test backend used to read SMS codes and profiles, and to change app-version settings.
     */
    private final BackendServer backend = AppHost.backend();

    /**
     * Polls in 100 ms steps of app time. For example, ms = 3000 gives up to 31 checks before
     * returning null. Each start is consumed when read, so a later call sees only newer starts.
     */
    private static String nextScreen(long ms) {
        for (long t = 0; t <= ms; t += 100) {
            Intent intent = shadowOf(AppHost.app()).getNextStartedActivity();
            if (intent != null) {
                return intent.getComponent().getClassName();
            }
            AppHost.run(100);
        }
        return null;
    }

    private static WebView webView(Activity web) {
        // Expects the WebView to be the first child of frame_layout.
        return (WebView) ((FrameLayout) web.findViewById(R.id.frame_layout)).getChildAt(0);
    }

    @Test
    public void firstLaunchPlaysTheGuideOnceThenGoesOnToLogin() throws Exception {
        // On a first launch the animated guide shows and sets SPKEY10019 to true, after which the
        // login screen follows within 10 s.
        assertEquals(AnimImgGuideActivity.class, AppHost.settle(AppHost.launchApp(), 2000).getClass());
        assertTrue(SPUtils.getBoolean_false(AppHost.app(), "SPKEY10019"));
        assertEquals(LoginActivity.class, AppHost.next(10000).getClass());
    }

    @Test
    public void laterLaunchShowsTheCachedAdWhoseTapOpensItAndMovesOn() throws Exception {
        // Setting SPKEY10019 beforehand skips the guide, so a signed-in user lands on the main
        // screen.
        SPUtils.saveBoolean(AppHost.app(), "SPKEY10019", true);
        AppHost.signIn("13913000001", true);
        assertEquals(MainActivity.class, AppHost.settle(AppHost.launchApp(), 2000).getClass());
        // The first launch fetches the splash ad and caches it. The test waits until the cached
        // data mentions ad_splash so the next launch has an ad to show.
        AppHost.waitUntil(() -> String.valueOf(CacheManager.getInstance().getCacheData("SPLASH_AD_INFO_KEY")).contains("ad_splash"), 8000);

        Activity splash = AppHost.launchApp();
        Ui.click(splash, R.id.iv_splash);
        // The tap starts two screens in an order the test does not rely on. The web screen is
        // picked out, and the other must be the main screen.
        Intent first = shadowOf(AppHost.app()).getNextStartedActivity();
        Intent second = shadowOf(AppHost.app()).getNextStartedActivity();
        Intent ad = first.getComponent().getClassName().equals(WebViewActivity.class.getName()) ? first : second;
        assertEquals(MainActivity.class.getName(), (ad == first ? second : first).getComponent().getClassName());
        Activity web = AppHost.launch(WebViewActivity.class, ad);
        assertEquals(backend.url() + "files/static/ad3.html", shadowOf(webView(web)).getLastLoadedUrl());
    }

    @Test
    public void aUserWithoutProfileIsRoutedToOnboardingByTheServersGuideType() throws Exception {
        SPUtils.saveBoolean(AppHost.app(), "SPKEY10019", true);
        int user = AppHost.signIn("13913000002", false);
        AppHost.launchApp();
        // With the server's default guide type, a user without a profile gets the video guide.
        assertEquals(GuideVideoActivity.class.getName(), nextScreen(3000));
        // setAppVersion returns the previous value, which the finally block restores so the
        // changed setting does not outlast this test.
        JsonElement old = backend.setAppVersion("guide_type", 2);
        try {
            AppHost.launchApp();
            assertEquals(BatchImportGuideActivity.class.getName(), nextScreen(3000));
            // With guide_type 0 the app goes straight to the main screen, and the backend profile
            // then has a birthday.
            backend.setAppVersion("guide_type", 0);
            AppHost.launchApp();
            assertEquals(MainActivity.class.getName(), nextScreen(3000));
            assertTrue(backend.profile(user).get("birthday").length() > 0);
        } finally {
            backend.setAppVersion("guide_type", old);
        }
    }

    @Test
    public void phoneLoginWithTheSmsCodeCachesTheUserAndMovesOn() throws Exception {
        String phone = "13913000003";
        Activity login = Ui.launch(LoginActivity.class);
        Ui.click(login, R.id.rl_phone_login);
        Activity screen = AppHost.next(0);
        Ui.type(screen, R.id.et_phone_num, phone);
        Ui.click(screen, R.id.tv_get_sms_code);
        // The SMS request is asynchronous, so the test waits until the backend has issued a code.
        AppHost.waitUntil(() -> backend.smsCode(phone) != null, 8000);
        Ui.type(screen, R.id.et_sms_code, backend.smsCode(phone));
        Ui.click(screen, R.id.bt_phone_login);

        // A newly created phone user is sent on to the video guide, and the login screen is
        // finished.
        assertEquals(GuideVideoActivity.class, AppHost.next(8000).getClass());
        assertEquals(backend.userIdByMobile(phone), Ui.userId());
        assertEquals(phone, UserUtils.getUserInfo().getMobile());
        assertTrue(login.isFinishing());
    }

    @Test
    public void phoneLoginRefusesAMalformedNumberAndAnEmptyCodeAndTheServerAWrongCode() throws Exception {
        String phone = "13913000004";
        Ui.click(Ui.launch(LoginActivity.class), R.id.rl_phone_login);
        Activity screen = AppHost.next(0);
        // A seven-digit number is refused locally with a toast before any code is requested.
        Ui.type(screen, R.id.et_phone_num, "1391300");
        Ui.click(screen, R.id.tv_get_sms_code);
        assertEquals("请输入正确的手机号码!", Ui.toast("请输入正确的手机号码!"));

        Ui.type(screen, R.id.et_phone_num, phone);
        // Logging in with an empty code is refused before any request.
        Ui.click(screen, R.id.bt_phone_login);
        assertEquals("验证码无效", Ui.toast("验证码无效"));

        Ui.click(screen, R.id.tv_get_sms_code);
        AppHost.waitUntil(() -> backend.smsCode(phone) != null, 8000);
        // Picks a code that surely differs from the issued one: 1111 if the real code is 0000,
        // otherwise 0000.
        String wrong = backend.smsCode(phone).equals("0000") ? "1111" : "0000";
        Ui.type(screen, R.id.et_sms_code, wrong);
        Ui.click(screen, R.id.bt_phone_login);
        assertEquals("验证码错误", Ui.toast("验证码错误"));
        // A failed login creates no user (the backend returns 0) and stores no user id.
        assertEquals(0, backend.userIdByMobile(phone));
        assertEquals("", UserUtils.getUserId(AppHost.app()));
    }

    @Test
    public void weChatAndQqSignInUseThePlatformIdentity() throws Exception {
        assertEquals(GuideVideoActivity.class, Ui.weChatSignIn("wx-13-1").getClass());
        int weChatUser = Ui.userId();
        assertEquals("wx-13-1", backend.profile(weChatUser).get("wx"));

        // The QQ identity is set only around the QQ tap and cleared afterwards.
        ShareSDK.setSignInIdentity(QQ.NAME, "qq-13-1", "qq-token", "QQ用户", "");
        Activity login = Ui.launch(LoginActivity.class);
        Ui.click(login, R.id.rl_qq_login);
        assertEquals(GuideVideoActivity.class, AppHost.next(8000).getClass());
        ShareSDK.clearSignInIdentities();
        // QQ sign-in creates a separate user, and the platform nickname becomes the stored user
        // name.
        assertNotEquals(weChatUser, Ui.userId());
        assertEquals("qq-13-1", backend.profile(Ui.userId()).get("qq"));
        assertEquals("QQ用户", UserUtils.getUserInfo().getUser_name());
    }

    @Test
    public void theLoginScreenOpensTheUserAgreementAndThePrivacyPolicy() throws Exception {
        Activity login = Ui.launch(LoginActivity.class);
        Ui.click(login, R.id.tv_user_agreement);
        assertEquals(CommonURL.user_protocol_url, shadowOf(webView(AppHost.next(0))).getLastLoadedUrl());
        Ui.click(login, R.id.tv_user_policy);
        assertEquals(CommonURL.conceal_policy_url, shadowOf(webView(AppHost.next(0))).getLastLoadedUrl());
    }

    @Test
    public void theWebScreenLoadsItsUrlAndShowsThePageTitle() throws Exception {
        // A throwaway Robolectric activity serves as the context that starts the web screen.
        WebViewActivity.startActivity(Robolectric.buildActivity(Activity.class).setup().get(), backend.url() + "files/static/page.html");
        Activity web = AppHost.next(0);
        WebView view = webView(web);
        assertEquals(backend.url() + "files/static/page.html", shadowOf(view).getLastLoadedUrl());
        // The title callback is invoked by hand, and the 100 ms run lets the screen show the
        // title.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "时光机帮助");
        AppHost.run(100);
        assertTrue(AppHost.visibleTexts(web).contains("时光机帮助"));
    }
}
