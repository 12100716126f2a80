package f3;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import androidx.core.content.FileProvider;

import java.io.File;

public class ImageFileUtils {

    /**
     * The same arguments always give the same file: name (plus suffix) in the folder under the
     * app's external Pictures directory, which is made if missing.
     */
    public static File createTempFile(String name, Context context, String folder, String suffix) {
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), folder);
        dir.mkdirs();
        return new File(dir, name + suffix);
    }

    /**
     * A content Uri of the app's FileProvider (file Uris are refused from API 24), or a file Uri
     * below API 24 or when asked for.
     */
    public static Uri getFileUri(Context context, File file, boolean fileUri) {
        if (fileUri || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * The longest side an image is loaded at: maxSize, at most the display's longest side times
     * the factor.
     */
    public static int getMaxSize(Context context, int factor, float maxSize) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) Math.min(maxSize, Math.max(metrics.widthPixels, metrics.heightPixels) * factor);
    }
}
