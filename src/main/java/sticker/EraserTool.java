/*
 * Works on source, a mutable copy of the sticker's saved bitmap, and draws it with the sticker's
 * matrix and offset after a view-level zoom. Each brush dab runs a touch point back through that
 * same chain into bitmap pixels. In every mode other than 3 and 4 the brush erases. Each
 * ACTION_DOWN outside mode 4 pushes a snapshot for undo and clears redo; the listener hears when
 * either becomes available or unavailable. Call release() when closing, to show the sticker again
 * and put the photo's matrix back.
 */
package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import n3.StickerData;

/**
 * Edits a sticker's pixels over the sticker (which is hidden meanwhile): mode 2 erases, mode 3
 * restores the pixels the sticker had when the tool opened, both with a round brush of the
 * eraser size (screen pixels) whose edge softens as the hardness (0..100) drops; mode 4 pans
 * (one finger) and zooms (two fingers) the sticker together with the photo under it. Each stroke
 * can be undone and redone.
 */
public class EraserTool extends View {

    /**
     * notifyState calls these only when availability changes, except on registration, when both
     * states are reported.
     */
    public interface Listener {
        void onUndoAvailable();

        void onUndoUnavailable();

        void onRedoAvailable();

        void onRedoUnavailable();
    }

    /**
     * Each snapshot is a full ARGB_8888 copy of the bitmap; past this count the oldest is dropped.
     */
    private static final int MAX_HISTORY = 10;

    private final StickerView sticker;
    /**
     * Never drawn on, so mode 3 can always paint back the pixels the tool started with.
     */
    private final Bitmap original;
    private Bitmap source;
    /**
     * Whole-bitmap snapshots; undo and redo move source between the stacks instead of copying it.
     */
    private final ArrayList<Bitmap> undoStack = new ArrayList<>();
    private final ArrayList<Bitmap> redoStack = new ArrayList<>();
    /**
     * Mode 4's pan and zoom, in view pixels, applied outside the sticker's matrix; the same deltas
     * go to pipMatrix.
     */
    private final Matrix zoom = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Listener listener;
    private boolean undoAvailable;
    private boolean redoAvailable;
    private int mode = 2;
    private int sizeEraser = 50;
    private int hardness = 50;
    private Matrix pipMatrix;
    /**
     * A copy taken in setPipMatrix, so release can undo every mode-4 move of the photo.
     */
    private Matrix pipStartMatrix;
    private View pipView;
    private float lastX;
    private float lastY;
    private float lastSpacing;
    /**
     * -1 means there is no baseline; the next event only records positions.
     */
    private int lastPointerCount = -1;

    public EraserTool(Context context, StickerView sticker) {
        super(context);
        this.sticker = sticker;
        original = sticker.getSavedStickerBitmap();
        // A mutable copy, so the dabs never touch original.
        source = original.copy(Bitmap.Config.ARGB_8888, true);
        // Hidden so only this view's working copy shows.
        sticker.setVisibility(INVISIBLE);
    }

    public void setUndoRedoStageChangeListener(Listener listener) {
        this.listener = listener;
        // true reports both states even though nothing has changed yet.
        notifyState(true);
    }

    /** The photo's matrix: mode 4 moves it along with the sticker until release(). */
    public void setPipMatrix(Matrix matrix) {
        pipMatrix = matrix;
        pipStartMatrix = new Matrix(matrix);
    }

    /** The view that draws the photo with the pip matrix. */
    public void setPipView(View view) {
        pipView = view;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getSizeEraser() {
        return sizeEraser;
    }

    public void setSizeEraser(int size) {
        sizeEraser = size;
    }

    public int getHardness() {
        return hardness;
    }

    public void setHardnessEraser(int hardness) {
        this.hardness = hardness;
    }

    public int getBitmapAlpha() {
        return paint.getAlpha();
    }

    public void setBitmapAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidate();
    }

    public Bitmap getSourceBitmap() {
        return source;
    }

    public void undo() {
        if (!undoStack.isEmpty()) {
            // The current bitmap itself moves to the redo stack; undo makes no copy.
            redoStack.add(source);
            source = undoStack.remove(undoStack.size() - 1);
            notifyState(false);
            invalidate();
        }
    }

    public void redo() {
        if (!redoStack.isEmpty()) {
            undoStack.add(source);
            source = redoStack.remove(redoStack.size() - 1);
            notifyState(false);
            invalidate();
        }
    }

