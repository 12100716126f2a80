package overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import crop.CropManager;
import renviria.cut.paste.photo.editor.R;

/**
 * The watermark over the editor's canvas: the text of the item chosen in the editor's watermark
 * list, at the bottom right of the shown photo (placed from its offset and shown width and the
 * bitmap's aspect). A tap on the text makes it active, which shows its close button; the close
 * button calls the close listener. The export draws the same text at the same place.
 */
public class CropOverlayView extends View {

    public interface OnCloseListener {
        void onClose();
    }

    public final FragmentActivity activity;
    public final RectF photo;
    public boolean active;
    public final OnCloseListener onClose;
    /** The watermark text; null: no watermark chosen. */
    public String waterMarkText;
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint closePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF textBounds = new RectF();
    private final RectF closeBounds = new RectF();

    public CropOverlayView(FragmentActivity activity, Bitmap bitmap, float offsetX, float offsetY, float displayWidth,
                           boolean active, OnCloseListener onClose) {
        super(activity);
        this.activity = activity;
        this.active = active;
        this.onClose = onClose;
        photo = new RectF(offsetX, offsetY, offsetX + displayWidth, offsetY + displayWidth * bitmap.getHeight() / bitmap.getWidth());
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(Math.max(12, displayWidth / 20));
        textPaint.setShadowLayer(2, 1, 1, Color.BLACK);
        closePaint.setColor(Color.RED);
        closePaint.setStrokeWidth(textPaint.getTextSize() / 8);
        refresh();
    }

    public boolean isActive() {
        return active;
    }

    /** Reads the choice of the editor's watermark list again. */
    public void refresh() {
        RecyclerView list = activity.findViewById(R.id.recyclerView_Watermark);
        CropManager adapter = list == null ? null : (CropManager) list.getAdapter();
        int position = adapter == null ? -1 : adapter.getSelectedPosition();
        waterMarkText = position < 0 ? null : adapter.getItem(position).tag;
        if (waterMarkText != null) {
            float margin = photo.width() / 40;
            float width = textPaint.measureText(waterMarkText);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            textBounds.set(photo.right - margin - width, photo.bottom - margin - metrics.descent + metrics.ascent,
                    photo.right - margin, photo.bottom - margin);
            float r = textPaint.getTextSize() / 2;
            closeBounds.set(textBounds.right - r, textBounds.top - 2 * r, textBounds.right + r, textBounds.top);
        }
        invalidate();
    }

    public boolean isHidden() {
        return getVisibility() != VISIBLE;
    }

    public void hide() {
        setHidden(true);
    }

    public void setHidden(boolean hidden) {
        setVisibility(hidden ? INVISIBLE : VISIBLE);
    }

    public boolean isWaterMarkRemoved() {
        return waterMarkText == null;
    }

    public String getWaterMarkText() {
        return waterMarkText;
    }

    /** The left end of the text's baseline, in the canvas's coordinates. */
    public float getWaterMarkPositionX() {
        return textBounds.left;
    }

    public float getWaterMarkPositionY() {
        return textBounds.bottom - textPaint.getFontMetrics().descent;
    }

    public Paint getWaterMarkTextPaint() {
        return textPaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (waterMarkText == null) {
            return;
        }
        canvas.drawText(waterMarkText, getWaterMarkPositionX(), getWaterMarkPositionY(), textPaint);
        if (active) {
            canvas.drawCircle(closeBounds.centerX(), closeBounds.centerY(), closeBounds.width() / 2, closePaint);
            float d = closeBounds.width() / 5;
            closePaint.setColor(Color.WHITE);
            canvas.drawLine(closeBounds.centerX() - d, closeBounds.centerY() - d, closeBounds.centerX() + d, closeBounds.centerY() + d, closePaint);
            canvas.drawLine(closeBounds.centerX() - d, closeBounds.centerY() + d, closeBounds.centerX() + d, closeBounds.centerY() - d, closePaint);
            closePaint.setColor(Color.RED);
        }
    }

    /** Takes only touches on the text and, while active, on its close button. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (waterMarkText == null || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (active && closeBounds.contains(event.getX(), event.getY())) {
            onClose.onClose();
            return true;
        }
        if (textBounds.contains(event.getX(), event.getY())) {
            active = !active;
            invalidate();
            return true;
        }
        return false;
    }
}
