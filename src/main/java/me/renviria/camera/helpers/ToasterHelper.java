/*
 * Shows a short toast, from either a string resource id or ready text.
 */
package me.renviria.camera.helpers;

import android.content.Context;
import android.widget.Toast;

public class ToasterHelper {

    public static void make(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void make(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
