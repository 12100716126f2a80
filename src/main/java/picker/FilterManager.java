package picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import c4.UriUtils;
import v2.BaseTask;

/**
 * Takes the result of a gallery pick: in the background, a readable path of the picked image
 * (UriUtils.getPath) goes into imagePath; the listener hears, on the main thread, that loading
 * started, that the image is there (only when it could be read) and that loading ended.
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
        new BaseTask<Uri, Void, String>() {
            @Override
            protected void onPreExecute() {
                loadListener.onLoadStarted();
            }

            @Override
            protected String doInBackground(Uri... uris) {
                return uris[0] == null ? null : UriUtils.getPath(activity, uris[0]);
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
