/*
 * Builds and shows an AlertDialog in one call; the caller's listener is attached only to the
 * positive button.
 */
package util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A question dialog: optional title, message, a confirming button and, if asked, a cancel button.
 */
public class DialogHelper {

    public static void show(Context context, String title, String message, String positiveText,
                            boolean cancelable, boolean showNegative, DialogInterface.OnClickListener onPositive) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, onPositive);
        if (showNegative) {
            // The cancel button has no listener, so it only closes the dialog.
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        builder.show();
    }
}
