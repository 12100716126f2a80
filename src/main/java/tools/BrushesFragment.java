package tools;

import android.graphics.BlurMaskFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import renviria.cut.paste.photo.editor.R;

/**
 * The brushes tool: the finger paints strokes over the photo with a neon (glowing), plain or
 * dotted brush, in the colour of the hue bar and as wide as the size bar says; the choice holds
 * for the strokes that follow.
 */
public class BrushesFragment extends ToolFragment {

    public Listener listener;
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface Listener {
        default void onBitmapApplied(Bitmap bitmap) {
        }

        default void onCancelled() {
        }
    }

    public static BrushesFragment newInstance() {
        return new BrushesFragment();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void setUp() {
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        canvas.enablePainting(brush, 255, this::render);
        addOptions(R.array.fe_tool_brushes);
        addSeekBar(0, R.string.fe_tool_size, 100, 20);
        addSeekBar(1, R.string.fe_tool_colour, 360, 300);
    }

    @Override
    protected Bitmap process(Bitmap source) {
        float width = Math.max(source.getWidth(), source.getHeight()) * (1 + seekBars[0].getProgress()) / 1000f;
        brush.setStrokeWidth(width);
        brush.setColor(Color.HSVToColor(new float[]{seekBars[1].getProgress(), 1, 1}));
        brush.setMaskFilter(selected == 0 ? new BlurMaskFilter(width, BlurMaskFilter.Blur.SOLID) : null);
        brush.setPathEffect(selected == 2 ? new DashPathEffect(new float[]{0, width * 2}, 0) : null);
        Bitmap out = source.copy(Bitmap.Config.ARGB_8888, true);
        if (canvas.layer != null) {
            new Canvas(out).drawBitmap(canvas.layer, 0, 0, null);
        }
        return out;
    }

    @Override
    protected void deliver(Bitmap result) {
        listener.onBitmapApplied(result);
    }

    @Override
    protected void cancelled() {
        listener.onCancelled();
    }
}
