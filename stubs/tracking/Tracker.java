package tracking;

import android.app.Activity;

/**
 * Stand-in for the app's analytics and screen tracking (an outside service): it records nothing.
 */
public class Tracker {

    public static void init(Activity activity) {
    }
}
