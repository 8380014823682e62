/*
 * Converts between date and time strings and day or second counts relative to the device clock,
 * for tasks that repeat monthly, yearly, by lunar date or on chosen weekdays.
 * GetdaysByCycleAndStartDate is the main path: GetStartDateByGroup rolls a start date forward to
 * its next occurrence, or LunarCalendar handles the lunar case, and GetdaysByNextStartDate then
 * counts the days from today. Nearly every helper branches on Build.VERSION.SDK_INT, using
 * java.time on API 26 and above and Calendar with SimpleDateFormat below. Both branches are
 * expected to read and write the same "yyyy-MM-dd" and "HH:mm:ss" text. The class keeps no state
 * beyond its log tag and reads the clock on every call.
 */
package health.timetable.core;

import android.content.Context;
import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class HealthTimeCenter {

    /**
     * Log tag used by the MyLog calls in this class.
     */
    protected final static String TAG = "healthTime.timeCenter";

    /**
     * 根据周期获取剩余时间
     *
     * @param cycle
     * @param StartDate
     * @return
     */
    public static int GetdaysByCycleAndStartDate(int cycle, String StartDate) {
        String strStartDate = StartDate;
        long deltaDay = 0;
        // Cycles 0, 3 and 4 go through GetStartDateByGroup, which moves 3 (monthly) and 4 (solar
        // yearly) to the next occurrence and returns any other group unchanged. For example, a
        // monthly start on day 10 checked on 2024-05-12 becomes 2024-06-10, which is 29 days away.
        if (cycle == Task.cycles.once || cycle == Task.cycles.monthly || cycle == Task.cycles.annually) {//阳历 每月 每年
            strStartDate = GetStartDateByGroup(cycle, StartDate);
            MyLog.d(TAG, "Task strStartDate:" + strStartDate);
            deltaDay = GetdaysByNextStartDate(strStartDate);
        } else if (cycle == Task.cycles.everyday) {  // 每天
            // A daily task reports 0 days whatever its date is.
            deltaDay = 0;

        } else if (cycle == Task.cycles.annuallylunarcalendar) {  //农历 每年
            // Lunar yearly skips GetStartDateByGroup and passes the raw year-month-day straight to
            // LunarCalendar.
            deltaDay = GetdaysByNongliStartDate(StartDate);

        } else {
            // Any cycle not handled above reaches the final branch of GetStartDateByGroup, which
            // returns StartDate as given, so the result is StartDate minus today and is negative
            // once that date has passed.
            strStartDate = GetStartDateByGroup(cycle, StartDate);
            deltaDay = GetdaysByNextStartDate(strStartDate);
        }
        return (int) deltaDay;
    }

    /**
     * 根据农历 获取日期差
     *
     * @param StartDate
     * @return
     */
    public static long GetdaysByNongliStartDate(String StartDate) {

        long deltaDays = 0;
        // StartDate needs at least three dash-separated numeric parts. Fewer parts throw
        // ArrayIndexOutOfBoundsException and a non-numeric part throws NumberFormatException;
        // leading zeros such as "05" parse normally.
        String[] sDay = StartDate.split("-");
        Integer year, month, day;

        year = Integer.valueOf(sDay[0]);
        month = Integer.valueOf(sDay[1]);
        day = Integer.valueOf(sDay[2]);
        deltaDays = LunarCalendar.getDaysFromToday(year, month, day, 0);

        return deltaDays;
    }

    /**
     * 获取与下次开始时间的差值
     *
     * @param strStartDate
     * @return
     */
    public static long GetdaysByNextStartDate(String strStartDate) {
        long deltaDays = 0;

        // Both branches return StartDate minus today in whole days: positive when the date lies
        // ahead, 0 for today and negative once it has passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // LocalDate.parse accepts only ISO yyyy-MM-dd with two-digit month and day and throws
            // DateTimeParseException otherwise. For example, 2024-06-10 minus 2024-05-12 gives 29.
            LocalDate NextStartDate = LocalDate.parse(strStartDate);
            LocalDate todayDate = LocalDate.now();
            deltaDays = NextStartDate.toEpochDay() - todayDate.toEpochDay();

        } else {
            deltaDays = GetdaysByStartDateL26(strStartDate);
        }

        return deltaDays;
    }

    /**
     * 低于 API 26 时计算开始日期与今天相差的天数
     *
     * @param StartDate
     * @return
     */
    public static long GetdaysByStartDateL26(String StartDate) {
        long deltaDays = 0;
        // Today is formatted and then parsed back with the same default-zone formatter as
        // StartDate, so both values are local midnight. Dividing each by 86,400,000 therefore
        // shifts both by the same zone offset, and the difference is a whole number of days.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        TimeZone timeZoneBJ = TimeZone.getTimeZone("GMT+08:00");
        calendar.setTimeZone(timeZoneBJ);
        String result = simpleDateFormat.format(new Date());
        try {
            Date nextDate = simpleDateFormat.parse(StartDate);
            Date todayDate = simpleDateFormat.parse(result);
            deltaDays = (nextDate.getTime() / (24 * 60 * 60 * 1000)) - (todayDate.getTime() / (24 * 60 * 60 * 1000));

        } catch (ParseException e) {
            e.printStackTrace();
            // An unparseable StartDate yields 0, the same value a date equal to today gives.
            deltaDays = 0;
        }
        return deltaDays;
    }

    /***
     * 格式化开始日期
     * @param startdat
     * @param type
     * @return
     */
    public static String StartDateFormat(String startdat, int type) {
        // Rebuilds startdat inside the current year without rolling it forward. Type 3 keeps
        // today's year and month with the start day, and types 4 and 5 keep today's year with the
        // start month and day. For example, startdat 2019-03-15 on 2024-05-12 gives 2024-05-15 for
        // type 3 and 2024-03-15 for types 4 and 5; any other type returns startdat as given.
        String strdat = ""; //03-15-11
        int year;
        final int month;
        final int day;

        year = healthGetYear();
        month = healthGetMonth();
        day = healthGetDayOfMonth();


        final int startYear = healthGetYear(startdat);
        final int startMonth = healthGetMonth(startdat);
        final int startDay = healthGetDayOfMonth(startdat);

        if (type == Task.cycles.monthly) { //每月
            strdat = LocalDateToString(year, month, startDay);
        } else if (type == Task.cycles.annuallylunarcalendar) { //每年
            strdat = LocalDateToString(year, startMonth, startDay);
        } else if (type == Task.cycles.annually) { //每年
            strdat = LocalDateToString(year, startMonth, startDay);
        } else {
            strdat = startdat;
        }

        return strdat;

    }


    /**
     * 计算距离下一个周期还有多少天
     *
     * @param StartDate
     * @param ndays 周期天数
     * @return
     */
    @Deprecated
    public static long GetDaysBeforeShengli(String StartDate, int ndays) {

        // Counts whole days from StartDate to now, takes the remainder by ndays and turns it into
        // the days left in the current cycle. For example, a start of 2024-05-01 on 2024-05-12
        // with ndays 7 gives 11 % 7 = 4, so the result is 3. An exact multiple returns ndays
        // rather than 0, and an ndays of 0 throws ArithmeticException at the modulo.
        long deltaDays = 0;
        long newDeltaDays = 0;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date todayDate = new Date();
        try {
            Date startDate = simpleDateFormat.parse(StartDate);
            todayDate = simpleDateFormat.parse(simpleDateFormat.format(todayDate));
            deltaDays = (todayDate.getTime() / (24 * 60 * 60 * 1000)) - (startDate.getTime() / (24 * 60 * 60 * 1000));
            deltaDays = deltaDays % ndays;
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // A future StartDate gives a negative remainder, because Java's % keeps the sign of the
        // dividend, so its magnitude is returned. For example, a start 3 days ahead with ndays 28
        // gives -3, which is returned as 3.
        if (deltaDays < 0) {//过去的时间
            newDeltaDays = -deltaDays;
        } else { //计算未来的时间
            newDeltaDays = (ndays - deltaDays);
        }
        return newDeltaDays;
    }

    /**
     * 获取当前年份
     *
     * @return
     */
    public static int healthGetYear() {


        // The no-argument date getters read the device clock in its default zone in both branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return LocalDate.now().getYear();
        } else {
            return Calendar.getInstance().get(Calendar.YEAR);
        }


    }

    /**
     * 获取当前月份
     *
     * @return
     */
    public static int healthGetMonth() {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return LocalDate.now().getMonthValue();
        } else {
            // Calendar.MONTH counts January as 0, so 1 is added to match LocalDate's 1-12.
            return Calendar.getInstance().get(Calendar.MONTH) + 1;
        }


    }

    /**
     * 获取当前日
     *
     * @return
     */
    public static int healthGetDayOfMonth() {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return LocalDate.now().getDayOfMonth();
        } else {
            return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        }


    }

    /**
     * 获取日期
     *
     * @return
     */
    public static String healthGetLocalday() {


        // Both branches give today as "yyyy-MM-dd" in the default zone, which is the form the
        // string-taking getters and GetdaysByNextStartDate parse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return LocalDate.now().toString();

        } else {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date curDate = new Date();
            return formatter.format(curDate);
        }


    }

    /**
     * 获取当前时间
     *
     * @return
     */
    public static String healthGetLocaltime() {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The same fixed "HH:mm:ss" as the other branch, with no fraction of a second.
            return LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));

        } else {

            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            Date curDate = new Date();
            return formatter.format(curDate);

        }


    }

    /**
     * 获取当前时刻   24小时制
     *
     * @return
     */
    public static int healthGetLocalhour() {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return LocalTime.now().getHour();
        } else {
            // Both branches give the hour from 0 to 23 in the default zone.
            return new Date().getHours();
        }


    }

    /**
     * 获取当前分钟
     *
     * @return
     */
    public static int healthGetLocalMinute() {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return LocalTime.now().getMinute();
        } else {
            return new Date().getMinutes();
        }


    }

    /**
     * 获取date的年份
     *
     * @return
     */
    public static int healthGetYear(String data) {


        // The three string getters expect "yyyy-MM-dd". On bad text, java.time throws
        // DateTimeParseException, while the Calendar branch prints the ParseException and keeps
        // the current date, so it returns the current year, month or day instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDate localDate = LocalDate.parse(data);
            return localDate.getYear();
        } else {

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            // Starts as the current time so that a failed parse still leaves a date for the
            // Calendar below.
            Date curDate = new Date();
            try {
                curDate = formatter.parse(data);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar c = Calendar.getInstance();
            c.setTime(curDate);
            return c.get(Calendar.YEAR);

        }


    }

    /**
     * 获取date的月份
     *
     * @return
     */
    public static int healthGetMonth(String data) {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDate localDate = LocalDate.parse(data);
            return localDate.getMonthValue();
        } else {


            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date curDate = new Date();
            try {
                curDate = formatter.parse(data);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar c = Calendar.getInstance();
            c.setTime(curDate);
            // Adding 1 turns Calendar's 0-based month into 1-12.
            return c.get(Calendar.MONTH) + 1;
        }


    }

    /**
     * 获取date的 日
     *
     * @return
     */
    public static int healthGetDayOfMonth(String data) {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDate localDate = LocalDate.parse(data);
            return localDate.getDayOfMonth();
        } else {

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date curDate = new Date();
            try {
                curDate = formatter.parse(data);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar c = Calendar.getInstance();
            c.setTime(curDate);
            return c.get(Calendar.DAY_OF_MONTH);

        }

    }

    /**
     * 获取时间对应的秒数
     *
     * @return
     */
    public static int healthGetSecondOfDay(String time) {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // LocalTime.parse accepts "HH:mm" or "HH:mm:ss". For example, 08:30 gives 30,600
            // seconds.
            LocalTime localDate = LocalTime.parse(time);
            return localDate.toSecondOfDay();

        } else {

            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            Date curDate = new Date();
            try {
                curDate = formatter.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar c = Calendar.getInstance();
            c.setTime(curDate);
            return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60;

        }


    }


    /**
     * 获取中国的当前时间
     *
     * @return
     */
    public static String healthGetLocalDaytime() {


        // Both branches use the "yyyy-MM-dd HH:mm:ss" pattern in Asia/Shanghai.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDateTime date = LocalDateTime.now(ZoneId.of("Asia/Shanghai"));
            return date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        } else {

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            return formatter.format(new Date());
        }

    }

    /***
     *  根据分组计算下一次开始日期
     *  3 按月
     *  4 按年（阳历）
     *  5 按年（农历）
     *
     * @return
     */
    public static String GetStartDateByGroup(int group, String StartDate) {

        // Returns the first date on or after today that matches StartDate's day (monthly) or its
        // month and day (yearly), built with LocalDateToString. StartDate's year is ignored, and
        // any other group returns StartDate unchanged.
        final int currYear, currMonth, currDay;
        int NextYear, NextMonth, NextDay;
        int startYear, startMonth, startDay;
        String nextStrDate = "";

        //获取当前日期
        currYear = healthGetYear();
        currMonth = healthGetMonth();
        currDay = healthGetDayOfMonth();

        startYear = healthGetYear(StartDate);
        startMonth = healthGetMonth(StartDate);
        startDay = healthGetDayOfMonth(StartDate);

        if (group == Task.cycles.monthly) {//按月
            // Monthly: if today's day is already past the start day, the next month is used, with
            // December wrapping to January of the next year; on the start day itself, today is
            // kept. For example, with start day 10, 2024-12-12 gives 2025-01-10 and 2024-05-10
            // gives 2024-05-10.
            if (currDay > startDay) {
                if (currMonth == 12) {
                    NextYear = currYear + 1;
                    NextMonth = 1;
                    NextDay = startDay;
                } else {
                    NextYear = currYear;
                    NextMonth = currMonth + 1;
                    NextDay = startDay;
                }
            } else {
                NextYear = currYear;
                NextMonth = currMonth;
                NextDay = startDay;
            }

            nextStrDate = LocalDateToString(NextYear, NextMonth, NextDay);

        } else if (group == Task.cycles.annuallylunarcalendar) {//按农历年

            // Elements 1 and 2 of LunarCalendar.today() are compared with StartDate's month and
            // day in the same order the solar yearly branch uses, and the year used is currYear or
            // currYear + 1. GetdaysByCycleAndStartDate does not send cycle 5 here.
            long[] lunarInfo = LunarCalendar.today();
            int dNM = startMonth;
            int dND = startDay;

            if (lunarInfo[1] > dNM) {
                NextYear = currYear + 1;
                NextMonth = dNM;
                NextDay = dND;
            } else if (lunarInfo[1] == dNM) {
                if (lunarInfo[2] > dND) {
                    NextYear = currYear + 1;
                    NextMonth = dNM;
                    NextDay = dND;
                } else {
                    NextYear = currYear;
                    NextMonth = dNM;
                    NextDay = dND;
                }

            } else {
                NextYear = currYear;
                NextMonth = dNM;
                NextDay = dND;
            }
            nextStrDate = LocalDateToString(NextYear, NextMonth, NextDay);


        } else if (group == Task.cycles.annually) { //按阳历年
            // Solar yearly: a start month already past, or the start month with the day already
            // past, moves the date to next year; otherwise this year's date is kept, so the start
            // date itself counts. For example, with start 03-15, 2024-05-12 gives 2025-03-15 and
            // 2024-03-15 gives 2024-03-15.
            if (currMonth > startMonth) {
                NextYear = currYear + 1;
                NextMonth = startMonth;
                NextDay = startDay;
            } else if (currMonth == startMonth) {
                if (currDay > startDay) {
                    NextYear = currYear + 1;
                    NextMonth = startMonth;
                    NextDay = startDay;
                } else {
                    NextYear = currYear;
                    NextMonth = startMonth;
                    NextDay = startDay;
                }
            }
            else {
                NextYear = currYear;
                NextMonth = startMonth;
                NextDay = startDay;
            }
            nextStrDate = LocalDateToString(NextYear, NextMonth, NextDay);
        } else {
            nextStrDate = StartDate;
        }

        return nextStrDate;

    }


    /**
     * 根据年月日得到日期的字符串
     *
     * @return
     */
    public static String LocalDateToString(int year, int month, int day) {


        // A day past the month's end rolls into the next month on both sides of API 26, so
        // 2023-02-29 becomes 2023-03-01 and a monthly start on the 31st gives 2024-07-01 in June.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return LocalDate.of(year, month, 1).plusDays(day - 1).format(DateTimeFormatter.ISO_LOCAL_DATE);
        } else {

            Calendar calendar = Calendar.getInstance();
            // Calendar months are 0-based, hence month - 1. The time of day stays as now, and the
            // date-only pattern drops it.
            calendar.set(year, month - 1, day);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            return formatter.format(calendar.getTime());
        }


    }

    /**
     * 小时和分钟生成时间 的字符串
     *
     * @return
     */
    public static String LocalTimeToString(int hour, int minute) {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // ISO_LOCAL_TIME prints the zero seconds, so 8 and 30 give 08:30:00. LocalTime.of
            // throws DateTimeException for an hour outside 0-23 or a minute outside 0-59.
            return LocalTime.of(hour, minute).format(DateTimeFormatter.ISO_LOCAL_TIME);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(0, 0, 0, hour, minute, 0);
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            return formatter.format(calendar.getTime());

        }

    }

    /**
     * 年月日时分按类型生成时间的字符串
     *
     * @return
     */
    public static String DatetimeToString(
            int year, int month, int day, int hour, int minute, int type) {


        // type selects the pattern: 1 and 2 give the time only, 3 gives the day of month with 日
        // followed by the time, and 0, 4, 5 and any other value give "yyyy-MM-dd HH:mm:ss". In
        // this branch the seconds always print as 00.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDateTime localDateTime = LocalDateTime.of(year, month, day, hour, minute);

            if (type == 0) {

                return localDateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            } else if (type == 1) {
                return localDateTime.format(DateTimeFormatter.ISO_LOCAL_TIME);
            } else if (type == 2) {
                return localDateTime.format(DateTimeFormatter.ISO_LOCAL_TIME);

            } else if (type == 3) {
                return localDateTime.format(DateTimeFormatter.ofPattern("dd日 HH:mm:ss"));

            } else if (type == 4) {
                return localDateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));

            } else if (type == 5) {
                return localDateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));

            } else {
                return localDateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            }

        } else {

            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month - 1, day, hour, minute, 0);//month-1

            calendar.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (type == 1) {
                formatter = new SimpleDateFormat("HH:mm:ss");

            } else if (type == 2) {
                formatter = new SimpleDateFormat("HH:mm:ss");

            } else if (type == 3) {
                formatter = new SimpleDateFormat("dd日 HH:mm:ss");

            } else if (type == 4) {
                formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            } else if (type == 5) {
                formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            }
            formatter.setTimeZone(calendar.getTimeZone());

            return formatter.format(calendar.getTime());
        }

    }


    /**
     * 获取今天之后 days 天的日期
     *
     * @return
     */

    public static String getStartDateByDays(int days) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDate NextStartDate = LocalDate.now();
            // Adds days to today's epoch day, so a negative value gives a past date. For example,
            // 2024-05-12 plus 30 gives 2024-06-11.
            NextStartDate= LocalDate.ofEpochDay(NextStartDate.toEpochDay()+days);
            return NextStartDate.format(DateTimeFormatter.ISO_LOCAL_DATE);
        } else {

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, days);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            TimeZone timeZoneBJ = TimeZone.getTimeZone("GMT+08:00");
            simpleDateFormat.setTimeZone(timeZoneBJ);
            return simpleDateFormat.format(calendar.getTime());

        }


    }


    /**
     * 获取距离下一个选中星期几的描述文字
     *
     * @return
     */

    public static String GetDaysStrOfWeekstr(int weeks) {
        // getDaysOfWeekstr never returns a negative gap, so gaps of 0, 1 and 2 get their own words
        // and 3 or more become, for example, "5天后".
        int deltaDays = getDaysOfWeekstr(weeks);
        String DisplayStr = "";
        if (deltaDays == 0) {
            DisplayStr = "今天";

        } else if (deltaDays == 1) {
            DisplayStr = "明天";

        } else if (deltaDays == 2) {
            DisplayStr = "后天";
        } else if (deltaDays > 2) {
            DisplayStr = deltaDays + "天后";
        }


        return DisplayStr;
    }

    /**
     * 获取下一个选中日期是星期几
     *
     * @return
     */
    public static String GetWeekStringOfWeeks(Context context, int weeks) {
        int deltaDays = getDaysOfWeekstr(weeks);
        String DisplayStr = "";
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_WEEK moves the calendar forward that many whole days, so the weekday
        // read back is the weekday of the next selected day.
        calendar.add(Calendar.DAY_OF_WEEK, deltaDays);
        int iWeekday = calendar.get(Calendar.DAY_OF_WEEK);


        //		1       2       3       4       5       6       7    ---java
        //		0       1       2       3       4       5       6    ---服务器
        DisplayStr = ForecastUtil.getDayofWeek(context, iWeekday - 1);

        return DisplayStr;
    }

    /**
     * 根据星期掩码计算距离下一个选中日的天数
     *
     * @param weeks
     * @return
     */
    public static int getDaysOfWeekstr(int weeks) {

		/*
        1 周日  0
		2 周一  1
		3 周二  2
		4 周三  3
		5 周四  4
		6 周五  5
		7 周六  6
		*/

        Calendar calendar = Calendar.getInstance();
        // Calendar reports Sunday as 1 through Saturday as 7, so subtracting 1 gives today's index
        // 0-6 into WeekDay.
        int iWeekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (iWeekday < 0) {
            iWeekday = 0;
        }

        // One bit per weekday indexed from Sunday: Sunday is 0x40, Monday 0x1 and so on up to
        // Saturday 0x20. The seven entries are repeated so that a scan starting on any weekday can
        // run into the next week without wrapping.
        int[] WeekDay = {0x40, 0x1, 0x2, 0x4, 0x8, 0x10, 0x20,
                0x40, 0x1, 0x2, 0x4, 0x8, 0x10, 0x20    //两个7天
        };

        int dayOfWeeks = iWeekday;
        int deltaDays = 0;

        // Scans forward from today's index for the first day whose bit is set in weeks. For
        // example, on Friday (index 5) with weeks 0x1 | 0x4 (Monday and Wednesday), indexes 5, 6
        // and 7 miss and index 8 matches 0x1, giving 3. A mask with none of these bits never
        // matches and leaves 0, the same as when today is selected.
        for (int i = dayOfWeeks; i < WeekDay.length; i++) {
            if ((WeekDay[i] & weeks) == WeekDay[i]) {
                deltaDays = i - dayOfWeeks;
                break;
            }
        }

        return deltaDays;
    }


    /**
     * 解析 HH:mm:ss 得到毫秒数
     *
     * @return
     */
    public static long getMilliOfToday(String hour) {

        //08:55:08

        long time = 0;
        // Parsing "HH:mm:ss" alone gives that time on 1970-01-01 in GMT+08:00, so the result is
        // milliseconds from the epoch, not from midnight. For example, 08:00:00 gives 0, 09:00:00
        // gives 3,600,000 and 07:00:00 gives -3,600,000; a malformed string is logged and gives 0.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        try {
            Date JDate = sdf.parse(hour);
            time = JDate.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
            MyLog.e(TAG, "时间格式不标准:" + hour);
        }

        return time;
    }

    /**
     * 距离指定时刻还有多少秒
     *
     * @param lastTime
     * @return
     */
    public static long haveSecond(String lastTime) {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalTime date1 = LocalTime.parse(lastTime);
            LocalTime date2 = LocalTime.now();
            // The difference in seconds between lastTime and now within the same day, negative
            // once lastTime has passed. For example, 21:53 checked at 21:00:00 gives 3,180;
            // lastTime may be "HH:mm" or "HH:mm:ss".
            return date1.toSecondOfDay()-date2.toSecondOfDay();
        } else {

            long delta = 0;
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            try {
                Date lastDate = sdf.parse(lastTime);


                //今天0:0:0时间
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.setTimeZone(TimeZone.getTimeZone("GMT"));


                Calendar nows = Calendar.getInstance();
                nows.setTimeZone(TimeZone.getTimeZone("GMT"));

                delta = lastDate.getTime() + c.getTimeInMillis() - nows.getTimeInMillis();

            } catch (ParseException e) {
                e.printStackTrace();
            }
            return delta / 1000;
        }

    }

    /**
     * 距离现在还有多久
     *
     * @param lastTime 最后一刻：格式 21：53
     * @return
     */
    private static long getMillisFromNow(String lastTime) {

        long lastDate = getMilliOfToday(lastTime);
        long nows = new Date().getTime(); //现在的时间

        //今天0:0:0时间
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);

        c.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));


        long havems = lastDate + c.getTimeInMillis() - nows;


        return havems;
    }

    /**
     * 处理ms到此时此刻
     *
     * @param millis
     * @return
     */
    private static long getMillisFromNow(float millis) {
        long nows = new Date().getTime(); //现在的时间

        //今天0:0:0时间
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);

        c.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));


        long havems =

                (long) millis + c.getTimeInMillis() - nows;


        return havems;
    }

    /**
     * 处理ms到此时此刻
     *
     * @param millis
     * @return
     */
    private static long getMillisFromChinaNow(float millis) {


        long nows = new Date().getTime(); //现在的时间

        //今天0:0:0时间
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);


        long havems =

                (long) millis + c.getTimeInMillis() - nows;

        return havems;
    }


    /**
     * 判断当前时间是否在 a、b 两个时刻之间（可跨天）
     *
     * @param a_hourtime
     * @param b_hourtime
     * @return
     */
    private Boolean HealthTime(String a_hourtime, String b_hourtime) {

        boolean result = false;
        String currentTime = "";


        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        Date curDate = new Date();
        currentTime = formatter.format(curDate);

        long mDate = getMilliOfToday(currentTime);
        long aDate = getMilliOfToday(a_hourtime);
        long bDate = getMilliOfToday(b_hourtime);

        if (bDate < aDate) {  //跨天的时间段
            if (aDate < mDate) {
                bDate = (bDate + 24 * 60 * 60 * 1000);
            } else if (mDate < bDate) {
                aDate = (aDate - 24 * 60 * 60 * 1000);
            }
        }

        if (aDate < mDate && mDate < bDate) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /*
     * 比较两个时间的相距时间
     * */
    private String twoDateDistance(Date startDate, Date endDate) {

        if (startDate == null || endDate == null) {
            return null;
        }
        long timeLong = endDate.getTime() - startDate.getTime();
        if (timeLong < 60 * 1000) {
            return timeLong / 1000 + "秒前";
        } else if (timeLong < 60 * 60 * 1000) {
            timeLong = timeLong / 1000 / 60;
            return timeLong + "分钟前";
        } else if (timeLong < 60 * 60 * 24 * 1000) {
            timeLong = timeLong / 60 / 60 / 1000;
            return timeLong + "小时前";
        } else if (timeLong < 60 * 60 * 24 * 1000 * 7) {
            timeLong = timeLong / 1000 / 60 / 60 / 24;
            return timeLong + "天前";
        } else if (timeLong < 60L * 60 * 24 * 1000 * 7 * 4) {
            timeLong = timeLong / 1000 / 60 / 60 / 24 / 7;
            return timeLong + "周前";
        } else {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            return sdf.format(startDate);
        }
    }


}
