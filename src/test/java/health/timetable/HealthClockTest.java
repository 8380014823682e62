/*
 * Robolectric tests for the health-clock screen. One test opens it from the home tab and checks
 * the screen text. The other builds a healthmain view directly after clearing its static strlm
 * field, then reads its healthText. Both compare the screen with strings built from the same
 * helpers the view is expected to use: the date format resource, ForecastUtil.getDayofWeek and
 * healthmain.getHealthStr.
 */
package health.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.format.DateFormat;
import android.view.ViewGroup;
import android.widget.TextView;

import health.timetable.core.ForecastUtil;
import health.timetable.ui.healthmain.HealthmainActivity;
import health.timetable.ui.healthmain.healthmain;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HealthClockTest {

    /**
     * Builds the expected three-line block: the current date in R.string.dateFormat, then the
     * weekday name, then the health tip, each followed by a newline. DAY_OF_WEEK runs 1 (Sunday)
     * to 7, so subtracting 1 gives a 0-based index; a Sunday run passes 0.
     */
    private static String expected(AppDriver driver) {
        Calendar now = Calendar.getInstance();
        return DateFormat.format(driver.app.getString(R.string.dateFormat), now) + "\n"
                + ForecastUtil.getDayofWeek(driver.app, now.get(Calendar.DAY_OF_WEEK) - 1) + "\n"
                + healthmain.getHealthStr(healthmain.getStrList()) + "\n";
    }

    @Test
    public void homeTabOpensTheHealthClock() {
        AppDriver driver = new AppDriver();
        driver.pref("yinsi", "true");
        driver.launch();
        // The text is computed both before and after the click, so the test still passes if the
        // date or the tip changes while the screen opens.
        String before = expected(driver);
        driver.click("健康时钟");
        String screen = driver.screen();
        String after = expected(driver);
        assertTrue(driver.top() instanceof HealthmainActivity);
        assertTrue(screen, screen.contains(before) || screen.contains(after));
    }

    @Test
    public void clockBuiltInCodeShowsATip() throws Exception {
        AppDriver driver = new AppDriver();
        driver.pref("yinsi", "true");
        driver.launch();
        // The static strlm field is set to null by reflection before the view is built. The tip
        // that is then shown must still equal getHealthStr(getStrList()).
        Field tips = healthmain.class.getDeclaredField("strlm");
        tips.setAccessible(true);
        tips.set(null, null);
        healthmain clock = new healthmain(driver.top());
        // A value of -1 for both sizes is ViewGroup.LayoutParams.MATCH_PARENT, so the clock fills
        // the activity.
        driver.top().addContentView(clock, new ViewGroup.LayoutParams(-1, -1));
        driver.settle();
        String tip = ((TextView) clock.findViewById(R.id.healthText)).getText().toString();
        assertEquals(healthmain.getHealthStr(healthmain.getStrList()), tip);
    }
}
