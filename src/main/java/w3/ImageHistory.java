package w3;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.OutputStream;

/** The slim-body editor's history steps (files of the app) and its saves to the device's pictures. */
public class ImageHistory {

    public interface HistoryListener {
        void onHistoryRestored(Bitmap bitmap, int restoredIndex, int fileIndex);
    }

    /**
     * Reads the step fileName of the app's files off the main thread, then hands the mutable bitmap
     * (null if it can't be read), from and to to the listener on the main thread.
     */
    public static void restoreStep(final int from, final int to, final String fileName, final Context context, final HistoryListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            final Bitmap bitmap = BitmapFactory.decodeFile(new File(context.getFilesDir(), fileName).getPath(), options);
            main.post(() -> listener.onHistoryRestored(bitmap, from, to));
        }).start();
    }

    /** Stores the bitmap as a JPEG named title in Pictures + directory; returns its content URI, null on failure. */
    public static String saveBitmap(ContentResolver resolver, Bitmap bitmap, String title, String directory) {
        final ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + directory);
        }
        try {
            final Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            final OutputStream out = resolver.openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return uri.toString();
        } catch (final Exception e) {
            return null;
        }
    }
}
