package com.commit451.nativestackblur;

import android.graphics.Bitmap;

/**
 * Replacement for NativeStackBlur (not served): a box blur in Java, rows then columns, on a copy.
 */
public class NativeStackBlur {

    public static Bitmap process(Bitmap original, int radius) {
        int width = original.getWidth();
        int height = original.getHeight();
        int[] pixels = new int[width * height];
        original.getPixels(pixels, 0, width, 0, 0, width, height);
        blur(pixels, width, height, 1, width, radius);
        blur(pixels, height, width, width, 1, radius);
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Averages each pixel with up to radius neighbours on each side along its line: lines of length
     * pixels, step apart inside a line and next apart from line to line.
     */
    private static void blur(int[] pixels, int length, int lines, int step, int next, int radius) {
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[l * next + i * step];
            }
            for (int i = 0; i < length; i++) {
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                int pixel = 0;
                for (int shift = 0; shift < 32; shift += 8) {
                    int sum = 0;
                    for (int k = from; k <= to; k++) {
                        sum += (line[k] >>> shift) & 0xFF;
                    }
                    pixel |= (sum / (to - from + 1)) << shift;
                }
                pixels[l * next + i * step] = pixel;
            }
        }
    }
}