    /** Puts the photo's matrix back, shows the sticker again and drops the history. */
    public void release() {
        if (pipMatrix != null) {
            pipMatrix.set(pipStartMatrix);
            if (pipView != null) {
                pipView.invalidate();
            }
        }
        sticker.setVisibility(VISIBLE);
        // Only the history is dropped; the edited bitmap stays available through getSourceBitmap.
        undoStack.clear();
        redoStack.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        StickerData data = sticker.getData();
        canvas.save();
        // Order: zoom, then the sticker's matrix, then the left/top offset, the same chain brush
        // inverts.
        canvas.concat(zoom);
        canvas.concat(data.getMatrix());
        canvas.drawBitmap(source, data.left, data.top, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (mode == 4) {
            pan(event, action);
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            // The snapshot is taken before the first dab, so one undo returns to the state before
            // the whole stroke.
            undoStack.add(source.copy(Bitmap.Config.ARGB_8888, true));
            // The eleventh snapshot pushes out the oldest.
            if (undoStack.size() > MAX_HISTORY) {
                undoStack.remove(0);
            }
            redoStack.clear();
            notifyState(false);
            brush(x, y);
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Dabs are spaced an eighth of the brush size apart, at least 1 px; e.g. size 50 gives
            // steps of 6.25, so a 25 px move lays 4 dabs. No movement gives 0 dabs.
            float step = Math.max(1.0F, sizeEraser / 8.0F);
            int count = (int) Math.ceil(Math.hypot(x - lastX, y - lastY) / step);
            for (int i = 1; i <= count; i++) {
                brush(lastX + (x - lastX) * i / count, lastY + (y - lastY) * i / count);
            }
        }
        // Kept for every event, so the first MOVE interpolates from the DOWN point.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** One dab of the brush at (x, y), view coordinates. */
    private void brush(float x, float y) {
        StickerData data = sticker.getData();
        // Built in the same order as onDraw: bitmap offset, then the sticker's matrix, then zoom;
        // its inverse takes view pixels to bitmap pixels.
        Matrix toView = new Matrix(data.getMatrix());
        toView.preTranslate(data.left, data.top);
        toView.postConcat(zoom);
        Matrix toBitmap = new Matrix();
        toView.invert(toBitmap);
        float[] point = {x, y};
        toBitmap.mapPoints(point);
        // The screen-pixel brush size is converted to bitmap pixels; e.g. size 50 at a total scale
        // of 2 gives a radius of 12.5.
        float radius = Math.max(1.0F, toBitmap.mapRadius(sizeEraser / 2.0F));
        // Share of the radius that stays fully opaque before the fade to the rim; e.g. hardness 50
        // is solid to half the radius. Negative values count as 0, and the share stays under 1.
        float edge = Math.min(0.99F, Math.max(0, hardness) / 100.0F);
        Shader brush = new RadialGradient(point[0], point[1], radius, new int[]{0xFF000000, 0xFF000000, 0},
                new float[]{0, edge, 1}, Shader.TileMode.CLAMP);
        Paint dab = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Restore draws the original's pixels, masked by the brush's alpha, over source; the
        // shader works in bitmap pixels, so each original pixel lands at its own coordinates,
        // partly blended at a soft edge.
        if (mode == 3) {
            dab.setShader(new ComposeShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP),
                    brush, PorterDuff.Mode.DST_IN));
        } else {
            dab.setShader(brush);
            // DST_OUT removes as much of source's alpha as the brush has at each pixel.
            dab.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }
        new Canvas(source).drawCircle(point[0], point[1], radius, dab);
    }

    /** Mode 4: the pointers' centre moves, their spacing zooms; the photo follows. */
    private void pan(MotionEvent event, int action) {
        int count = event.getPointerCount();
        float x = 0;
        float y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i) / count;
            y += event.getY(i) / count;
        }
        // Only the first two pointers set the spacing, and a single pointer gives 0, so no scaling
        // happens with one finger.
        float spacing = count > 1 ? (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0)) : 0;
        // A change in the number of fingers only records a new baseline, so the sticker does not
        // jump when a finger is added or lifted.
        if (action == MotionEvent.ACTION_MOVE && count == lastPointerCount) {
            Matrix delta = new Matrix();
            delta.setTranslate(x - lastX, y - lastY);
            if (count > 1 && lastSpacing > 0) {
                // Scales about the current centre by the ratio of spacings; e.g. fingers going
                // from 200 to 250 px apart zoom by 1.25.
                delta.postScale(spacing / lastSpacing, spacing / lastSpacing, x, y);
            }
            zoom.postConcat(delta);
            if (pipMatrix != null) {
                // The photo gets the same delta, so sticker and photo stay aligned.
                pipMatrix.postConcat(delta);
                if (pipView != null) {
                    pipView.invalidate();
                }
            }
            invalidate();
        }
        lastX = x;
        lastY = y;
        lastSpacing = spacing;
        boolean down = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN;
        // UP, POINTER_UP and CANCEL clear the count; on POINTER_UP the event still counts the
        // lifting finger, so the next MOVE must rebuild the baseline.
        lastPointerCount = down || action == MotionEvent.ACTION_MOVE ? count : -1;
    }

    private void notifyState(boolean always) {
        boolean undo = !undoStack.isEmpty();
        boolean redo = !redoStack.isEmpty();
        if (listener != null) {
            // Outside registration, a listener call happens only when a state flips.
            if (always || undo != undoAvailable) {
                if (undo) {
                    listener.onUndoAvailable();
                } else {
                    listener.onUndoUnavailable();
                }
            }
            if (always || redo != redoAvailable) {
                if (redo) {
                    listener.onRedoAvailable();
                } else {
                    listener.onRedoUnavailable();
                }
            }
        }
        undoAvailable = undo;
        redoAvailable = redo;
    }
}
