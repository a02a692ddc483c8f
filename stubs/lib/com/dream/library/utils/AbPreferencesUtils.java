/* Stand-in for com.dream.library (not served): one app-wide SharedPreferences file. */
package com.dream.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AbPreferencesUtils {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ab_preferences", Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void remove(Context context, String... keys) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
