/*
 * Wraps android.util.Log so output appears only when MyConstant.isDebug is true. i, e and v return
 * Log's result, or 0 when silent.
 */
package health.timetable.core;

import android.util.Log;

public class MyLog {
    /**
     * Copied once from MyConstant, so the switch cannot change while the app runs.
     */
    static boolean isDebug =MyConstant.isDebug;
	public static void d(String Tag,String msg){
	 if(isDebug) {
		 Log.d(Tag, msg);
	 }
		
	}
    
    //Information级别
    public static int i(String Tag,String msg) {
    	int state=0;
        if(isDebug) {
        	state = Log.i(Tag, msg);
        }
        return state;
    }
    //Error级别
    public static int e(String Tag,String msg) {
    	int state=0;
        if(isDebug) {
        	state = Log.e(Tag, msg);
        }
        return state;
    }
    //verbose级别
    public static int v(String Tag,String msg) {
    	int state=0;
        if(isDebug) {
        	state = Log.v(Tag, msg);
        }
        return state;
    }

	
}
