package c4;

import android.content.Context;

import java.io.File;

public class FileUtils {

    public static final FileUtils deleter = new FileUtils();

    /**
     * Empties the cache directory, where picked images are copied. The camera file and the
     * sticker directory live elsewhere and stay.
     */
    public void deleteTempFiles(Context context) {
        deleteContents(context.getCacheDir());
    }

    private void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteContents(file);
                delete(file);
            }
        }
    }

    public void delete(File file) {
        file.delete();
    }
}
