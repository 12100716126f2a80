package r3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import renviria.cut.paste.photo.editor.R;
import tools.EffectTool;

/**
 * The picture-in-picture tool: the photo blurred as the background, with a sharp, white-framed
 * copy of it in the middle, from half to 95 % of the size (size bar) over a blur as strong as the
 * blur bar says.
 */
public class PipFragment extends EffectTool {

    @Override
    protected void setUp() {
        addSeekBar(0, R.string.fe_tool_size, 100, 50);
        addSeekBar(1, R.string.fe_tool_blur, 100, 60);
    }

    @Override
    protected Bitmap process(Bitmap source) {
        Bitmap out = blur(source, seekBars[1].getProgress()).copy(Bitmap.Config.ARGB_8888, true);
        float scale = 0.5f + seekBars[0].getProgress() * 0.0045f;
        float w = source.getWidth() * scale;
        float h = source.getHeight() * scale;
        RectF inner = new RectF((source.getWidth() - w) / 2, (source.getHeight() - h) / 2, 0, 0);
        inner.right = inner.left + w;
        inner.bottom = inner.top + h;
        Canvas canvas = new Canvas(out);
        Paint frame = new Paint();
        frame.setColor(Color.WHITE);
        float border = Math.min(w, h) / 40;
        canvas.drawRect(inner.left - border, inner.top - border, inner.right + border, inner.bottom + border, frame);
        canvas.drawBitmap(source, null, inner, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
