/*
 * Reads and writes booleans in one private shared-preferences file named by PREFERENCES.
 */
package me.renviria.camera.helpers;

import android.content.Context;

public class PreferenceHelper {
    private static final String PREFERENCES = "camera";

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        // apply writes to disk in the background, but getBoolean sees the new value at once.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
