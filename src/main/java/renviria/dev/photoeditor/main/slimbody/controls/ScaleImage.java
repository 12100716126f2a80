/*
 * The shown transform is fit (bitmap scaled into the view, centred) followed by zoom (pinch and
 * two-finger pan, in view pixels). updateMatrix combines them into matrix, which places the image,
 * maps one-finger touches back to bitmap pixels and transforms the tool's overlay. Once a gesture
 * has had a second finger, none of its events go to the tool until the next ACTION_DOWN.
 */
package renviria.dev.photoeditor.main.slimbody.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The slim-body editor's image: the bitmap fits the view, centred; two fingers zoom and pan it. One
 * finger goes to the open tool (toolView) in bitmap pixels, and the tool's overlay is drawn over the
 * image in bitmap pixels too.
 */
public class ScaleImage extends AppCompatImageView {

    /**
     * onImageTouch gets the masked action and a point in bitmap pixels; drawOverlay gets a canvas
     * already in bitmap pixels and the size of one screen pixel in bitmap pixels, for widths that
     * stay constant on screen.
     */
    public interface ToolView {
        void onImageTouch(int action, float x, float y);

        void drawOverlay(Canvas canvas, float pixel);
    }

    public ToolView toolView;
    /**
     * Set only by refreshImage.
     */
    private final Matrix fit = new Matrix();
    /**
     * Applied after fit, so its translations and focus points are in view pixels; refreshImage
     * resets it.
     */
    private final Matrix zoom = new Matrix();
    /**
     * Rebuilt by updateMatrix as fit then zoom; drawing, touch mapping and getImageScale all read
     * it.
     */
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private int bitmapWidth, bitmapHeight;
    private float lastX, lastY;
    private boolean multiTouch;

    public ScaleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the focus keeps the point between the fingers still; e.g. factor
                // 1.1 at focus (200, 300) leaves (200, 300) where it is.
                zoom.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                updateMatrix();
                return true;
            }
        });
    }

    /** Keeps the zoom while bitmaps of the same size follow each other (previews of one image). */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Only the size is compared: a same-size bitmap keeps fit and zoom, and null changes
        // nothing. Both sizes start at 0, so the first non-empty bitmap always refits.
        if (bitmap != null && (bitmap.getWidth() != bitmapWidth || bitmap.getHeight() != bitmapHeight)) {
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            refreshImage();
        }
    }

    /** Fits the image to the view again and drops the zoom. */
    public void refreshImage() {
        zoom.reset();
        // E.g. a 2000x1000 bitmap in a 1000x1000 view scales by 0.5 to 1000x500 and moves down
        // (1000 - 500) / 2 = 250.
        fit.setRectToRect(new RectF(0, 0, bitmapWidth, bitmapHeight), new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        updateMatrix();
    }

    private void updateMatrix() {
        matrix.set(fit);
        matrix.postConcat(zoom);
        setImageMatrix(matrix);
        invalidate();
    }

    /** Screen pixels per bitmap pixel. */
    public float getImageScale() {
        // Both matrices scale uniformly, so the radius of a unit circle is the scale; e.g. fit 0.5
        // with zoom 2 gives 1.
        return matrix.mapRadius(1f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change refits the image and drops any zoom.
        refreshImage();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, including single-finger ones, so it can follow pointers
        // joining and leaving.
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            multiTouch = false;
        }
        if (event.getPointerCount() > 1) {
            multiTouch = true;
            // Midpoint of the first two pointers. It is stored on every multi-pointer event,
            // POINTER_DOWN included, so the first MOVE pans by real finger movement instead of
            // jumping.
            final float x = (event.getX(0) + event.getX(1)) / 2, y = (event.getY(0) + event.getY(1)) / 2;
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                zoom.postTranslate(x - lastX, y - lastY);
                updateMatrix();
            }
            lastX = x;
            lastY = y;
        } else if (!multiTouch && toolView != null) {
            final Matrix inverse = new Matrix();
            // The inverse maps view pixels to bitmap pixels; with fit 0.5 and dy 250 and no zoom,
            // a touch at (100, 300) becomes (200, 100).
            matrix.invert(inverse);
            final float[] p = {event.getX(), event.getY()};
            inverse.mapPoints(p);
            toolView.onImageTouch(event.getActionMasked(), p[0], p[1]);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (toolView != null) {
            canvas.save();
            canvas.concat(matrix);
            // Bitmap pixels per screen pixel; at an image scale of 0.5 the tool gets 2.
            toolView.drawOverlay(canvas, 1 / getImageScale());
            canvas.restore();
        }
    }
}
