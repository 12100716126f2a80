package state;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import renviria.cut.paste.photo.editor.R;
import tools.EffectTool;
import tools.MotionFragment;

/**
 * The effect-blur tool: blurs the whole photo, or all but a sharp centre (focus), or zooms it out
 * from the centre, as strong as the strength bar says.
 */
public class ToolState extends EffectTool {

    public static ToolState newInstance() {
        return new ToolState();
    }

    /** Whether the tool is still in the editor. */
    public boolean isActive() {
        return isAdded();
    }

    @Override
    protected void setUp() {
        addOptions(R.array.fe_tool_blur_effects);
        addSeekBar(0, R.string.fe_tool_strength, 100, 50);
    }

    @Override
    protected Bitmap process(Bitmap source) {
        int strength = seekBars[0].getProgress();
        if (selected == 2) {
            return MotionFragment.smear(source, 0, 0, 1 + strength / 300f);
        }
        Bitmap out = blur(source, strength).copy(Bitmap.Config.ARGB_8888, true);
        if (selected == 1) {
            // The sharp photo, fading out from the middle of the shorter side, over the blur.
            Bitmap sharp = source.copy(Bitmap.Config.ARGB_8888, true);
            sharp.setHasAlpha(true);
            float cx = source.getWidth() / 2f;
            float cy = source.getHeight() / 2f;
            Paint fade = new Paint();
            fade.setShader(new RadialGradient(cx, cy, Math.min(cx, cy), new int[]{Color.BLACK, Color.BLACK, Color.TRANSPARENT},
                    new float[]{0, 0.6f, 1}, Shader.TileMode.CLAMP));
            fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            new Canvas(sharp).drawPaint(fade);
            new Canvas(out).drawBitmap(sharp, 0, 0, null);
        }
        return out;
    }
}
