/*
 * Tests the end of the video challenge. lastPage launches VideoChallengeMainActivity and keeps
 * jumping to the pager's last page until a given text is visible, since pages arrive
 * asynchronously. The test sets the challenge state on the backend and checks that the last page
 * copies the WeChat id to the clipboard and writes the proof image to storage. It then sets the
 * reviewed state and starts a new challenge.
 */
package cn.lanvatia.time.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.R;
import cn.lanvatia.time.application.MyApplication;
import cn.lanvatia.time.ui.activity.VideoChallengeMainActivity;
import cn.lanvatia.time.ui.activity.WebViewActivity;
import cn.lanvatia.time.utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class ChallengeEndTest {

    /** The challenge screen on its last page (the reward page while under review or reviewed), once it shows the text. */
    private static Activity lastPage(String text) {
        Activity vc = AppHost.launch(VideoChallengeMainActivity.class, new Intent(AppHost.app(), VideoChallengeMainActivity.class));
        ViewPager pager = vc.findViewById(R.id.viewpager);
        // setCurrentItem runs inside the wait condition because the adapter and its page count may
        // appear or change while waiting.
        assertTrue(AppHost.waitUntil(() -> {
            if (pager.getAdapter() != null) {
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            }
            return AppHost.visibleTexts(vc).contains(text);
        }, 10000));
        return vc;
    }

    @Test
    public void theProofImageIsSavedWithTheWechatIdCopiedAndAReviewedChallengeIsReset() throws Exception {
        shadowOf(AppHost.app()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        int userId = AppHost.signIn("13970006001", true);
        // The challenge start date is yesterday, formatted as yyyy-MM-dd.
        AppHost.backend().challengeStart(userId, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() - 86400000L)));
        AppHost.backend().challengeState(userId, 2, 2);
        // The page is recognised by the text "ID：" followed by the user's id.
        Activity vc = lastPage("ID：" + userId);
        assertFalse(vc.findViewById(R.id.tv_share_daka_hint).isShown());
        vc.findViewById(R.id.tv_add_wx).performClick();
        assertEquals("已复制，请打开微信添加客服", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) vc.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("service_wx01", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // The proof image path is built from FileUtils' save directory; the wait passes once the
        // file has non-zero length.
        File proof = new File(FileUtils.getSdImageSavePath() + "challenge_prove_1.png");
        assertTrue(AppHost.waitUntil(() -> proof.length() > 0, 10000));

        AppHost.backend().challengeState(userId, 3, 0);
        ((MyApplication) AppHost.app()).mChallengeInfoBean = null;
        Activity reviewed = lastPage("恭喜您，审核已通过");
        // Starting a new challenge finishes the screen, shows a toast and opens WebViewActivity.
        reviewed.findViewById(R.id.tv_start_new_challenge).performClick();
        assertTrue(AppHost.waitUntil(reviewed::isFinishing, 10000));
        assertEquals("重置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(WebViewActivity.class.getName(), shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
    }
}
