/*
 * Drives the new-user onboarding under Robolectric and checks what reaches the in-process backend.
 * The first test walks the video guide, the sex and birthday step and the life-state step to the
 * main screen, then reads back the stored guide record. The second test starts the interest step
 * directly with a prepared intent bean and checks the interest ids it forwards to the next step.
 * Each screen is taken from AppHost.next after the tap that opens it, so the steps must run in
 * this order.
 */
package cn.lanvatia.time.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import backend.BackendServer;
import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.NewUserGuideIntentBean;
import cn.lanvatia.time.ui.activity.GuideVideoActivity;
import cn.lanvatia.time.ui.activity.MainActivity;
import cn.lanvatia.time.ui.activity.NewUserGuideActivity2;
import cn.lanvatia.time.ui.activity.NewUserGuideActivity3;

import com.google.gson.JsonElement;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /**
     * Test backend that the assertions read stored records from.
     */
    private final BackendServer backend = AppHost.backend();

    @Test
    public void onboardingTakesSexBirthdayAndLifeStateThenOpensMain() throws Exception {
        // The false flag is also used in the routing test of SignInTest for a user the app sends
        // into onboarding.
        int user = AppHost.signIn("13913000010", false);
        Activity videoGuide = Ui.launch(GuideVideoActivity.class);
        // The skip button starts hidden, and the 4500 ms run below is what lets it appear before
        // it is tapped.
        assertFalse(videoGuide.findViewById(R.id.tv_toolbar_skip).isShown());
        AppHost.run(4500);
        Ui.click(videoGuide, R.id.tv_toolbar_skip);
        AppHost.run(6000);
        // After the skip, 6000 ms more must leave the last image showing and the empty-video view
        // hidden.
        assertTrue(videoGuide.findViewById(R.id.iv_image6).isShown() && !videoGuide.findViewById(R.id.empty_video).isShown());
        assertTrue(videoGuide.findViewById(R.id.bt_start_app).isShown());
        Ui.click(videoGuide, R.id.bt_start_app);
        Activity step1 = AppHost.next(0);
        Ui.click(step1, R.id.rl_woman);
        // Choosing a sex alone keeps Next disabled, because a birthday is still missing.
        assertFalse(step1.findViewById(R.id.bt_next).isEnabled());
        Ui.click(step1, R.id.tv_select_birthday);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirms the picker without changing it, so its default date is taken: 1995年01月01日 on
        // screen and 1995-01-01 in the backend record.
        picker.findViewById(R.id.tv_select).performClick();
        assertEquals("1995年01月01日", Ui.text(step1, R.id.tv_select_birthday));
        assertTrue(step1.findViewById(R.id.bt_next).isEnabled());
        Ui.click(step1, R.id.bt_next);

        // Next on the first step opens the life-state screen directly, so the interest step is not
        // visited in this test.
        Activity step3 = AppHost.next(0);
        RecyclerView states = step3.findViewById(R.id.recyclerView);
        // The life states load asynchronously, so the test waits for all three rows before
        // asserting or tapping.
        AppHost.waitUntil(() -> states.getAdapter().getItemCount() == 3, 8000);
        assertFalse(step3.findViewById(R.id.bt_next).isEnabled());
        // Row position 1 is checked later as life_state_id 2, and the rl_woman choice as sex 2.
        Ui.clickItem(states, 1);
        Ui.click(step3, R.id.bt_next);
        assertEquals(MainActivity.class, AppHost.next(8000).getClass());

        // Record values come back as JsonElement and are unwrapped before comparing.
        Map<String, Object> guide = backend.items(user, "guide").get(0);
        assertEquals(2, ((JsonElement) guide.get("sex")).getAsInt());
        assertEquals("1995-01-01", ((JsonElement) guide.get("birthday")).getAsString());
        assertEquals(2, ((JsonElement) guide.get("life_state_id")).getAsInt());
        assertTrue(step1.isFinishing());
    }

    @Test
    public void theInterestStepPassesTwoChosenInterestsOn() throws Exception {
        AppHost.signIn("13913000011", false);
        NewUserGuideIntentBean bean = new NewUserGuideIntentBean();
        bean.setSex(1);
        // A throwaway Robolectric activity serves only as the context that starts step 2.
        NewUserGuideActivity2.startActivity(Robolectric.buildActivity(Activity.class).setup().get(), bean);
        Activity step2 = AppHost.next(0);
        RecyclerView interests = step2.findViewById(R.id.recyclerView);
        AppHost.waitUntil(() -> interests.getAdapter().getItemCount() == 4, 8000);
        assertFalse(step2.findViewById(R.id.bt_next).isEnabled());
        // Positions 0 and 2 of the four loaded interests must arrive as ids 1 and 3 in the
        // forwarded bean.
        Ui.clickItem(interests, 0);
        Ui.clickItem(interests, 2);
        Ui.click(step2, R.id.bt_next);

        Activity step3 = AppHost.next(0);
        assertEquals(NewUserGuideActivity3.class, step3.getClass());
        // The bean travels to the next step as a Serializable extra under intentBeanExtra.
        NewUserGuideIntentBean passed = (NewUserGuideIntentBean) step3.getIntent().getSerializableExtra("intentBeanExtra");
        assertArrayEquals(new int[]{1, 3}, passed.getInterest_ids());
    }
}
