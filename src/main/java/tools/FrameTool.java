package tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import loader.BitmapLoader;

/**
 * Lays the chosen overlay texture (an asset path, or a file path from the root) over the photo,
 * stretched to it, at the chosen alpha (0..255). It renders on a worker thread and hands the
 * result to its listener on the host's UI thread: as an update while previewing, else as a commit.
 * Without an overlay the result is the photo itself.
 */
public class FrameTool {

    public interface PreviewListener {
        void onBitmapUpdated(Bitmap bitmap);

        void onBitmapCommitted(Bitmap bitmap);
    }

    public Bitmap bitmap;
    public boolean previewEnabled;
    public FragmentActivity hostActivity;
    public PreviewListener listener;
    public boolean overlayEnabled;
    public String source;
    public int overlayAlpha = 255;
    /** The loaded overlay and its path; the worker alone uses them. */
    private Bitmap overlay;
    private String overlaySource;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
    }

    public void setHostActivity(FragmentActivity hostActivity) {
        this.hostActivity = hostActivity;
    }

    public void setListener(PreviewListener listener) {
        this.listener = listener;
    }

    public void setOverlay(boolean enabled, String source) {
        overlayEnabled = enabled;
        this.source = source;
    }

    /** Sets the overlay's alpha (0..255) and renders again. */
    public void setOverlayAlpha(int alpha) {
        overlayAlpha = alpha;
        refresh();
    }

    /** Renders the photo with the current overlay and alpha. */
    public void refresh() {
        Bitmap photo = bitmap;
        String path = overlayEnabled ? source : null;
        int alpha = overlayAlpha;
        boolean preview = previewEnabled;
        worker.execute(() -> {
            Bitmap out = photo;
            if (path != null && !path.equals(overlaySource)) {
                overlay = path.startsWith("/") ? BitmapLoader.decodeFile(path, -1) : BitmapLoader.loadBitmap(hostActivity, path);
                overlaySource = path;
            }
            if (path != null && overlay != null && photo != null) {
                out = photo.copy(Bitmap.Config.ARGB_8888, true);
                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                paint.setAlpha(alpha);
                new Canvas(out).drawBitmap(overlay, null, new Rect(0, 0, out.getWidth(), out.getHeight()), paint);
            }
            Bitmap result = out;
            hostActivity.runOnUiThread(() -> {
                if (preview) {
                    listener.onBitmapUpdated(result);
                } else {
                    listener.onBitmapCommitted(result);
                }
            });
        });
    }
}
