/*
 * Checks the day counts that HealthTimeCenter, Task and LunarCalendar compute for one-off, daily,
 * weekly, monthly, yearly and lunar-yearly cycles. Every expectation is built from LocalDate.now()
 * at test time, so the tests are meant to hold on any date.
 */
package health.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import health.timetable.core.HealthTimeCenter;
import health.timetable.core.LunarCalendar;
import health.timetable.core.Task;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The day counts of each cycle, each case computed against today's date. */
@RunWith(RobolectricTestRunner.class)
public class DayCountTest {
    private final LocalDate today = LocalDate.now();

    /**
     * Builds a task of the given cycle with its dates written as yyyy-MM-dd and returns the task
     * that Task.initTask2021 computes from it.
     */
    private static Task task(int cycle, LocalDate start, LocalDate end) {
        Task task = new Task();
        task.setcycle(cycle);
        task.setstartdate(start.toString());
        task.setenddate(end.toString());
        return Task.initTask2021(task);
    }

    @Test
    public void onceCountsToStartAndEnd() {
        Task ahead = task(0, today.plusDays(3), today.plusDays(5));
        assertEquals(3, ahead.getDays());
        assertEquals(5, ahead.getDays2());
        assertEquals("<font color='red'>3</font>天后", ahead.getclocktimetext());
        // Past dates give negative counts, while the text shows the size of the count followed by
        // 天前.
        Task behind = task(0, today.minusDays(5), today.minusDays(9));
        assertEquals(-5, behind.getDays());
        assertEquals("an end before the start counts as the start", -5, behind.getDays2());
        assertEquals("<font color='red'>5</font>天前", behind.getclocktimetext());
    }

    @Test
    public void nearDaysHaveWords() {
        String[] words = {"前天", "昨天", "今天", "明天", "后天"};
        // d runs from -2 to 2, so words[d + 2] gives 前天 for two days back and 后天 for two days
        // ahead.
        for (int d = -2; d <= 2; d++) {
            Task task = task(0, today.plusDays(d), today.plusDays(d));
            assertEquals(words[d + 2], task.getclocktimetext());
            assertEquals(d == 0, task.getIsToday());
        }
        assertTrue("daily is always today", task(1, today.minusDays(400), today.minusDays(400)).getIsToday());
    }

    /** The weekly mask's bit for a date: Monday 0x01 … Saturday 0x20, Sunday 0x40. */
    private static int bit(LocalDate date) {
        // getValue runs from Monday 1 to Sunday 7, so a Wednesday gives 1 << 2 = 0x04.
        return 1 << (date.getDayOfWeek().getValue() - 1);
    }

    @Test
    public void weeklyFindsTheNextChosenDay() {
        // A mask that includes today's bit gives 0. Tomorrow's bit alone gives 1. Yesterday's
        // weekday alone gives 6, since that day next comes in the following week.
        assertEquals(0, HealthTimeCenter.getDaysOfWeekstr(bit(today) | bit(today.plusDays(3))));
        assertEquals(1, HealthTimeCenter.getDaysOfWeekstr(bit(today.plusDays(1))));
        assertEquals(6, HealthTimeCenter.getDaysOfWeekstr(bit(today.minusDays(1))));
        Task weekly = new Task();
        weekly.setcycle(2);
        weekly.setinweek(bit(today.plusDays(4)));
        assertEquals(4, Task.initTask2021(weekly).getDays());
    }

    @Test
    public void monthlyAndYearlyRollForward() {
        // The monthly start keeps its day of month, the 1st, and moves to its next occurrence on
        // or after today: on the 1st that is today, on the 20th it is the 1st of next month.
        LocalDate firstOfMonth = today.getDayOfMonth() == 1 ? today : today.withDayOfMonth(1).plusMonths(1);
        assertEquals(firstOfMonth.toString(), HealthTimeCenter.GetStartDateByGroup(3, "2019-06-01"));
        LocalDate newYear = today.getDayOfYear() == 1 ? today : LocalDate.of(today.getYear() + 1, 1, 1);
        assertEquals(newYear.toString(), HealthTimeCenter.GetStartDateByGroup(4, "2019-01-01"));
        assertEquals(today.getYear() + "-03-15", HealthTimeCenter.StartDateFormat("2019-03-15", 4));
        assertEquals(today.withDayOfMonth(15).toString(), HealthTimeCenter.StartDateFormat("2019-03-15", 3));
        assertEquals("a day past the month's end rolls over", "2023-03-01", HealthTimeCenter.LocalDateToString(2023, 2, 29));

        // Days from today back to this year's 1 January, zero or negative. On day 50 of the year
        // this is -49 and is expected as is. On day 200 it is -199, past the 100-day limit, so the
        // next new year is expected.
        long thisYear = ChronoUnit.DAYS.between(today, LocalDate.of(today.getYear(), 1, 1));
        long expected = thisYear <= -100 ? ChronoUnit.DAYS.between(today, newYear) : thisYear;
        assertEquals(expected, task(4, LocalDate.of(2019, 1, 1), LocalDate.of(2019, 1, 1)).getDays());
    }

    @Test
    public void lunarConvertsThroughTheChineseCalendar() {
        // The first day of the 2027 lunar year, not leap, must convert to the Gregorian date given
        // here, counted from today.
        assertEquals(ChronoUnit.DAYS.between(today, LocalDate.of(2027, 2, 6)), LunarCalendar.getDaysFromToday(2027, 1, 1, 0));
        // today drops the leap sign with Math.abs, so the round trip passes when either the
        // regular or the leap reading of the month gives 0.
        long[] lunarToday = LunarCalendar.today();
        assertTrue(LunarCalendar.getDaysFromToday((int) lunarToday[0], (int) lunarToday[1], (int) lunarToday[2], 0) == 0
                || LunarCalendar.getDaysFromToday((int) lunarToday[0], (int) lunarToday[1], (int) lunarToday[2], 1) == 0);

        // Lunar yearly on the first day of the first month: this lunar year's new year, or the next
        // one once this one is 100 days past.
        long thisYear = LunarCalendar.getDaysFromToday(today.getYear(), 1, 1, 0);
        long expected = thisYear <= -100 ? LunarCalendar.getDaysFromToday(today.getYear() + 1, 1, 1, 0) : thisYear;
        assertEquals(expected, task(5, LocalDate.of(2019, 1, 1), LocalDate.of(2019, 1, 1)).getDays());
    }
}
