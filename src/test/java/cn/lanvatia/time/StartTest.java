/*
 * Checks where the launcher ends up: a fresh install settles on the guide, a second launch with no
 * user on the login screen, and a signed-in user with a finished profile on the main screen.
 */
package cn.lanvatia.time;

import static org.junit.Assert.assertEquals;

import cn.lanvatia.time.ui.activity.AnimImgGuideActivity;
import cn.lanvatia.time.ui.activity.LoginActivity;
import cn.lanvatia.time.ui.activity.MainActivity;
import cn.lanvatia.time.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshInstallShowsTheGuideAndALaterLaunchWithNoUserTheLogin() throws Exception {
        // backend() also readies a new EventBus for this test, so it must come before the
        // launches.
        AppHost.backend();
        assertEquals(AnimImgGuideActivity.class, AppHost.settle(AppHost.launchApp(), 2000).getClass());
        assertEquals(LoginActivity.class, AppHost.settle(AppHost.launchApp(), 2000).getClass());
    }

    @Test
    public void aSignedInUserWithAProfileGoesStraightToTheMainScreen() throws Exception {
        // With this stored flag set and a profile saved by signIn, the launch must settle on the
        // main screen.
        SPUtils.saveBoolean(AppHost.app(), "SPKEY10019", true);
        AppHost.signIn("13800000001", true);
        assertEquals(MainActivity.class, AppHost.settle(AppHost.launchApp(), 2000).getClass());
    }
}
