/*
 * A LinearLayout that shows a clock made of digit images, the date, the weekday and a health tip
 * chosen by the time of day. getStrList builds the tips as a JSON array, which getList and getMap
 * turn into maps with time1, time2 and str keys, kept in a static list shared by all instances.
 * update rebuilds and fills the children. onAttachedToWindow starts a Handler ticker that calls
 * update about once a minute until onDetachedFromWindow removes it. TIME_WIDGET is one static Time
 * that update and getHealthStr each reset to now before reading.
 */
package health.timetable.ui.healthmain;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import health.timetable.R;
import health.timetable.core.ForecastUtil;
import health.timetable.core.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class healthmain extends LinearLayout {

	private static final String  TAG = "healthmain";
    /**
     * Shared by every instance and by the static getHealthStr; each reader calls setToNow first,
     * so no earlier value is relied on.
     */
    private static final Time TIME_WIDGET = new Time();
    private final Context mcontext;
    private final Handler mHandler = new Handler();
    private Runnable mTicker;
    private boolean mTickerStopped;
    /**
     * Static, so the latest constructor or initHealthmain call replaces the list for every
     * instance; the ticker reads it through this field.
     */
    private static List<Map<String, Object>> strlm;
    long upmins = 60 * 1000;

    public healthmain(Context context) {
        super(context);
        this.mcontext = context;
        if (isInEditMode()) {
            return;
        }
        strlm = getStrList();
    }

    public healthmain(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mcontext = context;
        if (isInEditMode()) {
            return;
        }
        // Only the XML constructor fills the view. The single-argument one loads the tip list but
        // leaves the view empty until update is called.
        initHealthmain(this.mcontext);
    }

    /**
     * Reloads the shared list and fills the view at once, so it has content even before it is
     * attached and the ticker starts.
     */
    public void initHealthmain(Context context) {
        strlm = getStrList();
        update(context, strlm);
    }



    /**
     * Each call replaces all children: removeAllViews, then inflating health_main with this as
     * root attaches a fresh copy, so the lookups below find only the new views.
     */
    public void update(Context context, List<Map<String, Object>> strlm) {
        removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.health_main, this);

        TextView tvDateYear = (TextView) this.findViewById(R.id.dateText);
        TextView tvDateWeek = (TextView) this.findViewById(R.id.dayText);

        TextView tvHealth = (TextView) this.findViewById(R.id.healthText);

        ImageView tvHour01 = (ImageView) this.findViewById(R.id.hour01Image);
        ImageView tvHour02 = (ImageView) this.findViewById(R.id.hour02Image);
        ImageView tvMinute01 = (ImageView) this.findViewById(R.id.minute01Image);
        ImageView tvMinute02 = (ImageView) this.findViewById(R.id.minute02Image);

        // Hour (0 to 23) and minute are split into tens and units, one image each, so 9:05 gives
        // hour digits 0 and 9 and minute digits 0 and 5, keeping leading zeros.
        TIME_WIDGET.setToNow();
        int mHourO = TIME_WIDGET.hour / 10;
        int mHourT = TIME_WIDGET.hour % 10;
        int mMinuteO = TIME_WIDGET.minute / 10;
        int mMinuteT = TIME_WIDGET.minute % 10;
        int mDay = TIME_WIDGET.weekDay;
        tvDateYear.setText(DateFormat.format(context.getString(R.string.dateFormat), TIME_WIDGET.toMillis(false)));
        tvDateWeek.setText(ForecastUtil.getDayofWeek(context, mDay));
        tvHealth.setText(getHealthStr(strlm));
        tvHour01.setImageResource(ForecastUtil.getImageNumber(mHourO));
        tvHour02.setImageResource(ForecastUtil.getImageNumber(mHourT));
        tvMinute01.setImageResource(ForecastUtil.getImageNumber(mMinuteO));
        tvMinute02.setImageResource(ForecastUtil.getImageNumber(mMinuteT));


    }

    /**
     * Runs on every attach. A new Runnable replaces the old one, and its first run happens at
     * once, so the view is current without waiting a minute.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mTickerStopped = false;
        // Refreshes the clock and health hint, then reschedules itself
        mTicker = new Runnable() {
            public void run() {
                if (mTickerStopped) return;
                update(mcontext, strlm);
                invalidate();
                // The next run is one minute later minus the sub-second part of now: at uptime
                // 125,300 ms, 125,300 % 1,000 = 300, so next = 125,300 + 59,700 = 185,000.
                // postAtTime takes this uptimeMillis clock.
                long now = SystemClock.uptimeMillis();
                long next = now + (upmins - now % 1000);
                mHandler.postAtTime(mTicker, next);
            }
        };
        mTicker.run();
    }

    /**
     * Removing the pending tick lets the Handler drop the Runnable, and with it this view, after
     * detach.
     */
    @Override
    public void onDetachedFromWindow() {
        mHandler.removeCallbacks(mTicker);
        super.onDetachedFromWindow();
    }


    /**
     * Returns the str of the last row whose [time1, time2) range holds the current minute of the
     * day, or the fixed default string if none does. Rows overlap, so order decides: at 7:30,
     * timeNow 450 matches the 7 to 9 row (420 to 540) and then the three 7:20 to 8 rows (440 to
     * 480), and the last of those wins.
     */
    public static String getHealthStr(List<Map<String, Object>> strlm) {
        MyLog.d(TAG, "task getHealthStr");
        TIME_WIDGET.setToNow();
        String hStr = "\u4eca\u751f\u6211\u613f\u610f\u505a\u4e2a\u65f6\u95f4\u7684\u5c0f\u5077";
        // Minutes since midnight, 0 to 1439, so a time2 of 24 (1440) covers the whole last hour.
        int timeNow = TIME_WIDGET.hour * 60 + TIME_WIDGET.minute;
        // An empty list is swapped for the built-in one only in this parameter, which shadows the
        // static field; the shared field stays empty.
        if (strlm.size() < 1) {
            strlm = getStrList();
        }
        for (int i = 0; i < strlm.size(); i++) {
            int t1;
            int t2;
            // A time is H or H:MM: 7:20 gives 7*60+20 = 440 and 8 gives 480. Any other text makes
            // Integer.parseInt throw NumberFormatException out of this method.
            if (((String) strlm.get(i).get("time1")).indexOf(":") > -1) {
                String[] t = ((String) strlm.get(i).get("time1")).split(":");
                t1 = Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]);
            } else {
                t1 = Integer.parseInt((String) strlm.get(i).get("time1")) * 60;
            }
            if (((String) strlm.get(i).get("time2")).indexOf(":") > -1) {
                String[] t = ((String) strlm.get(i).get("time2")).split(":");
                t2 = Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]);
            } else {
                t2 = Integer.parseInt((String) strlm.get(i).get("time2")) * 60;
            }
            // The lower bound is inclusive and the upper exclusive, so exactly 8:00 matches the 8
            // to 8:30 row and not the 7:20 to 8 row.
            if (t1 <= timeNow && timeNow < t2) {
                hStr = (String) strlm.get(i).get("str");
            }
        }
        return hStr;
    }

    /**
     * Copies each top-level key of a JSON object text into a new HashMap, with values as
     * JSONObject.get returns them, so the tip rows give String values. Returns null if the text
     * does not parse.
     */
    public static Map<String, Object> getMap(String jsonString) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
            Iterator<String> keyIter = jsonObject.keys();
            String key;
            Object value;
            Map<String, Object> valueMap = new HashMap<>();
            while (keyIter.hasNext()) {
                key = keyIter.next();
                value = jsonObject.get(key);
                valueMap.put(key, value);
            }
            return valueMap;
        } catch (JSONException e) {
            MyLog.e(TAG, "TEST214");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds one map per array element, in array order, which getHealthStr relies on. Returns null
     * if the array itself fails to parse; if an element is not an object, the loop stops and the
     * rows read so far are returned.
     */
    public static List<Map<String, Object>> getList(String jsonString) {
        List<Map<String, Object>> list = null;
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            JSONObject jsonObject;
            list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                list.add(getMap(jsonObject.toString()));
            }
        } catch (Exception e) {
            MyLog.e(TAG, "test 238");
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Parses the tip table afresh on each call, so every call returns a new list. A narrower row
     * placed after a wider one, such as 21:45 to 22 after 21 to 23, takes over for its span,
     * because getHealthStr keeps the last match. Rows sharing one span, such as the three 7:20 to
     * 8 rows or the three 23 to 24 rows, yield only the last of them.
     */
    public static List<Map<String, Object>> getStrList() {
        String healthStr = "[";
        // The 0 to 4 row is returned only from 0:00 to 0:59: the 1 to 3 row takes over until 2:59,
        // and the 3 to 5 row from 3:00.
        healthStr += "{\"time1\":\"0\",\"time2\":\"4\",\"str\":\"\u534a\u591c\u81f3\u51cc\u66684\u70b9:\u4e3a\u810a\u690e\u9020\u8840\u65f6\u6bb5\uff0c\u5fc5\u987b\u719f\u7761\uff0c\u4e0d\u5b9c\u71ac\u591c\u3002\"},";
        // Tabs after some closing quotes fall between JSON tokens, so the parser skips them.
        healthStr += "{\"time1\":\"1\",\"time2\":\"3\",\"str\":\"\u51cc\u66681-3\u70b9:\u80c6\u7684\u6392\u6bd2\uff0c\u4ea6\u540c\u3002\"\t},";
        healthStr += "{\"time1\":\"3\",\"time2\":\"5\",\"str\":\"\u51cc\u66683-5\u70b9:\u80ba\u7684\u6392\u6bd2\u3002\"},";
        healthStr += "{\"time1\":\"5\",\"time2\":\"7\",\"str\":\"\u51cc\u66685-7\u70b9:\u5927\u80a0\u7684\u6392\u6bd2\uff0c\u5e94\u4e0a\u5395\u6240\u6392\u4fbf\u3002\"},";
        healthStr += "{\"time1\":\"7\",\"time2\":\"9\",\"str\":\"7-9\u70b9\u5c0f\u80a0\u5927\u91cf\u5438\u6536\u8425\u517b\u7684\u65f6\u6bb5\uff0c\u5e94\u5403\u65e9\u9910\u3002\"\t},";
        healthStr += "{\"time1\":\"7:20\",\"time2\":\"8\",\"str\":\"7\u70b921:\u8d77\u5e8a\uff0c\u57287:21\u4e4b\u540e\u8d77\u5e8a\u5bf9\u8eab\u4f53\u5065\u5eb7\u66f4\u52a0\u6709\u76ca\u3002\"},";
        healthStr += "{\"time1\":\"7:20\",\"time2\":\"8\",\"str\":\"\u559d\u4e00\u676f\u6c34\u3002\u6c34\u662f\u8eab\u4f53\u5185\u6210\u5343\u4e0a\u4e07\u5316\u5b66\u53cd\u5e94\u5f97\u4ee5\u8fdb\u884c\u7684\u5fc5\u9700\u7269\u8d28\u3002\"},";
        healthStr += "{\"time1\":\"7:20\",\"time2\":\"8\",\"str\":\"7\u70b9\u534a\uff1a\u5237\u7259,\u5728\u65e9\u996d\u4e4b\u524d\u5237\u7259\u3002\"\t},";
        healthStr += "{\"time1\":\"8\",\"time2\":\"8:30\",\"str\":\"8:00\u20158:30\uff1a\u5403\u65e9\u996d\u3002\u201c\u65e9\u996d\u5fc5\u987b\u5403\uff0c\u56e0\u4e3a\u5b83\u53ef\u4ee5\u5e2e\u52a9\u4f60\u7ef4\u6301\u8840\u7cd6\u6c34\u5e73\u7684\u7a33\u5b9a\u3002\"\t},";
        healthStr += "{\"time1\":\"8:30\",\"time2\":\"9:20\",\"str\":\"8:30\u20159:00\uff1a\u907f\u514d\u8fd0\u52a8\u3002\u6b65\u884c\u4e0a\u73ed\u3002 \"},";
        healthStr += "{\"time1\":\"9:20\",\"time2\":\"10:20\",\"str\":\"9:30\uff1a\u5f00\u59cb\u4e00\u5929\u4e2d\u6700\u56f0\u96be\u7684\u5de5\u4f5c\u3002\"},";
        healthStr += "{\"time1\":\"10:20\",\"time2\":\"11\",\"str\":\"10:30\uff1a\u8ba9\u773c\u775b\u79bb\u5f00\u5c4f\u5e55\u4f11\u606f\u4e00\u4e0b\u3002\"},";
        healthStr += "{\"time1\":\"11\",\"time2\":\"13\",\"str\":\"11\u70b9\uff1a\u5403\u70b9\u6c34\u679c\u3002\u8fd9\u662f\u4e00\u79cd\u89e3\u51b3\u8eab\u4f53\u8840\u7cd6\u4e0b\u964d\u7684\u597d\u65b9\u6cd5\u3002\"},";
        healthStr += "{\"time1\":\"13\",\"time2\":\"14:30\",\"str\":\"13\u70b9\uff1a\u5728\u9762\u5305\u4e0a\u52a0\u4e00\u4e9b\u8c46\u7c7b\u852c\u83dc\u3002\u4f60\u9700\u8981\u4e00\u987f\u53ef\u53e3\u7684\u5348\u9910\u3002\"},";
        healthStr += "{\"time1\":\"14:30\",\"time2\":\"16\",\"str\":\"14:30\u201515:30\uff1a\u5348\u4f11\u4e00\u5c0f\u4f1a\u513f\u3002 \"},";
        healthStr += "{\"time1\":\"16\",\"time2\":\"17\",\"str\":\"\u4e0b\u53484\u70b9\uff1a\u559d\u676f\u9178\u5976\u3002\u8fd9\u6837\u505a\u53ef\u4ee5\u7a33\u5b9a\u8840\u7cd6\u6c34\u5e73\u3002 \"},";
        healthStr += "{\"time1\":\"17\",\"time2\":\"19\",\"str\":\"\u4e0b\u53485\u70b9\u52307\u70b9\uff1a\u953b\u70bc\u8eab\u4f53\u3002\u6839\u636e\u4f53\u5185\u7684\u751f\u7269\u949f\uff0c\u8fd9\u4e2a\u65f6\u95f4\u662f\u8fd0\u52a8\u7684\u6700\u4f73\u65f6\u95f4\u3002\"},";
        healthStr += "{\"time1\":\"19\",\"time2\":\"21\",\"str\":\"\u665a7\u70b9\u534a\uff1a\u665a\u9910\u5c11\u5403\u70b9\u3002\u665a\u996d\u5403\u592a\u591a\uff0c\u4f1a\u5f15\u8d77\u8840\u7cd6\u5347\u9ad8\uff0c\u5e76\u589e\u52a0\u6d88\u5316\u7cfb\u7edf\u7684\u8d1f\u62c5\uff0c\u5f71\u54cd\u7761\u7720\u3002\"},";
        healthStr += "{\"time1\":\"21\",\"time2\":\"23\",\"str\":\"\u665a9-11\u70b9\u4e3a\u514d\u75ab\u7cfb\u7edf\u514d\u75ab\u7cfb\u7edf\uff08\u6dcb\u5df4\uff09\u6392\u6bd2\u65f6\u95f4\uff0c\u6b64\u6bb5\u65f6\u95f4\u5e94\u5b89\u9759\u6216\u542c\u97f3\u4e50\u3002\"},";
        healthStr += "{\"time1\":\"21:45\",\"time2\":\"22\",\"str\":\"\u665a9\u70b945\uff1a\u514d\u75ab\u7cfb\u7edf\uff08\u6dcb\u5df4\uff09\u6392\u6bd2\u65f6\u95f4\uff0c\u6b64\u6bb5\u65f6\u95f4\u5e94\u5b89\u9759\u6216\u542c\u97f3\u4e50\u3002\"},";
        healthStr += "{\"time1\":\"23\",\"time2\":\"24\",\"str\":\"\u665a11\u70b9:\u6d17\u4e2a\u70ed\u6c34\u6fa1\u3002\u4f53\u6e29\u7684\u9002\u5f53\u964d\u4f4e\u6709\u52a9\u4e8e\u653e\u677e\u548c\u7761\u7720\u3002\u4e4b\u540e\u662f\u809d\u7684\u6392\u6bd2\uff0c\u9700\u719f\u7761 \"\t},";
        healthStr += "{\"time1\":\"23\",\"time2\":\"24\",\"str\":\"\u534a\u591c\u81f3\u51cc\u66684\u70b9:\u4e3a\u810a\u690e\u9020\u8840\u65f6\u6bb5\uff0c\u5fc5\u987b\u719f\u7761\uff0c\u4e0d\u5b9c\u71ac\u591c\u3002\"},";
        healthStr += "{\"time1\":\"23\",\"time2\":\"24\",\"str\":\"\u665a\u95f411-\u51cc\u66681\u70b9:\u809d\u7684\u6392\u6bd2\uff0c\u9700\u5728\u719f\u7761\u4e2d\u8fdb\u884c\u3002\"}]";

        return getList(healthStr);
    }

}
