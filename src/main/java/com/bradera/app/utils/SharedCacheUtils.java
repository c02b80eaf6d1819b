/*
 * Reads and writes strings in one private preferences file of the application, reached through
 * xUtils' x.app(); each call looks the SharedPreferences up again and shares no other state.
 */
package com.bradera.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.xutils.x;

/**
 * Small string values kept in the application's SharedPreferences.
 */
public class SharedCacheUtils {

    private static final String PREFS = "shared_cache";

    private static SharedPreferences prefs() {
        return x.app().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String get(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void put(String key, String value) {
        // commit() writes synchronously, so the value is stored by the time put returns.
        prefs().edit().putString(key, value).commit();
    }
}
