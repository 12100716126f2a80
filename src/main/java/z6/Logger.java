package z6;

import android.util.Log;

public class Logger {

    // Messages come from getMessage() and may be null, which Log refuses.
    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logException(String tag, String msg, Throwable throwable) {
        Log.e(tag, String.valueOf(msg), throwable);
    }
}
