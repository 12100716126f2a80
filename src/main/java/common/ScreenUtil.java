package common;

import android.content.res.Resources;

/**
 * Sizes taken from the screen.
 */
public class ScreenUtil {

    /**
     * The height of the sticker shop sheet: a quarter of the screen height, in pixels, so that the
     * photo, centred on the screen, stays in sight above the sheet and the footer.
     */
    public static int getSheetHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels / 4;
    }
}
