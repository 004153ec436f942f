package cn.lanvatia.time;

import static org.junit.Assert.assertEquals;

import cn.lanvatia.time.ui.activity.AnimImgGuideActivity;
import cn.lanvatia.time.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshInstallShowsTheGuideAndALaterLaunchWithNoUserTheLogin() throws Exception {
        AppHost.backend();
        assertEquals(AnimImgGuideActivity.class, AppHost.settle(AppHost.launchApp(), 2000).getClass());
        assertEquals(LoginActivity.class, AppHost.settle(AppHost.launchApp(), 2000).getClass());
    }
}
