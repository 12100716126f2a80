package tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The picture area of the editor's tool sheets and of the cut screen: it shows a bitmap fitted to
 * the view and, when asked, lets the finger paint a layer of the bitmap's size (a mask or brush
 * strokes, in bitmap pixels) or drag a crop rectangle over it.
 */
public class ImageCanvas extends View {

    public Bitmap image;
    /** Painted strokes, the size of image; null while painting is off. */
    public Bitmap layer;
    public Paint brush;
    public int layerAlpha = 255;
    public Runnable onStroke;
    /** The crop rectangle in bitmap pixels; null while cropping is off. */
    public RectF crop;
    public final Matrix matrix = new Matrix();
    public final Matrix inverse = new Matrix();

    private Canvas layerCanvas;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private final float[] point = new float[2];
    private float lastX;
    private float lastY;
    /** Crop corner being dragged: 0..3 clockwise from top-left, 4 moves the whole rectangle. */
    private int handle;

    public ImageCanvas(Context context) {
        this(context, null);
    }

    public ImageCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        dimPaint.setColor(0x99000000);
    }

    /** Shows a bitmap; a painted layer survives as long as the size stays the same. */
    public void setImage(Bitmap bitmap) {
        image = bitmap;
        if (brush != null && bitmap != null
                && (layer == null || layer.getWidth() != bitmap.getWidth() || layer.getHeight() != bitmap.getHeight())) {
            clearLayer();
        }
        if (crop != null && bitmap != null) {
            crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        invalidate();
    }

    /** Lets the finger paint with the given brush; the layer is drawn over the image at layerAlpha. */
    public void enablePainting(Paint brush, int layerAlpha, Runnable onStroke) {
        this.brush = brush;
        this.layerAlpha = layerAlpha;
        this.onStroke = onStroke;
        if (image != null) {
            clearLayer();
        }
    }

    public void clearLayer() {
        layer = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
        invalidate();
    }

    /** Shows a crop rectangle, first over the whole image, that the corners and the inside drag. */
    public void enableCrop() {
        crop = new RectF();
        if (image != null) {
            crop.set(0, 0, image.getWidth(), image.getHeight());
        }
    }

    private void fit() {
        matrix.reset();
        if (image != null && getWidth() > 0 && getHeight() > 0) {
            float scale = Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
            matrix.postScale(scale, scale);
            matrix.postTranslate((getWidth() - image.getWidth() * scale) / 2, (getHeight() - image.getHeight() * scale) / 2);
        }
        matrix.invert(inverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null || image.isRecycled()) {
            return;
        }
        fit();
        canvas.drawBitmap(image, matrix, paint);
        if (layer != null) {
            paint.setAlpha(layerAlpha);
            canvas.drawBitmap(layer, matrix, paint);
            paint.setAlpha(255);
        }
        if (crop != null) {
            RectF shown = new RectF();
            matrix.mapRect(shown, crop);
            Path outside = new Path();
            outside.setFillType(Path.FillType.EVEN_ODD);
            outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            outside.addRect(shown, Path.Direction.CW);
            canvas.drawPath(outside, dimPaint);
            canvas.drawRect(shown, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null || (layer == null && crop == null)) {
            return false;
        }
        fit();
        point[0] = event.getX();
        point[1] = event.getY();
        inverse.mapPoints(point);
        float x = point[0];
        float y = point[1];
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            handle = crop == null ? -1 : pickHandle(x, y);
        } else if (crop != null) {
            dragCrop(x - lastX, y - lastY);
        } else {
            layerCanvas.drawLine(lastX, lastY, x, y, brush);
        }
        if (action == MotionEvent.ACTION_UP && onStroke != null) {
            onStroke.run();
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** The corner within reach of the touch (a quarter of the shorter crop side), else a move. */
    private int pickHandle(float x, float y) {
        float reach = Math.min(crop.width(), crop.height()) / 4;
        float[][] corners = {{crop.left, crop.top}, {crop.right, crop.top}, {crop.right, crop.bottom}, {crop.left, crop.bottom}};
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - corners[i][0]) < reach && Math.abs(y - corners[i][1]) < reach) {
                return i;
            }
        }
        return 4;
    }

    /** Moves the picked corner (or the whole rectangle), keeping it inside the image and at least 8 px wide. */
    private void dragCrop(float dx, float dy) {
        float w = image.getWidth();
        float h = image.getHeight();
        if (handle == 4) {
            dx = Math.max(-crop.left, Math.min(dx, w - crop.right));
            dy = Math.max(-crop.top, Math.min(dy, h - crop.bottom));
            crop.offset(dx, dy);
            return;
        }
        if (handle == 0 || handle == 3) {
            crop.left = Math.max(0, Math.min(crop.left + dx, crop.right - 8));
        } else {
            crop.right = Math.min(w, Math.max(crop.right + dx, crop.left + 8));
        }
        if (handle == 0 || handle == 1) {
            crop.top = Math.max(0, Math.min(crop.top + dy, crop.bottom - 8));
        } else {
            crop.bottom = Math.min(h, Math.max(crop.bottom + dy, crop.top + 8));
        }
    }
}
