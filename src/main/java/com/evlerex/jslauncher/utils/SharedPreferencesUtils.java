/*
 * Thin static wrappers around Android SharedPreferences: each call opens the named file in private
 * mode and then reads or writes one key, removes one, clears the file, or returns every entry.
 * Writes use apply, so the change is visible in memory at once and reaches disk asynchronously.
 * getListValue reads a list stored as a JSON array string and parses it with fastjson. Only the
 * two editSharedPreferences overloads lock on the class; the other writers do not.
 */
package com.evlerex.jslauncher.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * description: 缓存本地数据的封装类
 *
 */
public class SharedPreferencesUtils {

    /**
     * clear followed by apply removes every key in the named file.
     */
    public static void delSP(Context context, String spName) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear().apply();
    }


    /**
     * 存放int类型数据
     */
    public static void editSharedPreferences(Context context, String spName, String key, int value) {
        // This lock is shared only with the String overload, not with putBoolean, putStringValue
        // or removeKey.
        synchronized (SharedPreferencesUtils.class) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            //得到编辑器
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    public static void putBoolean(Context context, String spName, String key, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        //得到编辑器
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBoolean(Context context, String spName, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // A missing key gives false. A key holding a value of another type throws
        // ClassCastException.
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * 存放String类型数据
     */

    public static void editSharedPreferences(Context context, String spName, String key, String value) {
        synchronized (SharedPreferencesUtils.class) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            //得到编辑器
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    public static Map<String, ?> getAllValue(Context context, String spName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // The map holds every key in the file, with values of whatever type each was stored as.
        return sharedPreferences.getAll();
    }

    public static int getIntValue(Context context, String spName, String key, int defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // defValue is returned only when the key is absent.
        return sharedPreferences.getInt(key, defValue);
    }

    public static String getStringValue(Context context, String spName, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // A missing key gives "", so an absent key and a stored empty string look the same.
        return sharedPreferences.getString(key, "");
    }

    public static void putStringValue(Context context, String spName, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        //得到编辑器
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Same write as the String editSharedPreferences overload, but without the class lock.
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * 取出 对象 集合
     * 需要Json转换<一定要规范字段先把这个整明白>
     *
     * @param context  environment
     * @param spName   save location
     * @param listName the key
     * @return out list
     */
    public static <T> List<T> getListValue(Context context, String spName, String listName, Class<T> cls) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // The value under listName must be a JSON array whose items fastjson can map onto cls, for
        // example a stored [{"id":1}] and a class with an id field give one element. A missing or
        // empty value gives a new empty ArrayList. Malformed JSON makes fastjson throw, and that
        // is not caught here.
        String listString = sharedPreferences.getString(listName, "");
        List<T> dtos;
        if (TextUtils.isEmpty(listString)) {
            dtos = new ArrayList<>();
        } else {
            dtos = JSON.parseArray(listString, cls);
        }
        return dtos;

    }

    /**
     * 删除 key
     *
     * @param context .
     * @param spName  .
     * @param key     will remove value
     */
    public static void removeKey(Context context, String spName, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Only this key is removed; others in the file are kept.
        editor.remove(key);
        editor.apply();
    }


}
