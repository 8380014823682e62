package health.timetable.core;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.time.LocalDate;

/**
 * 农历工具：农历与公历的换算交给 lunar 库（闰月在库中以负的月份表示）；“今天”与 HealthTimeCenter 一样取自 LocalDate.now()
 */
public class LunarCalendar {

    /**
     * 今天到农历 year 年 month 月 day 日的天数，已过为负
     *
     * @param leap 1 表示闰月
     */
    public static long getDaysFromToday(int year, int month, int day, int leap) {
        Solar solar = Lunar.fromYmd(year, leap == 1 ? -month : month, day).getSolar();
        return LocalDate.of(solar.getYear(), solar.getMonth(), solar.getDay()).toEpochDay() - LocalDate.now().toEpochDay();
    }

    /**
     * 今天的农历日期：[0] 年，[1] 月，[2] 日
     */
    public static long[] today() {
        LocalDate now = LocalDate.now();
        Lunar lunar = Solar.fromYmd(now.getYear(), now.getMonthValue(), now.getDayOfMonth()).getLunar();
        return new long[]{lunar.getYear(), Math.abs(lunar.getMonth()), lunar.getDay()};
    }
}
