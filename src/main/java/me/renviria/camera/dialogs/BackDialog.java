/*
 * Dialog with no title bar and a transparent window background, so only the dialog_close layout
 * shows; its two buttons are exposed as public fields.
 */
package me.renviria.camera.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;

import me.renviria.camera.R;

public class BackDialog extends Dialog {

    public Button positive, negative;

    public BackDialog(Context context) {
        super(context);
        // requestWindowFeature must run before setContentView, because Android throws if a feature
        // is requested after content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setContentView(R.layout.dialog_close);
        // positive and negative are bound to the views with ids tvContent and ivDemo, and the
        // casts throw ClassCastException if those views are not Buttons.
        positive = (Button) this.findViewById(R.id.tvContent);
        negative = (Button) this.findViewById(R.id.ivDemo);
    }
}
