package me.renviria.camera.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The panel for the effect tools of a selected photo. Those tools belong to the outside photo
 * editor (the Aviary SDK), which is not part of this build, so the panel holds none.
 */
public class BitmapToolView {
    public View view;

    public BitmapToolView(Context context) {
        view = new LinearLayout(context);
    }
}
