package loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import imaging.ImageUtils;

/**
 * Loads sticker and thumbnail bitmaps from the assets or from files; null when that fails.
 */
public class BitmapLoader {

    public static Bitmap loadBitmap(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** maxSize -1 decodes at full size. */
    public static Bitmap decodeFile(String path, int maxSize) {
        return maxSize < 0 ? BitmapFactory.decodeFile(path) : ImageUtils.decodeScaled(path, maxSize);
    }
}
