/*
 * Holds the gesture and hit-test logic shared by decoration views; subclasses supply the data,
 * whose matrix maps content to view coordinates, and the content rectangle. touchScore and
 * startTouch are public, so the hit test and the start of a gesture can run outside onTouchEvent,
 * which skips both once a gesture has started. Each move then edits the data's matrix in place
 * according to the mode. A lift or cancel ends the gesture with delete, tap or double-tap handling
 * and the touch-up callback.
 */
package renviria.dev.photoeditor.main.collageFunction.textsticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import l3.DecorateItem;
import l3.StickerMatrix;
import sticker.StickerSelectListener;

/**
 * A decoration (bitmap sticker or text) filling the sticker container. Its content is drawn
 * under the matrix of its data. Touching the content selects it and drags it; while selected,
 * the delete icon (top-left corner) removes it, the zoom icon (bottom-right corner) scales and
 * turns it round its centre, and two fingers scale and turn it too.
 */
public abstract class DecorateView extends View {

    public interface TouchUpListener {
        void onTouchUp(DecorateItem data);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_ZOOM = 2;
    private static final int MODE_DELETE = 3;
    private static final int MODE_PINCH = 4;

    protected Bitmap deleteIcon;
    protected Bitmap zoomIcon;
    protected boolean selected;
    /**
     * The border and icons are drawn, and the icons take touches, only while selected and
     * controlsVisible are both true.
     */
    protected boolean controlsVisible = true;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private StickerSelectListener selectedListener;
    private TouchUpListener touchUpListener;
    /**
     * Set by startTouch and cleared on lift or cancel; while it is set, ACTION_DOWN skips the hit
     * test.
     */
    private boolean touchStarted;
    /**
     * The selection at the start of a gesture, read on lift to tell a first tap from a tap on an
     * already selected decoration.
     */
    private boolean wasSelected;
    private int mode;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private float pinchDistance;
    private float pinchAngle;
    /**
     * Time of the last single tap in move mode, or 0 when none is pending.
     */
    private long lastTapTime;

    public DecorateView(Context context, Bitmap deleteIcon, Bitmap zoomIcon) {
        super(context);
        this.deleteIcon = deleteIcon;
        this.zoomIcon = zoomIcon;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setShadowLayer(2, 0, 0, 0xFF000000);
    }

    public abstract DecorateItem getData();

    /** The content's bounds before the matrix. */
    protected abstract RectF getContentRect();

    /** Called on a tap on the content; wasSelected tells whether it was selected before. */
    protected void onTap(boolean wasSelected, boolean doubleTap) {
    }

    /** Called when the selection changes. */
    protected void onSelectionChanged(boolean selected) {
    }

    /**
     * Copies into the data's existing matrix when there is one, so the data keeps the same matrix
     * object; a null one, such as unplaced text, gets a new StickerMatrix.
     */
    public void setMatrix(Matrix matrix) {
        DecorateItem data = getData();
        if (data.matrix == null) {
            data.matrix = new StickerMatrix(matrix);
        } else {
            data.matrix.set(matrix);
        }
        invalidate();
    }

    public void setOnDecorateViewTouchUp(TouchUpListener listener) {
        touchUpListener = listener;
    }

    public void setTextAndStickerSelectedListner(StickerSelectListener helper) {
        selectedListener = helper;
    }

    public boolean isViewSelected() {
        return selected;
    }

    public void setViewSelected(boolean selected) {
        // Returning on no change means the listener and onSelectionChanged run only on real
        // transitions; a deselection informs only onSelectionChanged.
        if (this.selected == selected) {
            return;
        }
        this.selected = selected;
        if (selected && selectedListener != null) {
            selectedListener.onSelected(this);
        }
        onSelectionChanged(selected);
        invalidate();
    }

    /** -1 when (x, y) misses the content and the icons; higher for a selected decoration. */
    public float touchScore(float x, float y) {
        // Content is hit-tested in content coordinates through the inverse matrix, while icons are
        // tested in view coordinates, within half the larger icon side of their corner.
        float[] point = toContent(x, y);
        if (getContentRect().contains(point[0], point[1])
                || selected && controlsVisible && (onIcon(deleteIcon, 0, x, y) || onIcon(zoomIcon, 4, x, y))) {
            return selected ? 2 : 1;
        }
        return -1;
    }

    /** Starts a gesture at (x, y): on an icon of the selected decoration, or a drag. */
    public void startTouch(float x, float y) {
        touchStarted = true;
        wasSelected = selected;
        downX = lastX = x;
        downY = lastY = y;
        // Icons are tested before the selection is set, so touching where the icons would be on an
        // unselected decoration starts a drag.
        if (selected && controlsVisible && onIcon(deleteIcon, 0, x, y)) {
            mode = MODE_DELETE;
        } else if (selected && controlsVisible && onIcon(zoomIcon, 4, x, y)) {
            mode = MODE_ZOOM;
        } else {
            mode = MODE_MOVE;
        }
        setViewSelected(true);
    }

