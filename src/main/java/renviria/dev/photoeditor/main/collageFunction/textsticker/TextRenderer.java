package renviria.dev.photoeditor.main.collageFunction.textsticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import o3.TextData;

/**
 * Lays out a text sticker: its lines centred on the origin, the text size a fraction of the
 * reference view width, so the screen and the exported image show the same layout.
 */
public class TextRenderer {

    public static void drawText(Canvas canvas, TextData data, int viewWidth) {
        Paint paint = paint(data, viewWidth);
        String[] lines = data.text.split("\n");
        float y = -paint.getFontSpacing() * lines.length / 2 - paint.ascent();
        for (String line : lines) {
            canvas.drawText(line, 0, y, paint);
            y += paint.getFontSpacing();
        }
    }

    /** The text's bounds (with a margin) around the origin. */
    public static RectF measure(TextData data, int viewWidth) {
        Paint paint = paint(data, viewWidth);
        float width = 0;
        String[] lines = data.text.split("\n");
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        float height = paint.getFontSpacing() * lines.length;
        float margin = paint.getTextSize() / 4;
        return new RectF(-width / 2 - margin, -height / 2 - margin, width / 2 + margin, height / 2 + margin);
    }

    private static Paint paint(TextData data, int viewWidth) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(data.color);
        paint.setTextSize(data.textSize * viewWidth);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setShadowLayer(paint.getTextSize() / 16, 0, 0, 0xFF000000);
        return paint;
    }
}
