/*
 * Wraps one named, app-private SharedPreferences file with typed getters and chainable putters.
 * One editor is created per instance and reused by every write. Each put or remove applies at
 * once, so later reads through this wrapper see the new value. commit performs a synchronous write
 * and reports whether it succeeded.
 */
package com.fenmebex.library.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences的封装：put方法可链式调用，写入立即生效（异步落盘），commit同步写盘
 */
public class SharedPrefs {

    private SharedPreferences mPrefs;
    /**
     * Created once in the constructor and shared by every put, remove and commit of this instance.
     */
    private SharedPreferences.Editor mEditor;

    private SharedPrefs(SharedPreferences prefs) {
        mPrefs = prefs;
        mEditor = prefs.edit();
    }

    public static SharedPrefs getPrefs(Context context, String fileName) {
        return new SharedPrefs(context.getSharedPreferences(fileName, Context.MODE_PRIVATE));
    }

    public String getString(String key) {
        // A missing key reads as the empty string, not null.
        return mPrefs.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return mPrefs.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public SharedPrefs putString(String key, String value) {
        mEditor.putString(key, value).apply();
        return this;
    }

    public SharedPrefs putInt(String key, int value) {
        mEditor.putInt(key, value).apply();
        return this;
    }

    public SharedPrefs putLong(String key, long value) {
        mEditor.putLong(key, value).apply();
        return this;
    }

    public SharedPrefs putBoolean(String key, boolean value) {
        mEditor.putBoolean(key, value).apply();
        return this;
    }

    public SharedPrefs remove(String key) {
        mEditor.remove(key).apply();
        return this;
    }

    public boolean commit() {
        // Writes on the calling thread and returns whether the write succeeded, unlike the
        // putters, which apply without a result.
        return mEditor.commit();
    }
}
