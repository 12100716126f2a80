package imaging;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.TypedValue;
import android.widget.SeekBar;

import java.io.IOException;

/**
 * Bitmap helpers of the editor: decoding a photo scaled down and turned upright by its EXIF
 * orientation, scaling, and the mapping between the blur bar (0..100) and a blur radius (0..25).
 */
public class ImageUtils {

    public static float progressToBlur(int progress) {
        return progress / 4f;
    }

    public static int blurToProgress(int radius) {
        return radius * 4;
    }

    /** The EXIF orientation code (1..8, as ExifInterface.ORIENTATION_*) of the photo at path. */
    public static int getExifRotation(String path) throws IOException {
        return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    }

    /** Tints the bar's track and thumb with the theme's accent colour. */
    public static void styleSeekBar(Context context, SeekBar seekBar) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorAccent, value, true)) {
            ColorStateList tint = ColorStateList.valueOf(value.data);
            seekBar.setProgressTintList(tint);
            seekBar.setThumbTintList(tint);
        }
    }

    /** The bitmap scaled so that its longer side is at most maxSize. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide <= maxSize) {
            return bitmap;
        }
        float scale = (float) maxSize / longSide;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** Decodes the file with its longer side at most maxSize; null when it is no image. */
    public static Bitmap decodeScaled(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : scaleBitmap(bitmap, maxSize);
    }

    /** The bitmap turned and mirrored from the given EXIF orientation code to upright. */
    public static Bitmap decodeOriented(Bitmap bitmap, int exifOrientation) {
        Matrix matrix = new Matrix();
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