    /** Removes this decoration from its container, deselecting it first. */
    public void delete() {
        // The deselection runs while the view is still attached; the parent must be a ViewGroup.
        setViewSelected(false);
        ((ViewGroup) getParent()).removeView(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        Matrix matrix = getData().matrix;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!touchStarted) {
                    if (touchScore(x, y) < 0) {
                        // Returning false lets the touch reach whatever lies beneath this view.
                        return false;
                    }
                    startTouch(x, y);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch, and a gesture that began on the delete
                // icon never turns into one.
                if (event.getPointerCount() == 2 && mode != MODE_DELETE) {
                    mode = MODE_PINCH;
                    pinchDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    pinchAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (matrix == null) {
                    // With no matrix yet, as for unplaced text, nothing moves, but the gesture is
                    // still consumed.
                    return true;
                }
                if (mode == MODE_MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == MODE_ZOOM) {
                    RectF content = getContentRect();
                    float[] centre = {content.centerX(), content.centerY()};
                    matrix.mapPoints(centre);
                    float from = distance(centre[0], centre[1], lastX, lastY);
                    // Skips scaling when the last point sat on the centre, where the ratio would
                    // divide by zero.
                    if (from > 0) {
                        // This is the ratio of distances from the mapped content centre: a last
                        // point 100 px away that is now 120 px away scales by 1.2. The turn below
                        // is the change in angle as seen from that centre.
                        float scale = distance(centre[0], centre[1], x, y) / from;
                        matrix.postScale(scale, scale, centre[0], centre[1]);
                    }
                    matrix.postRotate(angle(centre[0], centre[1], x, y) - angle(centre[0], centre[1], lastX, lastY),
                            centre[0], centre[1]);
                } else if (mode == MODE_PINCH && event.getPointerCount() >= 2) {
                    float distance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    float angle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    float midX = (event.getX(0) + event.getX(1)) / 2;
                    float midY = (event.getY(0) + event.getY(1)) / 2;
                    // Scale and turn are relative to the previous move, about the fingers'
                    // midpoint; the new distance and angle then become the base.
                    matrix.postScale(distance / pinchDistance, distance / pinchDistance, midX, midY);
                    matrix.postRotate(angle - pinchAngle, midX, midY);
                    pinchDistance = distance;
                    pinchAngle = angle;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Any lifted finger ends the mode, so the remaining finger changes nothing until a
                // new gesture starts or a second finger comes down again.
                mode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchStarted = false;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // A tap is a lift within the touch slop of the down point; a cancel never counts
                // as one.
                boolean tap = event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(x - downX) < slop && Math.abs(y - downY) < slop;
                if (tap && mode == MODE_DELETE) {
                    delete();
                    return true;
                }
                // A double tap: two taps in a row on the selected decoration.
                tap = tap && mode == MODE_MOVE;
                boolean doubleTap = tap && wasSelected
                        && event.getEventTime() - lastTapTime < ViewConfiguration.getDoubleTapTimeout();
                // A double tap clears the pending time, so a third tap starts afresh. For example,
                // with a 300 ms timeout, a tap at 1000 ms on an unselected decoration selects it
                // and records 1000; a tap at 1200 ms is then a double tap.
                lastTapTime = tap && !doubleTap ? event.getEventTime() : 0;
                if (tap) {
                    onTap(wasSelected, doubleTap);
                }
                mode = MODE_NONE;
                if (touchUpListener != null) {
                    // Runs on every lift or cancel except one that deletes the decoration.
                    touchUpListener.onTouchUp(getData());
                }
                return true;
        }
        return true;
    }

    /** Draws the border and the corner icons while selected. */
    protected void drawControls(Canvas canvas) {
        if (!selected || !controlsVisible) {
            return;
        }
        float[] corners = corners();
        for (int i = 0; i < 8; i += 2) {
            // The index (i + 2) % 8 wraps the last edge back to the first corner, closing the
            // outline.
            canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], borderPaint);
        }
        // Corner pairs 0 and 4 here match the indices onIcon is given for the same icons.
        drawIcon(canvas, deleteIcon, corners[0], corners[1]);
        drawIcon(canvas, zoomIcon, corners[4], corners[5]);
    }

    private static void drawIcon(Canvas canvas, Bitmap icon, float x, float y) {
        if (icon != null) {
            canvas.drawBitmap(icon, x - icon.getWidth() / 2.0F, y - icon.getHeight() / 2.0F, null);
        }
    }

    /** The content's corners in view coordinates: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        RectF r = getContentRect();
        float[] corners = {r.left, r.top, r.right, r.top, r.right, r.bottom, r.left, r.bottom};
        // Without a matrix, the corners stay in content coordinates.
        if (getData().matrix != null) {
            getData().matrix.mapPoints(corners);
        }
        return corners;
    }

    private boolean onIcon(Bitmap icon, int corner, float x, float y) {
        if (icon == null) {
            return false;
        }
        float[] corners = corners();
        return distance(corners[corner], corners[corner + 1], x, y) <= Math.max(icon.getWidth(), icon.getHeight()) / 2.0F;
    }

    private float[] toContent(float x, float y) {
        float[] point = {x, y};
        Matrix inverse = new Matrix();
        // With no matrix, or one that cannot be inverted such as a zero scale, the point is
        // returned as given.
        if (getData().matrix != null && getData().matrix.invert(inverse)) {
            inverse.mapPoints(point);
        }
        return point;
    }

    private static float distance(float x0, float y0, float x1, float y1) {
        return (float) Math.hypot(x1 - x0, y1 - y0);
    }

    private static float angle(float x0, float y0, float x1, float y1) {
        // Angles are in degrees from -180 to 180; a change across that boundary, such as 179 to
        // -179, gives -358, which turns the same as +2.
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }
}
