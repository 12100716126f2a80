/*
 * setUp configures the brush, painting and three bars. process copies the source and lists the
 * indices of painted pixels. It then draws squares copied from the untouched source at random
 * subject points, shifted along the angle. With no layer or no paint, the copy is returned
 * unchanged.
 */
package dispersion;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Random;

import renviria.cut.paste.photo.editor.R;
import tools.ToolFragment;

/**
 * The dispersion tool: the finger paints over the subject, and squares of the subject fly off it
 * as particles in the chosen direction (degrees), as many as the amount bar says and as big as the
 * size bar says. The scatter uses a fixed seed, so the preview is what Apply hands on.
 */
public class DispersionFragment extends ToolFragment {

    public SelectionListener listener;
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface SelectionListener {
        /**
         * Both callbacks have empty defaults, so a listener may implement only the one it needs.
         */
        default void onBitmapApplied(Bitmap bitmap) {
        }

        default void onCancelled() {
        }
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void setUp() {
        brush.setColor(0xFFFF3030);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        canvas.enablePainting(brush, 90, this::render);
        // Amount runs 0..100 and starts at 50, i.e. 1000 particles.
        addSeekBar(0, R.string.fe_tool_amount, 100, 50);
        addSeekBar(1, R.string.fe_tool_angle, 360, 0);
        addSeekBar(2, R.string.fe_tool_size, 100, 30);
    }

    @Override
    protected Bitmap process(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        // The stroke width follows the image, 6% of its longer side, e.g. 90 px for 1500 px.
        brush.setStrokeWidth(Math.max(w, h) * 0.06f);
        Bitmap out = source.copy(Bitmap.Config.ARGB_8888, true);
        if (canvas.layer == null) {
            return out;
        }
        int[] mask = new int[w * h];
        canvas.layer.getPixels(mask, 0, w, 0, 0, w, h);
        // Only the first count entries are valid painted-pixel indices.
        int[] subject = new int[mask.length];
        int count = 0;
        for (int i = 0; i < mask.length; i++) {
            if (mask[i] >>> 24 != 0) {
                subject[count++] = i;
            }
        }
        if (count == 0) {
            return out;
        }
        int particles = seekBars[0].getProgress() * 20;
        double angle = Math.toRadians(seekBars[1].getProgress());
        // Multiplying before dividing keeps precision, e.g. long side 2000 at progress 30 gives
        // 2000*30/2000 = 30 px squares, never under 1.
        int size = Math.max(1, Math.max(w, h) * seekBars[2].getProgress() / 2000);
        float reach = Math.max(w, h) / 2f;
        Canvas draw = new Canvas(out);
        // Angle and size use no random draws, so changing them moves the same particles instead of
        // picking new ones.
        Random random = new Random(7);
        for (int i = 0; i < particles; i++) {
            int at = subject[random.nextInt(count)];
            int x = at % w;
            int y = at / w;
            // Two uniform floats multiplied together skew distances toward 0. Most particles stay
            // near the subject, and none goes beyond half the longer side.
            float distance = reach * random.nextFloat() * random.nextFloat();
            // Angle 0 moves right; 90 degrees gives a positive dy, which is downward in bitmap
            // coordinates.
            int dx = (int) (distance * Math.cos(angle));
            int dy = (int) (distance * Math.sin(angle));
            // Particles are read from source, not out, so they copy original pixels and never
            // earlier particles.
            draw.drawBitmap(source, new Rect(x, y, x + size, y + size), new Rect(x + dx, y + dy, x + dx + size, y + dy + size), null);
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
