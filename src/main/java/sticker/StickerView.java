package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import b8.BlurHelper;
import b8.BlurOptions;
import n3.StickerData;
import renviria.dev.photoeditor.main.collageFunction.textsticker.DecorateView;

/**
 * A bitmap sticker in the sticker container. The source bitmap (originalBitmap, or its colour
 * tint) goes through the sticker's effects (blur, motion blur, focal zoom) into the saved bitmap,
 * which is drawn at (left, top) under the sticker's matrix with the sticker's paint (its alpha),
 * on screen and in the exported image alike. A double tap asks the listener for a copy.
 */
public class StickerView extends DecorateView {

    public interface Listener {
        void onStickerSelected(StickerView stickerView);

        void onStickerCreated(Bitmap bitmap, Matrix matrix);

        void onStickerDeselected(StickerView stickerView);
    }

    /** The untinted source. */
    public Bitmap originalBitmap;
    /** The view the sticker's content is shown in. */
    public View contentView = this;
    /** The paint the saved bitmap is drawn with. */
    public Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap colorBitmap;
    private Bitmap savedBitmap;
    private final StickerData data;
    private final String tag;
    private final String filePath;
    private Listener listener;
    private boolean placed;

    /** savedData (nullable) brings back a sticker's matrix and effects. */
    public StickerView(Context context, Bitmap bitmap, StickerData savedData, Bitmap deleteIcon, Bitmap zoomIcon,
                       String tag, String filePath) {
        super(context, deleteIcon, zoomIcon);
        originalBitmap = colorBitmap = bitmap;
        data = savedData != null ? savedData : new StickerData();
        placed = savedData != null;
        this.tag = tag;
        this.filePath = filePath;
        paint.setAlpha(data.alpha);
        render();
    }

    /** The same sticker, made again for another context. */
    public StickerView copy(Context context) {
        StickerView sticker = new StickerView(context, colorBitmap, data, deleteIcon, zoomIcon, tag, filePath);
        sticker.originalBitmap = originalBitmap;
        return sticker;
    }

    @Override
    public StickerData getData() {
        return data;
    }

    @Override
    protected RectF getContentRect() {
        return new RectF(data.left, data.top, data.left + savedBitmap.getWidth(), data.top + savedBitmap.getHeight());
    }

    public void setStickerViewEditModeListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSelectionChanged(boolean selected) {
        if (listener != null) {
            if (selected) {
                listener.onStickerSelected(this);
            } else {
                listener.onStickerDeselected(this);
            }
        }
    }

    @Override
    protected void onTap(boolean wasSelected, boolean doubleTap) {
        if (doubleTap && listener != null) {
            listener.onStickerCreated(savedBitmap, new Matrix(data.matrix));
        }
    }

    @Override
    public void setMatrix(Matrix matrix) {
        placed = true;
        super.setMatrix(matrix);
    }

    /** A new sticker is first shown centred, at most half the view's smaller side. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!placed && w > 0 && h > 0) {
            placed = true;
            float width = savedBitmap.getWidth();
            float height = savedBitmap.getHeight();
            float scale = Math.min(1.0F, Math.min(w, h) / 2.0F / Math.max(width, height));
            data.matrix.setScale(scale, scale);
            data.matrix.postTranslate((w - width * scale) / 2, (h - height * scale) / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(data.matrix);
        canvas.drawBitmap(savedBitmap, data.left, data.top, paint);
        canvas.restore();
        drawControls(canvas);
    }

    public void refresh() {
        render();
        invalidate();
    }

    public void showControls() {
        controlsVisible = true;
        invalidate();
    }

    public void hideControls() {
        controlsVisible = false;
        invalidate();
    }

    /** Turns the sticker by degrees round the middle of the view. */
    public void rotate(float degrees) {
        data.matrix.postRotate(degrees, getWidth() / 2.0F, getHeight() / 2.0F);
        invalidate();
    }

    /** Mirrors the sticker left to right about the middle of the view. */
    public void flip() {
        data.matrix.postScale(-1.0F, 1.0F, getWidth() / 2.0F, getHeight() / 2.0F);
        invalidate();
    }

    public Bitmap getSavedStickerBitmap() {
        return savedBitmap;
    }

    /** Replaces the source (after the eraser, the skew or the blur tool); the tint is kept in it. */
    public void setBitmapSticker(Bitmap bitmap) {
        originalBitmap = colorBitmap = bitmap;
        refresh();
    }

