package me.renviria.camera.helpers;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

public class FileManagerHelper {

    /**
     * Lists the files of a folder in the app's internal storage as file Uris, which the image
     * loaders open like asset Uris. A missing folder gives an empty list.
     */
    public static ArrayList<String> getInternalFiles(Context context, String folder) {
        ArrayList<String> result = new ArrayList<>();
        File[] files = new File(context.getFilesDir(), folder).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    result.add(Uri.fromFile(file).toString());
                }
            }
        }
        return result;
    }
}
