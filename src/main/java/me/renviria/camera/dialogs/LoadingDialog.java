/*
 * A title-less, uncancellable dialog whose only content is an indeterminate ProgressBar over a
 * transparent window. showAutoHide shows it and dismisses it after a one-second delay.
 */
package me.renviria.camera.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner shown while the editor loads.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }

    /**
     * Shows the spinner for about a second.
     */
    public void showAutoHide() {
        show();
        // The Handler binds to the calling thread's looper, so showAutoHide must be called on the
        // UI thread. The isShowing check skips the dismiss if the dialog was already closed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, 1000);
    }
}
