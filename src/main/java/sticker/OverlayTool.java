/*
 * Shows a sticker's bitmap warped by a four-corner perspective, placed where the sticker sits, and
 * lets a drag move one corner. corners keeps the bitmap's fixed outline and points the moved
 * corners, both in bitmap coordinates; warp() maps one onto the other, and both drawing and
 * getSourceBitmap() use it. toView() is rebuilt from the sticker's current data on each draw and
 * touch, so the handles follow the sticker. A touch down picks the nearest handle, and each move
 * maps the finger back into bitmap coordinates.
 */
package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import n3.StickerData;

/**
 * Skews a sticker in perspective: its bitmap is shown where the sticker is, with a handle on
 * each corner; dragging a handle moves that corner (the picture stays inside the bitmap's
 * bounds). getSourceBitmap() gives the warped bitmap, reset() puts the corners back.
 */
public class OverlayTool extends View {

    private final StickerView sticker;
    private final Bitmap source;
    /**
     * x, y pairs in the order top-left, top-right, bottom-right, bottom-left; never changed after
     * construction.
     */
    private final float[] corners;
    /**
     * Same layout as corners; reset() gives it a fresh clone, so corners is never aliased.
     */
    private float[] points;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    /**
     * The index of the dragged handle's x in points (0, 2, 4 or 6), or -1 when none is held.
     */
    private int dragged = -1;

    public OverlayTool(Context context, StickerView sticker, Bitmap src) {
        super(context);
        this.sticker = sticker;
        source = src;
        corners = new float[]{0, 0, src.getWidth(), 0, src.getWidth(), src.getHeight(), 0, src.getHeight()};
        points = corners.clone();
        // Ten density units in pixels; at density 2 the radius is 20 px and the line stroke 5 px.
        handleRadius = 10 * getResources().getDisplayMetrics().density;
        handlePaint.setColor(0xFF1E88E5);
        handlePaint.setStrokeWidth(handleRadius / 4);
    }

    public void reset() {
        points = corners.clone();
        invalidate();
    }

    public Bitmap getSourceBitmap() {
        // The output keeps the source's size, so anything warped past it is cut off, as the clip
        // does on screen.
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(source, warp(), bitmapPaint);
        return out;
    }

    private Matrix warp() {
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(corners, 0, points, 0, 4);
        return matrix;
    }

    /** Bitmap coordinates to view coordinates. */
    private Matrix toView() {
        StickerData data = sticker.getData();
        Matrix matrix = new Matrix(data.getMatrix());
        // Applies left and top before the sticker matrix, the order StickerView draws its bitmap
        // in.
        matrix.preTranslate(data.left, data.top);
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Matrix toView = toView();
        canvas.save();
        canvas.concat(toView);
        // The clip is in bitmap coordinates because it comes after the concat.
        canvas.clipRect(0, 0, source.getWidth(), source.getHeight());
        canvas.drawBitmap(source, warp(), bitmapPaint);
        canvas.restore();
        float[] handles = new float[8];
        // Handles are mapped to view coordinates so their radius stays in screen pixels whatever
        // the sticker's scale.
        toView.mapPoints(handles, points);
        for (int i = 0; i < 8; i += 2) {
            // The modulo closes the outline; at i = 6 it joins bottom-left back to top-left.
            canvas.drawLine(handles[i], handles[i + 1], handles[(i + 2) % 8], handles[(i + 3) % 8], handlePaint);
            canvas.drawCircle(handles[i], handles[i + 1], handleRadius, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Matrix toView = toView();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float[] handles = new float[8];
            toView.mapPoints(handles, points);
            dragged = -1;
            // A handle is caught only within three radii; at a 20 px radius that is 60 px.
            float nearest = handleRadius * 3;
            for (int i = 0; i < 8; i += 2) {
                float distance = (float) Math.hypot(handles[i] - event.getX(), handles[i + 1] - event.getY());
                if (distance < nearest) {
                    nearest = distance;
                    dragged = i;
                }
            }
            // Returning false on a down means the view receives no more events of that gesture.
            return dragged >= 0;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && dragged >= 0) {
            Matrix toBitmap = new Matrix();
            // The inverse takes the finger from view coordinates back into bitmap coordinates.
            toView.invert(toBitmap);
            float[] point = {event.getX(), event.getY()};
            toBitmap.mapPoints(point);
            points[dragged] = point[0];
            points[dragged + 1] = point[1];
            invalidate();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            dragged = -1;
        }
        return true;
    }
}
