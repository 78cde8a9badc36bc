package com.syritec.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharePerferences 存储
 * 
 * 
 */
public class SharedPerferencesUtils {

    /**
     * The value is static, so setMultiProcessMode changes every later read and write in the
     * process. The preference file is always named after the package.
     */
    private static int MODE = Context.MODE_PRIVATE;

    /**
     * Affects only calls made after it; no earlier access is re-done.
     */
    public static void setMultiProcessMode() {
        MODE = Context.MODE_MULTI_PROCESS;
    }

    /**
     * 保存字符串变量值
     * 
     * @param context
     *            进程上下文对象
     * @param key
     *            变量名称
     * @param value
     *            变量的值
     */
    public static void setStringSharedPerferences(Context context, String key, String value) {
        // The string setter ignores a null context and swallows any exception. The int, long and
        // boolean setters do neither, so a null context throws NullPointerException there.
        if (context != null) {
            try {
                SharedPreferences.Editor localEditor = context.getSharedPreferences(context.getPackageName(), MODE)
                        .edit();
                localEditor.putString(key, value);
                // commit writes to disk synchronously on the calling thread.
                localEditor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取字符串类型的变量值
     * 
     * @param context
     *            进程上下文对象
     * @param key
     *            变量名称
     * @param defaultValue
     *            变量默认值
     * @return 变量值
     */
    public static String getStringSharedPerferences(Context context, String key, String defaultValue) {
        // Every getter returns defaultValue unchanged when the context is null or the key is
        // missing.
        String value = defaultValue;
        if (context != null) {
            value = context.getSharedPreferences(context.getPackageName(), MODE).getString(key, defaultValue);
            return value;
        }
        return value;
    }

    /**
     * 保存int类型的变量值
     * 
     * @param context
     *            进程上下文对象
     * @param key
     *            变量名称
     * @param value
     *            变量值
     */
    public static void setIntSharedPerferences(Context context, String key, int value) {
        // No null check: a null context throws NullPointerException.
        SharedPreferences.Editor localEditor = context.getSharedPreferences(context.getPackageName(), MODE).edit();
        localEditor.putInt(key, value);
        localEditor.commit();
    }

    /**
     * 获取int类型的变量值
     * 
     * @param context
     *            进程上下文对象
     * @param key
     *            变量名称
     * @param defaultValue
     *            变量默认值
     * @return 变量值
     */

    public static int getIntSharedPerferences(Context context, String key, int defaultValue) {
        int value = defaultValue;
        if (context != null) {
            value = context.getSharedPreferences(context.getPackageName(), MODE).getInt(key, defaultValue);
            return value;
        }
        return value;
    }

    /**
     * 保存long类型的变量值
     * 
     * @param context
     *            进程上下文对象
     * @param key
     *            变量名称
     * @param value
     *            变量值
     */
    public static void setLongSharedPerferences(Context context, String key, long value) {
        SharedPreferences.Editor localEditor = context.getSharedPreferences(context.getPackageName(), MODE).edit();
        localEditor.putLong(key, value);
        localEditor.commit();
    }

    /**
     * 获取long类型的变量值
     * 
     * @param context
     *            进程上下文对象
     * @param key
     *            变量名称
     * @param defaultValue
     *            变量默认值
     * @return 变量值
     */
    public static long getLongSharedPerferences(Context context, String key, long defaultValue) {
        long value = defaultValue;
        if (context != null) {
            // Reading a key that was stored with another type throws ClassCastException instead of
            // returning defaultValue.
            value = context.getSharedPreferences(context.getPackageName(), MODE).getLong(key, defaultValue);
            return value;
        }
        return value;
    }

    /**
     * 保存boolean类型的变量值
     * 
     * @param context
     *            进程上下文对象
     * @param key
     *            变量名称
     * @param value
     *            变量值
     */
    public static void setBooleanSharedPerferences(Context context, String key, boolean value) {
        SharedPreferences.Editor localEditor = context.getSharedPreferences(context.getPackageName(), MODE).edit();
        localEditor.putBoolean(key, value);
        localEditor.commit();
    }

    /**
     * 获取boolean类型的变量值
     * 
     * @param context
     *            进程上下文对象
     * @param key
     *            变量名称
     * @param defaultValue
     *            变量默认值
     * @return 变量值
     */
    public static boolean getBooleanSharedPerferences(Context context, String key, boolean defaultValue) {
        boolean value = defaultValue;
        if (context != null) {
            value = context.getSharedPreferences(context.getPackageName(), MODE).getBoolean(key, defaultValue);
            return value;
        }
        return value;
    }
}
