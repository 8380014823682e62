package health.timetable;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import health.timetable.core.SPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the part of Android for the app under Robolectric: opens the activities the app starts
 * (pausing, stopping and resuming the ones below, closing the finished ones), runs the services
 * it starts and stops, and lets a user click, type, go back, send broadcasts and fire alarms.
 * The start (AppStart) and the tests drive the app through it.
 */
public class AppDriver {
    public final Application app = RuntimeEnvironment.getApplication();
    /** Toast texts in the order they were shown. */
    public final List<String> toasts = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int toastCount;

    public AppDriver() {
        // The device's clock shows the real time, as java.time in the app's own code does.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // The app never closes its cursors; the host does not report that on every run.
        dalvik.system.CloseGuard.setEnabled(false);
        // The device plays any sound. Robolectric's player restarts a looping clip at the same
        // instant without end, so each clip lasts an hour, longer than a ring may.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600 * 1000, 0));
    }

    /** Stores a setting as the app's SPUtils would: true/false as a boolean, else as text. */
    public void pref(String key, String value) {
        SPUtils.put(app, key, value.equals("true") || value.equals("false") ? (Object) Boolean.valueOf(value) : value);
    }

    /** Starts the app from its launcher entry, as the launcher does. */
    public void launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(intent);
        settle();
    }

    /** The text of the toast shown last. */
    public String lastToast() {
        return toasts.get(toasts.size() - 1);
    }

    public Activity top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** Runs one step of the start's language (see README). */
    public void step(String step) {
        String[] w = step.trim().split("\\s+", 3);
        switch (w[0]) {
            case "click": click(step.trim().substring(6).trim()); break;
            case "set": set(w[1], w.length > 2 ? w[2] : ""); break;
            case "back": top().onBackPressed(); settle(); break;
            case "broadcast": broadcast(step.substring(step.indexOf("broadcast") + 9)); break;
            case "fire": fire(); break;
            case "lock": lock(); break;
            case "wait": shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(Long.parseLong(w[1]))); settle(); break;
            case "pref": pref(w[1], w[2]); break;
            default: throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    /** Clicks the shown view with this text or this id name, or its nearest clickable parent. */
    public void click(String key) {
        View v = find(key);
        while (!v.isClickable() && !v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
    }

    /** Fills a field: text (none empties it), a date yyyy-MM-dd, a time HH:mm, a check box true/false, a spinner index. */
    public void set(String key, String value) {
        View v = find(key);
        if (v instanceof DatePicker) {
            String[] d = value.split("-");
            ((DatePicker) v).updateDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
        } else if (v instanceof TimePicker) {
            String[] t = value.split(":");
            ((TimePicker) v).setHour(Integer.parseInt(t[0]));
            ((TimePicker) v).setMinute(Integer.parseInt(t[1]));
        } else if (v instanceof CheckBox) {
            ((CheckBox) v).setChecked(Boolean.parseBoolean(value));
        } else if (v instanceof AdapterView) {
            ((AdapterView<?>) v).setSelection(Integer.parseInt(value));
        } else {
            ((TextView) v).setText(value);
        }
        settle();
    }

    /** Sends a broadcast written as the arguments of `adb shell am broadcast` (-a, --es, --ei, --ez). */
    public void broadcast(String args) {
        List<String> words = new ArrayList<>();
        Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(args);
        while (m.find()) {
            words.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        Intent intent = new Intent();
        for (int i = 0; i < words.size(); i++) {
            switch (words.get(i)) {
                case "-a": intent.setAction(words.get(++i)); break;
                case "--es": intent.putExtra(words.get(++i), words.get(++i)); break;
                case "--ei": intent.putExtra(words.get(++i), Integer.parseInt(words.get(++i))); break;
                case "--ez": intent.putExtra(words.get(++i), Boolean.parseBoolean(words.get(++i))); break;
                default: break;
            }
        }
        intent.setPackage(app.getPackageName());
        app.sendBroadcast(intent);
        settle();
    }

    /** Fires the alarm that is due first, as AlarmManager would at its time. */
    public void fire() {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        settle();
    }

    /** Locks the screen. */
    public void lock() {
        shadowOf(app.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
    }

    /** Runs the main thread until the app is quiet: started activities open, services run, finished ones close. */
    public void settle() {
        int quiet = 0;
        for (int i = 0; i < 500 && quiet < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowToast.shownToastCount() > toastCount) {
                toastCount = ShadowToast.shownToastCount();
                toasts.add(ShadowToast.getTextOfLatestToast());
            }
            if (drain() || busy()) {
                quiet = 0;
                sleep();
            } else {
                quiet++;
            }
        }
    }

    private boolean busy() {
        for (ServiceController<? extends Service> c : services.values()) {
            if (c.get() instanceof IntentService && !shadowOf(c.get()).isStoppedBySelf()) {
                return true;
            }
        }
        return false;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private boolean drain() {
        boolean changed = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            open(intent);
            changed = true;
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ServiceController<? extends Service> c = services.get(intent.getComponent().getClassName());
            if (c == null) {
                c = Robolectric.buildService(component(intent, Service.class), intent).create();
                services.put(intent.getComponent().getClassName(), c);
            }
            c.withIntent(intent).startCommand(0, 1);
            changed = true;
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> c = services.remove(intent.getComponent().getClassName());
            if (c != null) {
                c.destroy();
            }
            changed = true;
        }
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                services.remove(name).destroy();
                changed = true;
            }
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity closing = activities.get(i).get();
            if (closing.isFinishing()) {
                boolean wasTop = i == activities.size() - 1;
                IBinder token = closing.getWindow().getDecorView().getWindowToken();
                if (token != null) {
                    // As on a device, the popups the activity leaves open close with it.
                    WindowManagerGlobal.getInstance().closeAll(token, closing.getClass().getName(), "Activity");
                }
                activities.remove(i).close();
                if (wasTop && !activities.isEmpty()) {
                    activities.get(activities.size() - 1).restart().resume();
                }
                changed = true;
            }
        }
        return changed;
    }

    /** Opens an activity: the one below pauses, the new one is created and resumed, then the one below stops. */
    private void open(Intent intent) {
        ActivityController<? extends Activity> below = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        if (below != null) {
            below.pause();
        }
        activities.add(Robolectric.buildActivity(component(intent, Activity.class), intent).setup());
        if (below != null && !below.get().isFinishing()) {
            below.stop();
        }
    }

    /** The app's class that an explicit intent names. */
    private static <T> Class<? extends T> component(Intent intent, Class<T> kind) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(kind);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Service service(Class<? extends Service> cls) {
        ServiceController<? extends Service> c = services.get(cls.getName());
        return c == null ? null : c.get();
    }

    /** The shown view with this text or id name: popups first, then the top activity. */
    public View find(String key) {
        for (int page = 0; page < 20; page++) {
            for (View root : windows()) {
                View v = find(root, key);
                if (v != null) {
                    return v;
                }
            }
            // Not on screen: scroll the top activity's list one page down, as a user would.
            ListView list = top() == null ? null : (ListView) top().findViewById(R.id.list);
            if (list == null || list.getLastVisiblePosition() >= list.getCount() - 1) {
                break;
            }
            list.setSelection(list.getLastVisiblePosition());
            settle();
        }
        throw new AssertionError("no view '" + key + "' on screen:\n" + screen());
    }

    private View find(View v, String key) {
        if (!v.isShown()) {
            return null;
        }
        if (v.getId() != View.NO_ID && key.equals(name(v.getId()))
                || v instanceof TextView && key.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String name(int id) {
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The windows on screen, topmost first: open popups, then the top activity. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        List<View> decors = new ArrayList<>();
        for (ActivityController<? extends Activity> c : activities) {
            decors.add(c.get().getWindow().getDecorView());
        }
        List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (!decors.contains(all.get(i)) && all.get(i).isShown()) {
                roots.add(all.get(i));
            }
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    /** The texts on screen, one a line, under the name of the top activity. */
    public String screen() {
        StringBuilder sb = new StringBuilder("[" + (top() == null ? "no activity" : top().getClass().getSimpleName()) + "]\n");
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            texts(roots.get(i), sb);
        }
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** The notifications posted, one a line: title, then text. */
    public List<String> notifications() {
        List<String> lines = new ArrayList<>();
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
            lines.add((title != null ? title : n.tickerText) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return lines;
    }

    /** Draws the top activity's window into a PNG file. */
    public void png(File file) throws IOException {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
