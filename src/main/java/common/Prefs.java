/*
 * Reads and writes ints in a private SharedPreferences file. putInt uses apply, so getInt sees a
 * value at once while the disk write finishes asynchronously.
 */
package common;

import android.content.Context;

/**
 * The editor's saved settings (eraser size and hardness).
 */
public class Prefs {

    private static final String NAME = "editor_prefs";

    public static int getInt(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
