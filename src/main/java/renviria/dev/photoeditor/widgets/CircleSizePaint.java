/*
 * Renders a brush-tip preview: a filled circle whose radius, edge softness, colour and opacity
 * come from public fields and setters. On API 29 and up the constructor reads the colour attribute
 * and builds circlePaint; on older versions onDraw builds it lazily. Each onDraw recomputes the
 * blur from size and hardness, paints the circle into an offscreen bitmap over a solid background,
 * then draws that bitmap with alphaPaint. Setters only store the value and invalidate, so changes
 * show on the next draw.
 */
package renviria.dev.photoeditor.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import renviria.cut.paste.photo.editor.R;

public class CircleSizePaint extends View {

    public Paint bitmapPaint, circlePaint;
    public int screenWidth, screenHeight;
    public int color = Color.WHITE;
    /**
     * Circle radius in pixels; it also sets the stroke width and scales the blur radius.
     */
    public int size = 50;
    /**
     * Edge hardness as a percentage: 100 or more gives a sharp edge, lower values a wider blur.
     */
    public int hardness = 100;
    public boolean show = true;
    /**
     * Opacity from 0 to 255, applied to the whole rendered circle through bitmapPaint rather than
     * to circlePaint.
     */
    public int alphaPaint = 255;

    public CircleSizePaint(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleSizePaint(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            TypedArray typedArray = context.getTheme()
                    .obtainStyledAttributes(attrs, R.styleable.CircleSize, defStyleAttr, 0);
            loadAttributes(typedArray);
            typedArray.recycle();
        }
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        bitmapPaint = new Paint();

    }

    /**
     * Builds circlePaint from color, size and hardness; color is read only here, so later changes
     * to it don't reach the paint.
     */
    public final void initPaint() {
        circlePaint = new Paint();
        circlePaint.setColor(color);
        circlePaint.setAlpha(255);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setStrokeJoin(Paint.Join.ROUND);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        circlePaint.setStrokeWidth(size);
        // Blur radius shrinks as hardness rises: size 50 and hardness 60 give 50*40*1.8/200 = 18,
        // hardness 0 or below gives 50*0.9 = 45, and hardness 100 or size 0 removes the filter.
        if (hardness < 100 && size > 0) {
            if (hardness > 0) {
                circlePaint.setMaskFilter(new BlurMaskFilter(size * (100 - hardness) * 1.8f / 200, BlurMaskFilter.Blur.NORMAL));
            } else {
                circlePaint.setMaskFilter(new BlurMaskFilter(size * 1.8f / 2, BlurMaskFilter.Blur.NORMAL));
            }
        } else {
            circlePaint.setMaskFilter(null);
        }
    }

    public final void loadAttributes(TypedArray typedArray) {
        color = typedArray.getColor(R.styleable.CircleSize_circleColor, Color.WHITE);
        initPaint();
    }

    /**
     * Reapplies size and hardness to the existing circlePaint, so initPaint must have run first.
     */
    public final void updateBlur() {
        circlePaint.setStrokeWidth(size);
        if (hardness < 100 && size > 0) {
            if (hardness > 0) {
                circlePaint.setMaskFilter(new BlurMaskFilter(size * (100 - hardness) * 1.8f / 200, BlurMaskFilter.Blur.NORMAL));
            } else {
                circlePaint.setMaskFilter(new BlurMaskFilter(size * 1.8f / 2, BlurMaskFilter.Blur.NORMAL));
            }
        } else {
            circlePaint.setMaskFilter(null);
        }
    }

    public int getAlphaPaint() {
        return alphaPaint;
    }

    public void setAlphaPaint(int alphaPaint) {
        this.alphaPaint = alphaPaint;
        invalidate();
    }

    public void setHardness(int hardness) {
        this.hardness = hardness;
        invalidate();
    }

    public void setShow(boolean show) {
        this.show = show;
        invalidate();
    }

    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!show) {
            return;
        }
        // Covers devices below API 29, where the constructor skips initPaint.
        if (circlePaint == null) {
            initPaint();
        }
        updateBlur();
        // A separate layer lets alphaPaint fade the blurred circle as one unit over the
        // background.
        Bitmap bm = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);

        Path path = new Path();

        int width = getWidth();
        int height = getHeight();

        path.addCircle(width / 2f, height / 2f, size, Path.Direction.CW);
        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        c.drawPath(path, circlePaint);
        canvas.drawColor(getResources().getColor(R.color.gay_50));
        bitmapPaint.setAlpha(alphaPaint);
        canvas.drawBitmap(bm, 0, 0, bitmapPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches pass through to views beneath.
        return false;
    }
}
