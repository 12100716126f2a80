/*
 * Splits the image into three horizontal strips at top and bottom and redraws them scaled into the
 * same height. The band between the lines is scaled by 1 + amount, and the two outer strips by one
 * shared factor that absorbs the difference. The lines start at a third and two thirds of the
 * height and are drawn across the full width in place of the base circle.
 */
package z3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import renviria.cut.paste.photo.editor.R;
import renviria.dev.photoeditor.main.slimbody.activity.SlimBodyActivity;
import renviria.dev.photoeditor.main.slimbody.controls.ScaleImage;
import y3.BodyTool;

/**
 * Stretches (slider right of the middle) or shrinks the band between two lines vertically; the
 * rows above and below give or take the difference, so the image keeps its height. One finger
 * drags the nearer line.
 */
public class HeightTool extends BodyTool {

    public float top, bottom;
    private boolean dragTop;

    public HeightTool(Bitmap bitmap, SlimBodyActivity activity, ScaleImage scaleImage) {
        super(activity, scaleImage, R.id.seekbarWithTwoIcon, 50);
        // Set after the base constructor has already rendered once; that render sees amount 0 (the
        // slider at start 50) and returns before using the lines.
        top = activity.currentBitmap.getHeight() / 3f;
        bottom = 2 * top;
    }

    @Override
    protected Bitmap render(Bitmap source, float amount) {
        if (amount == 0) {
            return null;
        }
        final int w = source.getWidth(), h = source.getHeight();
        // Example: h 300, lines at 100 and 200 and slider 100 give amount 0.5, band 150 and rest
        // 150 / 200 = 0.75, so rows 0-100 land in 0-75, the band in 75-225 and the rest in
        // 225-300.
        final float band = Math.min(h, (bottom - top) * (1 + amount));
        // Math.max(1, ...) keeps the divisor positive when the lines span the whole height.
        final float rest = (h - band) / Math.max(1, h - (bottom - top));
        final Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(result);
        final Paint filter = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, new Rect(0, 0, w, (int) top), new RectF(0, 0, w, top * rest), filter);
        canvas.drawBitmap(source, new Rect(0, (int) top, w, (int) bottom), new RectF(0, top * rest, w, top * rest + band), filter);
        canvas.drawBitmap(source, new Rect(0, (int) bottom, w, h), new RectF(0, top * rest + band, w, h), filter);
        return result;
    }

    @Override
    public void onImageTouch(int action, float x, float y) {
        final float h = activity.currentBitmap.getHeight();
        if (action == MotionEvent.ACTION_DOWN) {
            // The line nearer the finger on touch-down is the one dragged until release.
            dragTop = Math.abs(y - top) < Math.abs(y - bottom);
        }
        if (dragTop) {
            // Clamping keeps top at least 1 row above bottom and both lines within the image.
            top = Math.max(0, Math.min(y, bottom - 1));
        } else {
            bottom = Math.min(h, Math.max(y, top + 1));
        }
        super.onImageTouch(action, x, y);
    }

    @Override
    public void drawOverlay(Canvas canvas, float pixel) {
        paint.setStrokeWidth(2 * pixel);
        canvas.drawLine(0, top, activity.currentBitmap.getWidth(), top, paint);
        canvas.drawLine(0, bottom, activity.currentBitmap.getWidth(), bottom, paint);
    }
}
