package me.renviria.camera.helpers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ImageHelper {

    /**
     * Draws a laid-out view into a new bitmap of its size.
     */
    public static Bitmap loadBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
