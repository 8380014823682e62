package health.timetable;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (see README): runs the app under Robolectric from its launcher entry, then the steps
 * given in -Dsteps="step; step; …", printing each toast as it shows; at the end prints the texts of
 * the screen on top and the notifications, and writes that screen to -Dpng (target/screen.png).
 * Steps "pref KEY VALUE" are stored before the app opens, as a device's data would hold them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        String[] steps = System.getProperty("steps", "").split(";");
        for (String step : steps) {
            if (step.trim().startsWith("pref ")) {
                driver.step(step);
            }
        }
        driver.launch();
        int shown = print(driver.toasts, 0);
        for (String step : steps) {
            if (!step.trim().isEmpty() && !step.trim().startsWith("pref ")) {
                System.out.println("> " + step.trim());
                driver.step(step);
                shown = print(driver.toasts, shown);
            }
        }
        System.out.println(driver.screen());
        for (String notification : driver.notifications()) {
            System.out.println("notification: " + notification);
        }
        if (driver.top() == null) {
            System.out.println("the app is closed: no screen written");
            return;
        }
        File png = new File(System.getProperty("png", "target/screen.png"));
        driver.png(png);
        System.out.println("screen written to " + png.getAbsolutePath());
    }

    private static int print(List<String> toasts, int shown) {
        for (int i = shown; i < toasts.size(); i++) {
            System.out.println("toast: " + toasts.get(i));
        }
        return toasts.size();
    }
}
