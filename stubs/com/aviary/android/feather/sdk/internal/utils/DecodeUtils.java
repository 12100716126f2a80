package com.aviary.android.feather.sdk.internal.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the Aviary SDK's decoder (the SDK is not served): decodes a content or file Uri,
 * halved until it fits maxW x maxH.
 */
public class DecodeUtils {

    public static Bitmap decode(Context context, Uri uri, int maxW, int maxH, ImageInfo info) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(inputStream, null, options);
        }
        options.inSampleSize = 1;
        while (options.outWidth / options.inSampleSize > maxW || options.outHeight / options.inSampleSize > maxH) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(inputStream, null, options);
        }
    }
}
