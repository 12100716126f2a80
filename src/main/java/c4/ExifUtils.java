package c4;

import android.media.ExifInterface;

public class ExifUtils {

    /**
     * The EXIF orientation code (1..8) of the image file; 1 (normal) when it cannot be read.
     */
    public static int getOrientation(String path) {
        try {
            return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }
}
