package com.photoview;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for com.photoview.PhotoView (not served): a plain ImageView; the editor shows frames
 * with it and gives them no gestures.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }
}
