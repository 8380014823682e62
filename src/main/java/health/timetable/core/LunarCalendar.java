package health.timetable.core;

import android.icu.util.ChineseCalendar;

/**
 * 农历工具：农历与公历的换算交给平台的 ChineseCalendar
 */
public class LunarCalendar {

    /**
     * ChineseCalendar 的扩展年号比公历年号大 2637，如农历 2027 年为 4664
     */
    private static final int EXTENDED_YEAR_OFFSET = 2637;

    /**
     * 今天到农历 year 年 month 月 day 日的天数，已过为负
     *
     * @param leap 1 表示闰月
     */
    public static long getDaysFromToday(int year, int month, int day, int leap) {
        ChineseCalendar lunar = new ChineseCalendar();
        lunar.clear();
        lunar.set(ChineseCalendar.EXTENDED_YEAR, year + EXTENDED_YEAR_OFFSET);
        lunar.set(ChineseCalendar.MONTH, month - 1);
        lunar.set(ChineseCalendar.IS_LEAP_MONTH, leap);
        lunar.set(ChineseCalendar.DAY_OF_MONTH, day);
        return lunar.get(ChineseCalendar.JULIAN_DAY) - new ChineseCalendar().get(ChineseCalendar.JULIAN_DAY);
    }

    /**
     * 今天的农历日期：[0] 年，[1] 月，[2] 日
     */
    public static long[] today() {
        ChineseCalendar lunar = new ChineseCalendar();
        return new long[]{lunar.get(ChineseCalendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET,
                lunar.get(ChineseCalendar.MONTH) + 1, lunar.get(ChineseCalendar.DAY_OF_MONTH)};
    }
}
