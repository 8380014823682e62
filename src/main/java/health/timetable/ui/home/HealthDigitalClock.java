/*
 * Shows the time remaining until, or elapsed since, a target clock time as coloured HTML, using a
 * DigitalClock subclass. Its CLOCK style instead hands display over to DigitalClock's own
 * behaviour. A style from setClockStyle and a target from initHealthClock or initHealthClockEx are
 * set first. onAttachedToWindow then starts a self-rescheduling ticker that runs showTime, and
 * detaching cancels it. ltimeSeting1, showTime and mFormat carry state between these calls.
 * Durations are formatted through a GMT calendar, so its hour, minute and second fields equal the
 * duration's parts.
 */
package health.timetable.ui.home;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.DigitalClock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class HealthDigitalClock extends DigitalClock {
    public final static String TAG = "HealthDigitalClock";

    /**
     * Codes given to setClockStyle. Only CLOCK defers to DigitalClock, TEXT starts nothing, and
     * the remaining styles use this class's ticker.
     */
    private final static int TEXT = 0;// 文本显示
    private final static int CLOCK = 1;//时钟显示
    private final static int ADDCLOCK = 2;//时钟+
    private final static int MYCLOCK = 3;//时钟-
    private final static int MYCLOCKM = 4;//时钟-

    /**
     * HTML-coloured templates: red for time remaining and orange for time elapsed. The ss variants
     * serve only MYCLOCKM. The word color is quoted so that DateFormat keeps it.
     */
    private final static String haveTimem24 = "还有<font 'color'='red'>k</font>小时<font 'color'='red'>mm</font>分";
    private final static String lostTimem24 = "已过<font 'color'='#f58220'>k</font>小时<font 'color'='#f58220'>mm</font>分";
    private final static String haveTimem24m = "还有<font 'color'='red'>k</font>小时<font 'color'='red'>mm</font>分<font 'color'='red'>ss</font>秒";
    private final static String lostTimem24m = "已过<font 'color'='#f58220'>k</font>小时<font 'color'='#f58220'>mm</font>分<font 'color'='#f58220'>ss</font>秒";

    /**
     * This assignment is lost as soon as showTime runs, because showTime always overwrites
     * mFormat.
     */
    private final static String m12 = "h小时mm分ss aa";

    /**
     * Start instant, and end instant for the percentage, in epoch milliseconds.
     */
    long ltimeSeting1 = 0;
    long ltimeSeting2 = 0;
    long ltimeGo = 0;

    Calendar mCalendar;
    Calendar mCalendarNow;
    String mFormat;
    private FormatChangeObserver mFormatChangeObserver;

    private Runnable mTicker;
    private final Handler mHandler = new Handler();

    private boolean mTickerStopped = false;

    /**
     * Uptime at construction, the zero point for ADDCLOCK.
     */
    long openTime = SystemClock.uptimeMillis();
    /**
     * Holds its earlier value for styles that the showTime switch does not cover.
     */
    long showTime = 0;

    /**
     * Milliseconds between ticks: 60000 for minute displays and 1000 for MYCLOCKM.
     */
    long upmins = 60000L;
    long onehour = 3600000L;

    private int style = TEXT;//初始化ableClock风格

    public HealthDigitalClock(Context context) {
        super(context);
        initClock(context);
    }

    public HealthDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClock(context);
    }

    private void initClock(Context context) {
        if (mCalendar == null) {
            mCalendar = Calendar.getInstance();
        }
        //修改时区。
        mCalendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        mFormatChangeObserver = new FormatChangeObserver();

        setFormat();
    }

    public void setClockStyle(int nStyle) {
        style = nStyle;
    }

    /**
     * Input without a colon is shown as HTML and gives false. An HH:mm:ss string is added to
     * today's base with the hour, minute and second zeroed. The result is true only while that
     * instant lies ahead. If parsing fails, the previous target stays.
     */
    public boolean initHealthClock(String timeSeting) {
        if (timeSeting.indexOf(":") < 0){
            setText(Html.fromHtml(timeSeting));
            return false;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            // Parsed in GMT, the time is a plain duration from midnight, added to local midnight.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date = sdf.parse(timeSeting);
            Calendar calendarSeting = Calendar.getInstance();
            // The millisecond field keeps its current value.
            calendarSeting.set(Calendar.HOUR_OF_DAY, 0);
            calendarSeting.set(Calendar.MINUTE, 0);
            calendarSeting.set(Calendar.SECOND, 0);
            ltimeSeting1 = date.getTime() + calendarSeting.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        mTickerStopped = false;

        // The text is refreshed here only once the ticker has been created by attaching.
        if (mTicker != null) {

            showTime();
            invalidate();
        }

        //计算当前时间与设置时间的关系  还有0小时0分种
        if (ltimeSeting1 - getTimeNow() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Gives 0 before timestart, 100 after timeend, and otherwise elapsed × 100 / span with integer
     * division. For example, 10:00:00 to 10:40:00 checked at 10:10:00 gives 600,000 × 100 /
     * 2,400,000 = 25.
     */
    public long initHealthClockEx(String timestart,String timeend) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date = sdf.parse(timestart);
            Calendar calendarSeting = Calendar.getInstance();
            calendarSeting.set(Calendar.HOUR_OF_DAY, 0);
            calendarSeting.set(Calendar.MINUTE, 0);
            calendarSeting.set(Calendar.SECOND, 0);
            ltimeSeting1 = date.getTime() + calendarSeting.getTimeInMillis();
            date = sdf.parse(timeend);
            ltimeSeting2 = date.getTime() + calendarSeting.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        mTickerStopped = false;

        if (mTicker != null) {

            showTime();
            invalidate();
        }

        //计算当前时间与设置时间的关系  还有0小时0分种
        if (ltimeSeting1 - getTimeNow() > 0)
            return 0;
        else if(getTimeNow() - ltimeSeting2 > 0)
            return 100;
        else
            return (getTimeNow()- ltimeSeting1)*100/(ltimeSeting2 - ltimeSeting1);

    }

    @Override
    protected void onAttachedToWindow() {
        // Registered while attached, and unregistered on detach.
        getContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, mFormatChangeObserver);
        //启动计时
        switch (style){
            case TEXT:
                return;
            // DigitalClock's own attach handling drives this style, and this class's ticker is not
            // created.
            case CLOCK://常规时间显示
                super.onAttachedToWindow();
                return;
            case ADDCLOCK:
                upmins = 60000L;
                break;
            case MYCLOCK:
                upmins = 60000L;
                break;
            case MYCLOCKM:
                upmins = 1000L;
                break;
            default:
                break;
        }

        mTickerStopped = false;

        // Each run reschedules itself at the next whole multiple of upmins on the uptime clock.
        // For example, uptime 61,500 with upmins 1000 posts at 62,000.
        mTicker = new Runnable() {
            public void run() {
                // This check stops a run that was already queued after detach.
                if (mTickerStopped) return;

                showTime();
                invalidate();

                long now = SystemClock.uptimeMillis();

                //下一次执行时定时
                long next = now + (upmins - now % upmins);

                mHandler.postAtTime(mTicker, next);
            }
        };
        // The synchronous first run fills the text at once.
        mTicker.run();
    }

    public void showTime() {

        switch (style){
            case ADDCLOCK:
                // This value is zero or negative, so ADDCLOCK always shows time elapsed since
                // construction.
                showTime = openTime - SystemClock.uptimeMillis();
                break;
            case MYCLOCK:
            case MYCLOCKM:
                showTime = ltimeSeting1 - getTimeNow();
                break;
            default:
                break;
        }

        if (showTime >= 0) {
            //大于等于0小时0分钟，加上k
            mCalendar.setTimeInMillis(showTime);
            if (style == MYCLOCKM)
                mFormat = haveTimem24m;
            else
                mFormat = haveTimem24;
        } else {
            //负数，已过多少小时多少分钟
            mCalendar.setTimeInMillis(-showTime);
            if (style == MYCLOCKM)
                mFormat = lostTimem24m;
            else
                mFormat = lostTimem24;

        }

        // The cast takes the formatted CharSequence to String for Html.fromHtml, which applies the
        // colour tags.
        setText(Html.fromHtml((String) DateFormat.format(mFormat, mCalendar)));

    }

    @Override
    public void onDetachedFromWindow() {
        // Pending posts are removed and the flag is set, covering both queued runs and a run
        // already in progress.
        mHandler.removeCallbacks(mTicker);
        mTickerStopped = true;
        getContext().getContentResolver().unregisterContentObserver(mFormatChangeObserver);
        super.onDetachedFromWindow();
    }

    /**
     * Pulls 12/24 mode from system settings
     */
    private boolean get24HourMode() {
        return android.text.format.DateFormat.is24HourFormat(getContext());
    }

    private void setFormat() {
        if (get24HourMode()) {
            mFormat = haveTimem24;
        } else {
            mFormat =m12;
        }
    }

    public void set24HourMode(boolean mode) {
        if (mode) {
            mFormat = haveTimem24;
        } else {
            mFormat =m12;
        }
    }

    /**
     * Registered for all Settings.System changes. The empty onChange means the format never
     * follows them.
     */
    private class FormatChangeObserver extends ContentObserver {
        public FormatChangeObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
        }
    }
    /**
     * The returned instant is independent of the GMT zone that is set here.
     */
    private long getTimeNow(){
        mCalendarNow = Calendar.getInstance();
        // 修改时区
        mCalendarNow.setTimeZone(TimeZone.getTimeZone("GMT"));
        return mCalendarNow.getTimeInMillis();

    }

}
