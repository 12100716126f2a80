/*
 * Decodes the same source twice: first reading only its bounds, then producing pixels with a
 * power-of-two sample size worked out from them. open picks the stream by the source's prefix, and
 * onPostExecute hands the result to HandleResult on the UI thread. Any exception in the
 * background, including a source that can't be opened, becomes a null bitmap and so ends in
 * onFail.
 */
package me.renviria.camera.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import me.renviria.camera.interfaces.HandleResult;

/**
 * Loads a picture in the background, downsampled to the screen: an asset Uri
 * (file:///android_asset/...), an http(s) URL, or a content or file Uri. Reports a null bitmap as a
 * failure.
 */
public class DownloadBitmapAsyncTask extends AsyncTask<Void, Void, Bitmap> {
    private static final String ASSET = "file:///android_asset/";

    private final Context context;
    private final String source;
    private final HandleResult handleResult;

    public DownloadBitmapAsyncTask(Context context, Uri uri, HandleResult handleResult) {
        this(context, String.valueOf(uri), handleResult);
    }

    public DownloadBitmapAsyncTask(Context context, String source, HandleResult handleResult) {
        this.context = context;
        this.source = source;
        this.handleResult = handleResult;
    }

    private InputStream open() throws IOException {
        if (source.startsWith(ASSET)) {
            return context.getAssets().open(source.substring(ASSET.length()));
        }
        // This check comes after the asset check and matches both http and https. Anything else,
        // such as a content or file Uri, goes through the content resolver.
        if (source.startsWith("http")) {
            return new URL(source).openStream();
        }
        return context.getContentResolver().openInputStream(Uri.parse(source));
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        // Each decode opens a fresh stream, because the bounds pass has already consumed the first
        // one.
        try (InputStream inputStream = open()) {
            return BitmapFactory.decodeStream(inputStream, null, options);
        }
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(options);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // The loop doubles the sample size until the longer image side divided by it is at
            // most twice the longer screen side. On a 1920-pixel screen the limit is 3840, so a
            // 6000-pixel image stops at size 2 and decodes to 3000 pixels.
            int max = Math.max(metrics.widthPixels, metrics.heightPixels);
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2 * max) {
                options.inSampleSize *= 2;
            }
            // This must be switched back off, or the second decode would again return no pixels.
            options.inJustDecodeBounds = false;
            return decode(options);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            handleResult.onSuccessful(bitmap);
        } else {
            handleResult.onFail();
        }
    }
}
