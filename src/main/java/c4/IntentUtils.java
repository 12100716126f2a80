/*
 * Starts an activity for a result, handing the request code straight to the activity.
 */
package c4;

import android.app.Activity;
import android.content.Intent;

public class IntentUtils {

    /**
     * ActivityNotFoundException reaches the caller.
     */
    public static void startForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
