/*
 * Tests the home timetable. It covers the 22 seeded tasks listed under today, the past and future
 * lists behind radio1 and radio3, the detail screen, and editor checks. Tasks are added, edited
 * and deleted through clicks and HealthAiReceiver broadcasts. SortCursor is also tested on its own
 * over MatrixCursor rows.
 */
package health.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.MatrixCursor;
import android.widget.TextView;

import health.timetable.core.HomeSQLiteOpenHelper;
import health.timetable.core.SortCursor;
import health.timetable.core.Task;
import health.timetable.ui.home.ShowTaskActivity;
import health.timetable.ui.alarms.AsyncTaskLoader;
import health.timetable.ui.home.editTaskActivity;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimetableTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void start() {
        driver.pref("yinsi", "true");
        driver.launch();
    }

    /**
     * Builds a one-off task (tab_cycle 0) from 08:00 to 09:00 on the given date. LocalDate prints
     * as yyyy-MM-dd.
     */
    private String addOnce(String title, LocalDate date) {
        return "broadcast -a health.timetable.HealthAiReceiver.addTask --es tab_title " + title
                + " --es tab_explain 说明 --es tab_startdate " + date + " --es tab_starttime 08:00:00"
                + " --es tab_enddate " + date + " --es tab_endtime 09:00:00 --ei tab_cycle 0";
    }

    @Test
    public void seedIsTodayInStartTimeOrder() {
        String screen = driver.screen();
        // Expects 0 past, 22 today and 0 future tasks, with the 00:00 task first.
        assertTrue(screen, screen.contains("过去(0)\n今天(22)\n未来(0)\n00:00\n脊椎造血时段\n"));
        SortCursor cursor = ((MyApplication) driver.app).getSortCursor();
        // The empty string sorts before any start time, so the first row always passes.
        String previous = "";
        for (int i = 0; i < 22; i++) {
            cursor.moveToPosition(i);
            String start = new Task(cursor).getstarttime();
            // Plain string order matches time order only for zero-padded times of the same width,
            // such as HH:mm:ss.
            assertTrue(previous + " before " + start, previous.compareTo(start) <= 0);
            previous = start;
        }
    }

    @Test
    public void pastTasksListNearestFirst() {
        driver.step(addOnce("三天前", LocalDate.now().minusDays(3)));
        driver.step(addOnce("昨天的", LocalDate.now().minusDays(1)));
        driver.click("radio1");
        String screen = driver.screen();
        assertTrue(screen, screen.contains("过去(2)"));
        // A smaller index means listed higher, so yesterday's task, the nearer one, must come
        // before the one from three days ago.
        assertTrue(screen, screen.indexOf("昨天的") < screen.indexOf("三天前"));
    }

    @Test
    public void rowOpensItsDetail() {
        driver.click("起床");
        assertTrue(driver.top() instanceof ShowTaskActivity);
        // The detail screen shows title, cycle value, start date, and "今天" with the start time,
        // each on its own line.
        assertTrue(driver.screen().contains("起床\n1\n2014-03-10\n今天 07:20\n"));
        driver.click("关闭");
        assertTrue(driver.top() instanceof MainActivity);
    }

    @Test
    public void newTaskAheadLandsUnderFuture() {
        driver.click("fab");
        assertTrue(driver.top() instanceof editTaskActivity);
        // The editor opened by fab must receive a start time in HH:mm:ss form.
        assertTrue(driver.top().getIntent().getStringExtra(HomeSQLiteOpenHelper.contacts_starttime).matches("\\d\\d:\\d\\d:\\d\\d"));
        driver.set("name", "散步");
        driver.set("information", "饭后散步");
        driver.set("spinner_group", "0");
        driver.click("begindayButtonPicker");
        // Seven days ahead puts the task under the future list and makes its remaining-days line
        // read 7.
        driver.set("datePicker1", LocalDate.now().plusDays(7).toString());
        driver.click("butadd");
        driver.click("确定");
        assertEquals("添加成功", driver.lastToast());
        assertTrue(driver.top() instanceof MainActivity);
        driver.click("radio3");
        String screen = driver.screen();
        assertTrue(screen, screen.contains("未来(1)"));
        assertTrue(screen, screen.contains(LocalDate.now().plusDays(7) + "\n散步\n饭后散步\n还有:7天\n"));
    }

    @Test
    public void yearlyCycleShowsTheDatePicker() {
        driver.click("fab");
        // The spinner is set to 1 and then to 4. At 4, the cycle the test name calls yearly, the
        // date picker must be visible after begindayButtonPicker.
        driver.set("spinner_group", "1");
        driver.set("spinner_group", "4");
        driver.click("begindayButtonPicker");
        assertTrue(driver.find("datePicker1").isShown());
    }

    @Test
    public void sortCursorCountsSortsAndEnds() {
        MatrixCursor byTitle = new MatrixCursor(new String[]{"_id", "title"});
        byTitle.addRow(new Object[]{1, "b"});
        byTitle.addRow(new Object[]{2, "a"});
        // Given a column name, the cursor keeps both rows and returns them ordered by that column,
        // so "a" comes first.
        SortCursor sorted = new SortCursor(byTitle, "title");
        assertEquals(2, sorted.getCount());
        assertTrue(sorted.moveToFirst());
        assertEquals("a", sorted.getString(1));

        // Loading stops at a task the loader has not cached, and the rows after it are not shown.
        MatrixCursor uncached = new MatrixCursor(HomeSQLiteOpenHelper.contactProjectionforTask);
        // Each row holds one null per projection column.
        uncached.addRow(new Object[HomeSQLiteOpenHelper.contactProjectionforTask.length]);
        uncached.addRow(new Object[HomeSQLiteOpenHelper.contactProjectionforTask.length]);
        SortCursor empty = new SortCursor(uncached, new AsyncTaskLoader());
        assertEquals(0, empty.getCount());
        assertFalse(empty.moveToFirst());
    }

    @Test
    public void editorRefusesEmptyTitleAndDescription() {
        driver.click("fab");
        // A title of a single space counts as empty.
        driver.set("name", " ");
        driver.click("确定");
        assertEquals("标题不能为空", driver.lastToast());
        driver.set("name", "散步");
        // With a title present, the description is checked next and its message is shown.
        driver.click("确定");
        assertEquals("任务描述不能为空", driver.lastToast());
        assertTrue(driver.top() instanceof editTaskActivity);
        // A refused save must not have sent any addTask broadcast.
        for (Intent sent : shadowOf(driver.app).getBroadcastIntents()) {
            assertFalse(sent.toString(), "health.timetable.HealthAiReceiver.addTask".equals(sent.getAction()));
        }
    }

    @Test
    public void editSavesTheNewTitle() {
        driver.click("起床");
        driver.click("编辑");
        // The editor opened from the detail screen starts with the task's current title.
        assertEquals("起床", ((TextView) driver.find("name")).getText().toString());
        driver.set("name", "晚起床");
        driver.click("确定");
        assertEquals("修改成功", driver.lastToast());
        String screen = driver.screen();
        // The count stays at 22, so editing replaced the task rather than adding a new one.
        assertTrue(screen, screen.contains("今天(22)"));
        driver.click("晚起床");
        assertTrue(driver.screen().startsWith("[ShowTaskActivity]\n晚起床\n"));
    }

    @Test
    public void deleteRemovesTheRow() {
        driver.click("起床");
        driver.click("删除");
        assertEquals("删除成功", driver.lastToast());
        // Deleting one seeded task drops today's count from 22 to 21.
        assertTrue(driver.screen().contains("今天(21)"));
    }

    @Test
    public void deleteOfMissingIdFails() {
        // No task has id 999, so the delete fails and the list keeps all 22 tasks.
        driver.step("broadcast -a health.timetable.HealthAiReceiver.deleteTask --ei _id 999");
        assertEquals("删除失败", driver.lastToast());
        assertTrue(driver.screen().contains("今天(22)"));
    }

    @Test
    public void messageBroadcastToastsItsText() {
        driver.step("broadcast -a health.timetable.HealthAiReceiver.message --es message \"我是TOAST\"");
        assertEquals("我是TOAST", driver.lastToast());
    }
}
