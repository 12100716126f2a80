package v2;

import android.content.Context;

import java.io.File;

public class AppStartup {

    /**
     * Makes the sticker directory that getDirectoryPath hands to Flutter; runs on every start.
     */
    public static void initialize(Context context) {
        new File(context.getFilesDir(), "s").mkdirs();
    }
}
