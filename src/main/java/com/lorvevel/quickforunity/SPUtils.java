/*
 * Reads and writes string values in one private SharedPreferences file. Each call opens the file
 * by name, so all callers share one store without holding a reference to it.
 */
package com.lorvevel.quickforunity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the plugin keeps across launches (CreateTime, UserLevel), in one SharedPreferences file.
 */
public class SPUtils {

    private static final String FILE_NAME = "quick_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }

    public static void put(Context context, String key, String value) {
        // apply() writes to disk in the background but updates the in-memory value at once, so a
        // get right after sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String get(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }
}
