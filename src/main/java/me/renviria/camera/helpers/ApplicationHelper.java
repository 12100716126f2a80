package me.renviria.camera.helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ApplicationHelper {

    /**
     * Starts a picker screen over the caller without a transition, so that it opens like a dialog.
     */
    public static void startActivityAsDialog(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Opens the store listing of the package.
     */
    public static void openPlay(Activity activity, String packageName) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }
}
