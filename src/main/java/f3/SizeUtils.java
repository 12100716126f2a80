package f3;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The long side of the exported image: at most maxSize, the screen's long side, and what a
 * quarter of the heap holds as an ARGB bitmap.
 */
public class SizeUtils {

    public static int getOutputSize(Context context, int maxSize) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int byScreen = Math.max(metrics.widthPixels, metrics.heightPixels);
        int byMemory = (int) Math.sqrt(Runtime.getRuntime().maxMemory() / 4 / 4);
        return Math.min(maxSize, Math.min(byScreen, byMemory));
    }
}
