/*
 * Stores strings in the private preferences file "meifanbar_annualmeeting", reached through one
 * shared instance.
 */
package com.elvelin.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.yngmall.b2bapp.MaisidiApplication;

/** Preferences of the annual-meeting entry, a file of their own. */
public class PreferenceUtils {

    private static final PreferenceUtils instance = new PreferenceUtils();

    public static PreferenceUtils getInstance() {
        return instance;
    }

    public SharedPreferences getPreferences() {
        // The file is fetched through the application on every call, so
        // MaisidiApplication.onCreate must already have run.
        return MaisidiApplication.getInstance().getSharedPreferences("meifanbar_annualmeeting", Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // commit writes before it returns, so a read right after sees the value.
        getPreferences().edit().putString(key, value).commit();
    }
}
