package common;

import android.content.res.Resources;

/**
 * Sizes taken from the screen.
 */
public class ScreenUtil {

    /** The height of the sticker shop sheet: half the screen height, in pixels. */
    public static int getSheetHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels / 2;
    }
}
