package me.renviria.camera.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapHelper {

    /**
     * Decodes a file of the assets, given by its path inside the assets folder; null when it can't
     * be opened.
     */
    public static Bitmap getBitmapFromAsset(Context context, String path) {
        try (InputStream inputStream = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            return null;
        }
    }
}
