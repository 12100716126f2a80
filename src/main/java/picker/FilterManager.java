package picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import v2.BaseTask;

/**
 * Takes the result of a gallery pick: copies the picked image into a file of the app's cache in
 * the background, keeps its path in imagePath and tells the listener, on the main thread, that
 * loading started, that the image is there (only when the copy worked) and that loading ended.
 */
public class FilterManager {

    public interface LoadListener {
        void onLoadStarted();

        void onImageLoaded();

        void onLoadFinished();
    }

    public String imagePath;
    private final Activity activity;
    private LoadListener loadListener;

    public FilterManager(Activity activity) {
        this.activity = activity;
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void handleResult(Intent data, int requestCode) {
        Uri uri = data == null ? null : data.getData();
        File target = new File(activity.getCacheDir(), "picked_" + requestCode);
        new BaseTask<Uri, Void, String>() {
            @Override
            protected void onPreExecute() {
                loadListener.onLoadStarted();
            }

            @Override
            protected String doInBackground(Uri... uris) {
                try (InputStream in = activity.getContentResolver().openInputStream(uris[0]);
                     OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    for (int read; (read = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, read);
                    }
                    return target.getPath();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String path) {
                imagePath = path;
                if (path != null) {
                    loadListener.onImageLoaded();
                }
                loadListener.onLoadFinished();
            }
        }.execute(uri);
    }
}
