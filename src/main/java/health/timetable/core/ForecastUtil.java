/*
 * Static helpers that read the current hour against an inclusive 8 to 20 range, map an index 0 to
 * 6 to a weekday string resource starting from Sunday, and map a single digit 0 to 9 to its number
 * drawable.
 */
package health.timetable.core;

import android.content.Context;
import android.text.format.Time;

import health.timetable.R;

/**
 * 天气常用功能集合
 * 包括获取星期号
 * 获取数字对应的tahoma图片
 */
public class ForecastUtil {

	private static final int DAYTIME_BEGIN_HOUR = 8;
	private static final int DAYTIME_END_HOUR   = 20;

	/**
	 * @return
	 *          现在是否是白天
	 */
	public static boolean isDaytime() {
		Time time = new Time();
		time.setToNow();
		// The hour is in the device's default time zone and both ends are inclusive, so 20:59
		// counts as day while 21:00 and 7:59 do not.
		return time.hour >= DAYTIME_BEGIN_HOUR && time.hour <= DAYTIME_END_HOUR;
	}

	public static String getDayofWeek(Context context,int index)
	{
		// Stays null for any index outside 0 to 6, since no case matches.
		String dayofweek = null;
		switch (index) {
			case 0:
				dayofweek =context. getString(R.string.sunday);
				break;
			case 1:
				dayofweek =context. getString(R.string.monday);
				break;
			case 2:
				dayofweek = context.getString(R.string.tuesday);
				break;
			case 3:
				dayofweek = context.getString(R.string.wednesday);
				break;
			case 4:
				dayofweek =context. getString(R.string.thursday);
				break;
			case 5:
				dayofweek = context.getString(R.string.friday);
				break;
			case 6:
				dayofweek = context.getString(R.string.saturday);
				break;
		}
		return dayofweek;
	}


	public  static int getImageNumber(int number)
	{
		if( number ==0 ){
			return  R.drawable.number_0_tahoma;
		}
		else if( number ==1  ){
			return  R.drawable.number_1_tahoma;

		}
		else if( number ==2  ){
			return  R.drawable.number_2_tahoma;

		}
		else if( number ==3  ){
			return  R.drawable.number_3_tahoma;

		}
		else if( number ==4  ){
			return  R.drawable.number_4_tahoma;

		}
		else if( number ==5  ){
			return  R.drawable.number_5_tahoma;

		}
		else if( number ==6  ){
			return  R.drawable.number_6_tahoma;

		}
		else if( number ==7  ){
			return  R.drawable.number_7_tahoma;

		}
		else if( number ==8  ){
			return  R.drawable.number_8_tahoma;

		}
		else if( number ==9  ){
			return  R.drawable.number_9_tahoma;

		}else {
			// Any number outside 0 to 9, including multi-digit values, yields -1, which is no
			// drawable id. Callers need to check for it before passing the result to
			// setImageResource.
			return -1;

		}
	}
}
