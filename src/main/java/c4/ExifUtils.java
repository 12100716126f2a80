package c4;

import android.media.ExifInterface;

import imaging.ImageUtils;

public class ExifUtils {

    /**
     * The EXIF orientation code (1..8) of the image file; 1 (normal) when it cannot be read.
     */
    public static int getOrientation(String path) {
        try {
            return ImageUtils.getExifRotation(path);
        } catch (Exception e) {
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }
}
