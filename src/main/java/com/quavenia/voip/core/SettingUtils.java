/*
 * Reads and writes string settings in the private "voip_settings" preferences file of the given
 * context. Each set writes synchronously with commit, so a get right after it sees the new value.
 */
package com.quavenia.voip.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The call library's own settings (the account's username and password), kept in
 * SharedPreferences.
 */
public class SettingUtils {
    private static final String PREFS_NAME = "voip_settings";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * def comes back when the key was never set.
     */
    public static String get(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void set(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }
}
