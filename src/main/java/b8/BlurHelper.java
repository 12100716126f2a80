/*
 * Makes a blurred copy of a bitmap. It scales the source to options.width by options.height, takes
 * a mutable ARGB_8888 copy and splits its pixels into four float planes: alpha, then red, green
 * and blue premultiplied by alpha. Each plane gets three horizontal-then-vertical box passes, and
 * the planes are divided back by alpha and packed into the copy. A radius of zero or less returns
 * the scaled copy unblurred.
 */
package b8;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurred copies of bitmaps: three box-blur passes in each direction (close to a gaussian), on
 * premultiplied colours so transparent edges do not darken.
 */
public class BlurHelper {

    public static Bitmap blur(Context context, Bitmap src, BlurOptions options) {
        Bitmap scaled = Bitmap.createScaledBitmap(src, options.width, options.height, true);
        Bitmap out = scaled.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth();
        int h = out.getHeight();
        // The radius is capped at the longer side, e.g. radius 500 on a 200x100 copy becomes 200.
        int radius = Math.min(options.radius, Math.max(w, h));
        if (radius <= 0) {
            return out;
        }
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        float[][] channels = new float[4][w * h];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // Plane 0 keeps alpha as 0..255, while colours are scaled by alpha/255, e.g. alpha 128
            // and red 200 store about 100.4.
            float a = (c >>> 24) / 255.0F;
            channels[0][i] = c >>> 24;
            channels[1][i] = ((c >> 16) & 0xFF) * a;
            channels[2][i] = ((c >> 8) & 0xFF) * a;
            channels[3][i] = (c & 0xFF) * a;
        }
        // The radius is split across the three passes, e.g. 9 gives 3, and 2 still gives 1.
        int boxRadius = Math.max(1, radius / 3);
        for (float[] channel : channels) {
            for (int pass = 0; pass < 3; pass++) {
                // A horizontal pass has rows of length w with step 1, w apart; the vertical pass
                // has columns of length h with step w, 1 apart.
                boxBlur(channel, w, h, boxRadius, 1, w);
                boxBlur(channel, h, w, boxRadius, w, 1);
            }
        }
        for (int i = 0; i < pixels.length; i++) {
            float a = channels[0][i];
            // Dividing by alpha undoes the premultiply; where alpha blurred to 0 the colour is set
            // to 0.
            float k = a > 0 ? 255.0F / a : 0;
            pixels[i] = (clamp(a) << 24) | (clamp(channels[1][i] * k) << 16)
                    | (clamp(channels[2][i] * k) << 8) | clamp(channels[3][i] * k);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Averages each run of `length` values (step `step`) over a window of 2 * radius + 1, the
     * edge values repeated; `lines` runs, `lineStep` apart.
     */
    private static void boxBlur(float[] data, int length, int lines, int radius, int step, int lineStep) {
        // The run is copied first because data is overwritten in place while the sliding sum still
        // needs the old values.
        float[] line = new float[length];
        float window = 2 * radius + 1;
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < length; i++) {
                line[i] = data[base + i * step];
            }
            float sum = 0;
            for (int i = -radius; i <= radius; i++) {
                // The first window is centred on index 0 with clamped indices, e.g. radius 1 sums
                // line[0] + line[0] + line[1].
                sum += line[Math.max(0, Math.min(length - 1, i))];
            }
            for (int i = 0; i < length; i++) {
                data[base + i * step] = sum / window;
                // The window slides by one, adding the value entering on the right and dropping
                // the one leaving on the left. With radius 1 at i = 0 it adds line[2] and drops
                // line[0], giving line[0] + line[1] + line[2] for i = 1.
                sum += line[Math.min(length - 1, i + radius + 1)] - line[Math.max(0, i - radius)];
            }
        }
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
