package r3;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;

import renviria.cut.paste.photo.editor.R;
import tools.EffectTool;

/**
 * The glitch tool: splits the colour channels, shifts horizontal slices, darkens scan lines or adds
 * noise, as strong as the intensity bar says. The random parts use a fixed seed, so the preview is
 * what Apply hands on.
 */
public class GlitchFragment extends EffectTool {

    @Override
    protected void setUp() {
        addOptions(R.array.fe_tool_glitches);
        addSeekBar(0, R.string.fe_tool_intensity, 100, 50);
    }

    @Override
    protected Bitmap process(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int level = seekBars[0].getProgress();
        int[] in = new int[w * h];
        source.getPixels(in, 0, w, 0, 0, w, h);
        int[] out = in.clone();
        Random random = new Random(7);
        if (selected == 0) {
            // Red comes from the left and blue from the right, up to a quarter of the width.
            int d = w * level / 400;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int c = in[y * w + x];
                    int red = Color.red(in[y * w + Math.max(0, x - d)]);
                    int blue = Color.blue(in[y * w + Math.min(w - 1, x + d)]);
                    out[y * w + x] = Color.argb(Color.alpha(c), red, Color.green(c), blue);
                }
            }
        } else if (selected == 1) {
            // Bands up to a twentieth of the height, each shifted sideways (wrapping) by up to half the width.
            int most = w * level / 200;
            for (int y = 0; y < h; ) {
                int band = 1 + random.nextInt(Math.max(1, h / 20));
                int shift = random.nextInt(2 * most + 1) - most;
                for (int row = y; row < Math.min(h, y + band); row++) {
                    for (int x = 0; x < w; x++) {
                        out[row * w + x] = in[row * w + Math.floorMod(x - shift, w)];
                    }
                }
                y += band;
            }
        } else {
            int line = Math.max(1, h / 200);
            int amplitude = level * 255 / 200;
            for (int i = 0; i < out.length; i++) {
                int c = in[i];
                int r = Color.red(c);
                int g = Color.green(c);
                int b = Color.blue(c);
                if (selected == 2 && (i / w / line) % 2 == 1) {
                    // Every other line darkened, up to 60 %.
                    float keep = 1 - level * 0.006f;
                    r *= keep;
                    g *= keep;
                    b *= keep;
                } else if (selected == 3) {
                    int noise = random.nextInt(2 * amplitude + 1) - amplitude;
                    r = Math.max(0, Math.min(255, r + noise));
                    g = Math.max(0, Math.min(255, g + noise));
                    b = Math.max(0, Math.min(255, b + noise));
                }
                out[i] = Color.argb(Color.alpha(c), r, g, b);
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }
}