    /** Sets every effect at once (all zero once an edited bitmap has them baked in). */
    public void setTransform(float motionBlurDistance, float motionBlurAngle, int blur, int focalZoomVertical,
                             int focalZoomHorizontal) {
        data.motionBlurDistance = motionBlurDistance;
        data.motionBlurAngle = motionBlurAngle;
        data.blur = blur;
        data.focalZoomVertical = focalZoomVertical;
        data.focalZoomHorizontal = focalZoomHorizontal;
        refresh();
    }

    public int getBitmapAlpha() {
        return data.alpha;
    }

    public void setBitmapAlpha(int alpha) {
        data.alpha = alpha;
        paint.setAlpha(alpha);
        invalidate();
    }

    public int getBlurSticker() {
        return data.blur;
    }

    public void setBlurSticker(int radius) {
        data.blur = radius;
        refresh();
    }

    public float getMotionBlurDistance() {
        return data.motionBlurDistance;
    }

    public float getMotionBlurAngle() {
        return data.motionBlurAngle;
    }

    /** distance and angle 0..100: a streak up to a quarter of the sticker's size, at 0..360 degrees. */
    public void setMotionBlur(float distance, float angle) {
        data.motionBlurDistance = distance;
        data.motionBlurAngle = angle;
        refresh();
    }

    public int getFocalZoomVertical() {
        return data.focalZoomVertical;
    }

    public int getFocalZoomHorizontal() {
        return data.focalZoomHorizontal;
    }

    /** vertical and horizontal 0..100: a zoom blur towards the centre, up to 30 % along each axis. */
    public void setFocalZoom(int vertical, int horizontal) {
        data.focalZoomVertical = vertical;
        data.focalZoomHorizontal = horizontal;
        refresh();
    }

    public int getColorStickerIndex() {
        return data.colorIndex;
    }

    public void setColorStickerIndex(int index) {
        data.colorIndex = index;
    }

    /** The tinted source, made from originalBitmap. */
    public void setColorBitmap(Bitmap bitmap) {
        colorBitmap = bitmap;
        refresh();
    }

    private void render() {
        Bitmap bitmap = colorBitmap;
        if (data.blur > 0) {
            BlurOptions options = new BlurOptions();
            options.width = bitmap.getWidth();
            options.height = bitmap.getHeight();
            options.radius = data.blur;
            bitmap = BlurHelper.blur(getContext(), bitmap, options);
        }
        if (data.motionBlurDistance > 0) {
            double angle = Math.toRadians(data.motionBlurAngle * 3.6);
            float length = data.motionBlurDistance / 100 * Math.max(bitmap.getWidth(), bitmap.getHeight()) / 4;
            bitmap = streak(bitmap, (float) Math.cos(angle) * length, (float) Math.sin(angle) * length, 0, 0, -0.5F);
        }
        if (data.focalZoomVertical > 0 || data.focalZoomHorizontal > 0) {
            bitmap = streak(bitmap, 0, 0, data.focalZoomHorizontal * 0.003F, data.focalZoomVertical * 0.003F, 0);
        }
        savedBitmap = bitmap;
    }

    /**
     * Averages, for each pixel p, 12 samples at p + t * (dx + (c - p).x * zoomX, dy + (c - p).y * zoomY),
     * t from start to start + 1, c the centre: a straight streak (dx, dy) or a zoom towards c.
     */
    private static Bitmap streak(Bitmap src, float dx, float dy, float zoomX, float zoomY, float start) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        int samples = 12;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float a = 0;
                float r = 0;
                float g = 0;
                float b = 0;
                for (int k = 0; k < samples; k++) {
                    float t = start + k / (float) (samples - 1);
                    int sx = Math.round(x + t * (dx + (w / 2.0F - x) * zoomX));
                    int sy = Math.round(y + t * (dy + (h / 2.0F - y) * zoomY));
                    if (sx >= 0 && sy >= 0 && sx < w && sy < h) {
                        int c = in[sy * w + sx];
                        float alpha = c >>> 24;
                        a += alpha;
                        r += ((c >> 16) & 0xFF) * alpha;
                        g += ((c >> 8) & 0xFF) * alpha;
                        b += (c & 0xFF) * alpha;
                    }
                }
                out[y * w + x] = a == 0 ? 0 : Math.round(a / samples) << 24 | Math.round(r / a) << 16
                        | Math.round(g / a) << 8 | Math.round(b / a);
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }
}
