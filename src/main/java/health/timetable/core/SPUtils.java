/*
 * Static helpers over one private preferences file named my_sp. Each call opens the file from the
 * given Context and writes with commit, which blocks until the change is stored. put and get
 * choose the typed accessor by the runtime type of the value or the default, so a key must be read
 * back with a default of the type it was stored as.
 */
package health.timetable.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * sp的工具类
 */
public class SPUtils {
	public static final String FILE_NAME = "my_sp";

	/**
	 * 存一个值
	 */
	public static void put(Context context ,String key, Object object) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, (String) object);
		}
		editor.commit();
	}

	/**
	 * 取一个值
	 */
	public static Object get(Context context,String key, Object default_obj) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		// The default's type picks the getter: get(ctx, "k", 0) calls getInt and returns a boxed
		// Integer. A null default, or one of any other type, returns null without reading. Reading
		// a key stored under a different type throws ClassCastException in SharedPreferences.
		if (default_obj instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) default_obj);
		} else if (default_obj instanceof Integer) {
			return sp.getInt(key, (Integer) default_obj);
		} else if (default_obj instanceof String) {
			return sp.getString(key, (String) default_obj);
		} else if (default_obj instanceof Float) {
			return sp.getFloat(key, (Float) default_obj);
		} else if (default_obj instanceof Long) {
			return sp.getLong(key, (Long) default_obj);
		}
		return null;
	}

	/**
	 * 移除一个key-value
	 */
	public static void remove(Context context,String key) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * 获取所有键值对
	 */
	public static Map<String, ?> getAll(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		// The returned map comes straight from SharedPreferences and must not be modified.
		return sp.getAll();
	}

	/**
	 * 清除所有内容
	 */
	public static void clear(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 查询某个key是否已经存在
	 */
	public static boolean contains(Context context,String key) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.contains(key);
	}
}
