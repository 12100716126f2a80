package tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import renviria.cut.paste.photo.editor.R;

/**
 * The motion-blur tool: smears the photo along a direction (angle bar, degrees) over a distance
 * (distance bar, up to a fifth of the longer side).
 */
public class MotionFragment extends EffectTool {

    /** How the motion, effect-blur, glitch and pip tools answer. */
    public interface Listener {
        void onBitmapResult(Bitmap bitmap);

        void onCancelled();
    }

    public static MotionFragment newInstance() {
        return new MotionFragment();
    }

    @Override
    protected void setUp() {
        addSeekBar(0, R.string.fe_tool_distance, 100, 30);
        addSeekBar(1, R.string.fe_tool_angle, 360, 0);
    }

    @Override
    protected Bitmap process(Bitmap source) {
        float distance = Math.max(source.getWidth(), source.getHeight()) / 5f * seekBars[0].getProgress() / 100f;
        double angle = Math.toRadians(seekBars[1].getProgress());
        return smear(source, distance * (float) Math.cos(angle), distance * (float) Math.sin(angle), 1);
    }

    /**
     * The average of copies of the source spread evenly from -d/2 to +d/2 and scaled from 1 to
     * zoom about the centre: drawing copy i at alpha 1/(i+1) over the first i keeps a running mean.
     */
    public static Bitmap smear(Bitmap source, float dx, float dy, float zoom) {
        int steps = (int) Math.max(1, Math.min(24, Math.max(Math.hypot(dx, dy), (zoom - 1) * source.getWidth()) / 2));
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (int i = 0; i < steps; i++) {
            float t = steps == 1 ? 0.5f : (float) i / (steps - 1);
            float scale = 1 + (zoom - 1) * t;
            canvas.save();
            canvas.translate((t - 0.5f) * dx, (t - 0.5f) * dy);
            canvas.scale(scale, scale, source.getWidth() / 2f, source.getHeight() / 2f);
            paint.setAlpha(255 / (i + 1));
            canvas.drawBitmap(source, 0, 0, paint);
            canvas.restore();
        }
        return out;
    }
}
