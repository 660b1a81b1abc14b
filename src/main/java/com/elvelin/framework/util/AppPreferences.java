/*
 * Gives one access point to the private preferences file named meifanbar, fetched through the
 * application instance on every call. Each put overload writes one key and commits synchronously,
 * so the value is stored when the call returns. Reads go through getPreferences directly.
 */
package com.elvelin.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.yngmall.b2bapp.MaisidiApplication;

/** The app's one preferences file. */
public class AppPreferences {

    /**
     * Created eagerly. The instance holds no state, so it only provides a single access path.
     */
    private static final AppPreferences instance = new AppPreferences();

    public static AppPreferences getInstance() {
        return instance;
    }

    public SharedPreferences getPreferences() {
        // Looked up on every call, not cached, so the application instance must already exist.
        return MaisidiApplication.getInstance().getSharedPreferences("meifanbar", Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // commit blocks the calling thread until the write finishes. The success flag it returns
        // is not used here.
        getPreferences().edit().putString(key, value).commit();
    }

    public void put(String key, int value) {
        getPreferences().edit().putInt(key, value).commit();
    }

    public void put(String key, long value) {
        getPreferences().edit().putLong(key, value).commit();
    }

    public void put(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).commit();
    }

    public void put(String key, float value) {
        getPreferences().edit().putFloat(key, value).commit();
    }
}
