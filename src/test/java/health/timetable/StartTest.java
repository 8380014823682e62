/*
 * Tests the first-run consent flow, which depends on the "yinsi" preference. When consent is
 * stored, launch lands on MainActivity with its tabs and timetable. When it is not, launch lands
 * on WelcomeActivity, where the tests agree, refuse, or open the agreement and go back. The last
 * test builds MainActivity directly to check that pausing finishes it only when consent was
 * refused.
 */
package health.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import health.timetable.core.SPUtils;
import health.timetable.ui.share.ShareFragment;
import health.timetable.ui.user.UserAgreementActivity;
import health.timetable.ui.user.UserFragment;
import health.timetable.ui.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppDriver driver = new AppDriver();

    @Test
    public void startWithConsentShowsTabsAndTimetable() {
        driver.pref("yinsi", "true");
        driver.launch();
        assertTrue(driver.top() instanceof MainActivity);
        String screen = driver.screen();
        // Each text must be followed by a newline, so it has to end a line on the screen. "今天(22)"
        // is the count of seeded tasks.
        for (String text : new String[]{"提醒", "发现", "我的", "今天(22)", "脊椎造血时段"}) {
            assertTrue(text + " in\n" + screen, screen.contains(text + "\n"));
        }
    }

    @Test
    public void firstStartAgreeStoresConsentAndOpensTabs() {
        driver.launch();
        assertTrue(driver.top() instanceof WelcomeActivity);
        driver.click("同意");
        // With default false, this is true only if true was actually stored.
        assertEquals(true, SPUtils.get(driver.app, "yinsi", false));
        assertTrue(driver.top() instanceof MainActivity);
        driver.click("发现");
        assertTrue(tabPage() instanceof ShareFragment);
        driver.click("我的");
        assertTrue(tabPage() instanceof UserFragment);
        // isShown requires the user page to be visible, not just attached.
        assertTrue(tabPage().getView().isShown());
        driver.click("提醒");
        // Coming back to the first tab must leave exactly one TASK_CHANGE receiver; a second
        // registration would make the count 2.
        assertEquals("the timetable listens once after coming back", 1,
                shadowOf(driver.app).getReceiversForIntent(new Intent("health.timetable.TASK_CHANGE")).size());
    }

    /**
     * Returns the fragment now in nav_host_fragment of the top activity. It assumes the top
     * activity is a FragmentActivity.
     */
    private Fragment tabPage() {
        return ((FragmentActivity) driver.top()).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    @Test
    public void refuseStoresRefusalAndCloses() {
        driver.launch();
        driver.click("不同意");
        // contains plus a default of true together prove that false was really stored, not merely
        // that the key is missing.
        assertTrue(SPUtils.contains(driver.app, "yinsi"));
        assertEquals(false, SPUtils.get(driver.app, "yinsi", true));
        // No top activity means refusing closed the app's screens.
        assertNull(driver.top());
    }

    @Test
    public void agreementOpensAndBackReturnsWithNoChoice() {
        driver.launch();
        driver.click("《用户协议与隐私政策》");
        assertTrue(driver.top() instanceof UserAgreementActivity);
        assertTrue(driver.screen().contains(driver.app.getString(R.string.user_agreement)));
        driver.step("back");
        assertTrue(driver.top() instanceof WelcomeActivity);
        // Going back without choosing must leave the key unset, so the question is asked again.
        assertFalse(SPUtils.contains(driver.app, "yinsi"));
    }

    @Test
    public void leavingMainFinishesItOnlyWithoutConsent() {
        SPUtils.put(driver.app, "yinsi", false);
        // setup() creates, starts and resumes the activity, and pause() then triggers the check.
        // The activity is built without the driver, so only the stored preference decides the
        // result.
        ActivityController<MainActivity> refused = Robolectric.buildActivity(MainActivity.class).setup().pause();
        assertTrue(refused.get().isFinishing());
        SPUtils.put(driver.app, "yinsi", true);
        ActivityController<MainActivity> agreed = Robolectric.buildActivity(MainActivity.class).setup().pause();
        assertFalse(agreed.get().isFinishing());
    }
}
