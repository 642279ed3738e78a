package com.oblevan.gameshub.Service.SharedPreferencesServicer;

import android.content.Context;

/**
 * Keeps single strings, each in the SharedPreferences file named by its session.
 */
public class SharedPreferencesServicer {
    public static String getSimplePreferences(Context cnt, String session, String key, String defValue) {
        return cnt.getSharedPreferences(session, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void setSimplePreferences(Context cnt, String session, String key, String value) {
        cnt.getSharedPreferences(session, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
