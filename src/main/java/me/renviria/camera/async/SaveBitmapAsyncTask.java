package me.renviria.camera.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import me.renviria.camera.R;
import me.renviria.camera.helpers.ImageHelper;
import me.renviria.camera.helpers.ToasterHelper;
import me.renviria.camera.interfaces.HandleResult;

/**
 * Saves what a view shows as a JPEG in the shared Pictures folder and adds it to the gallery. The
 * view is drawn on the UI thread, the file written in the background; a toast tells the outcome and
 * the optional handler gets the File.
 */
public class SaveBitmapAsyncTask extends AsyncTask<Void, Void, File> {
    private final Context context;
    private final View view;
    private final HandleResult handleResult;
    private Bitmap bitmap;

    public SaveBitmapAsyncTask(Context context, View view, HandleResult handleResult) {
        this.context = context;
        this.view = view;
        this.handleResult = handleResult;
    }

    @Override
    protected void onPreExecute() {
        bitmap = ImageHelper.loadBitmapFromView(view);
    }

    @Override
    protected File doInBackground(Void... params) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        File file = new File(folder, "photo_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, outputStream);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file != null) {
            MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
            ToasterHelper.make(context, context.getString(R.string.camera_saved, file.getPath()));
            if (handleResult != null) {
                handleResult.onSuccessful(file);
            }
        } else {
            ToasterHelper.make(context, R.string.camera_save_failed);
            if (handleResult != null) {
                handleResult.onFail();
            }
        }
    }
}
