package util;

import android.app.Activity;
import android.app.ProgressDialog;

import renviria.cut.paste.photo.editor.R;

/**
 * The modal "loading" dialog of the editor. Dismissing it is safe when it is not shown or when
 * the activity's window is already gone.
 */
public class CropController {

    private final Activity activity;
    private ProgressDialog progressDialog;

    public CropController(Activity activity) {
        this.activity = activity;
    }

    public void showProgressDialog() {
        if (activity.isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.fe_util_loading));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException ignored) {
            // the window was already removed
        }
    }
}
