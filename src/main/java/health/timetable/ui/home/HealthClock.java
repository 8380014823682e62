/*
 * Shows a red countdown to a target clock time, or an orange count of the time elapsed since it,
 * as HTML text in a TextView. Callers set a style with setClockStyle before the view is attached,
 * then set the target with initHealthClock or initHealthClockEx. onAttachedToWindow starts a ticker
 * that calls showTime at each tick, and onDetachedFromWindow stops it. The target instant
 * ltimeSeting1, the signed difference showTime and the template mFormat are shared between these
 * calls. A duration is drawn by loading it into a GMT calendar and formatting that calendar's
 * hour, minute and second fields.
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
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class HealthClock extends TextView {
    public final static String TAG = "HealthDigitalClock";

    /**
     * Style codes given to setClockStyle. Any other value gets the one-minute ticker, and showTime
     * keeps its earlier value.
     */
    private final static int TEXT = 0;// 文本显示
    private final static int CLOCK = 1;//时钟显示
    private final static int ADDCLOCK = 2;//时钟+
    private final static int MYCLOCK = 3;//时钟-
    private final static int MYCLOCKM = 4;//时钟-

    /**
     * DateFormat templates wrapped in HTML font tags, with the word color quoted so that DateFormat
     * keeps it. showTime picks the seconds variants only for MYCLOCKM.
     */
    private final static String haveTimem24 = "还有<font 'color'='red'>k</font>小时<font 'color'='red'>mm</font>分";
    private final static String lostTimem24 = "已过<font 'color'='#f58220'>k</font>小时<font 'color'='#f58220'>mm</font>分";
    private final static String haveTimem24m = "还有<font 'color'='red'>k</font>小时<font 'color'='red'>mm</font>分<font 'color'='red'>ss</font>秒";
    private final static String lostTimem24m = "已过<font 'color'='#f58220'>k</font>小时<font 'color'='#f58220'>mm</font>分<font 'color'='#f58220'>ss</font>秒";

    /**
     * setFormat and set24HourMode assign this, but showTime replaces mFormat on every call, so it
     * lasts only until the first tick.
     */
    private final static String m12 = "h小时mm分ss aa";

    /**
     * Target instant in epoch milliseconds. ltimeSeting2 is the end instant and is read only by
     * the progress calculation.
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

    long openTime = SystemClock.uptimeMillis();
    /**
     * Signed milliseconds: positive means time remaining, negative means time elapsed. It starts
     * at 0.
     */
    long showTime = 0;

    /**
     * Tick period on the uptime clock, set in onAttachedToWindow.
     */
    long upmins = 60000L;
    long onehour = 3600000L;

    private int style = TEXT;//初始化ableClock风格

    public HealthClock(Context context) {
        super(context);
        initClock(context);
    }

    public HealthClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClock(context);
    }

    /**
     * With the calendar forced to GMT, a duration set as epoch millis reads back with no zone
     * offset. For example, 5,400,000 ms gives hour 1 and minute 30. Durations of a day or more
     * wrap around.
     */
    private void initClock(Context context) {
        if (mCalendar == null) {
            mCalendar = Calendar.getInstance();
        }
        // 修改时区
        mCalendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        mFormatChangeObserver = new FormatChangeObserver();

        setFormat();
    }

    public void setClockStyle(int nStyle) {
        style = nStyle;
    }

    /**
     * Text without a colon is shown as HTML and the method returns false. Otherwise the text is
     * parsed as HH:mm:ss and added to today's base to form ltimeSeting1, and the method returns
     * true only while that instant is still ahead. After a ParseException, ltimeSeting1 keeps its
     * earlier value.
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
            // MILLISECOND is not cleared, so the base carries the current sub-second part.
            calendarSeting.set(Calendar.HOUR_OF_DAY, 0);
            calendarSeting.set(Calendar.MINUTE, 0);
            calendarSeting.set(Calendar.SECOND, 0);
            ltimeSeting1 = date.getTime() + calendarSeting.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        mTickerStopped = false;

        // mTicker exists only after onAttachedToWindow has run with a ticking style. Before that,
        // nothing is redrawn here.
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
    //计算如50/60持续时间代表的进度条进度
    public long initHealthClockEx(String timestart,String timeend) {
        // Returns 0 before the start, 100 after the end, and otherwise the whole percentage
        // elapsed. For example, a start of 08:00:00, an end of 09:00:00 and a time of 08:30:00
        // give 1,800,000 × 100 / 3,600,000 = 50. Both times share one base, so an end earlier than
        // the start stays on the same day.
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
        super.onAttachedToWindow();
        // Registered while attached, and unregistered on detach.
        getContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, mFormatChangeObserver);
        //启动计时
        switch (style){
            case TEXT:
                return;
            case CLOCK://常规时间显示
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

        // After redrawing, each run posts itself for the next multiple of upmins. For example, at
        // uptime 125,300 with upmins 60000, the next run is at 180,000.
        mTicker = new Runnable() {
            public void run() {
                // onDetachedFromWindow sets this flag so that a run already dispatched does not
                // repost itself.
                if (mTickerStopped) return;

                showTime();
                invalidate();

                long now = SystemClock.uptimeMillis();

                //下一次执行时定时
                long next = now + (upmins - now % upmins);

                mHandler.postAtTime(mTicker, next);
            }
        };
        // The first tick runs synchronously, so the text is filled before any posted run.
        mTicker.run();
    }

    public void showTime() {

        switch (style){
            case ADDCLOCK:
                // Uptime only grows, so this value is never positive and ADDCLOCK always uses the
                // elapsed template.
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

        // DateFormat.format returns a CharSequence, which is cast to String. Html.fromHtml then
        // turns the font tags into colour spans.
        setText(Html.fromHtml((String) DateFormat.format(mFormat, mCalendar)));

    }

    @Override
    public void onDetachedFromWindow() {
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
     * Registered for Settings.System and its descendants. Its onChange is empty, so setting
     * changes leave mFormat alone.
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
     * getTimeInMillis does not depend on the time zone, so setting GMT leaves the returned instant
     * unchanged.
     */
    private long getTimeNow(){
        mCalendarNow = Calendar.getInstance();
        // 修改时区
        mCalendarNow.setTimeZone(TimeZone.getTimeZone("GMT"));
        return mCalendarNow.getTimeInMillis();

    }

}
