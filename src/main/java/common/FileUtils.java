/*
 * Opens a file in a chosen viewer from the application context. NEW_TASK is required because no
 * Activity starts the intent. The read grant lets the viewer open the content Uri. getUriForFile
 * throws IllegalArgumentException if the file is outside the provider's configured paths.
 */
package common;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;

import renviria.dev.photoeditor.AppController;

/**
 * Opens a saved image in the viewer the user picks, through the app's FileProvider.
 */
public class FileUtils {

    public static final FileUtils instance = new FileUtils();

    public void openFile(File file) {
        Context context = AppController.getInstance();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
