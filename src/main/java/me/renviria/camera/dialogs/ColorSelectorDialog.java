/*
 * Converts the initial colour to HSV once. Each slider listener writes its own index of that
 * shared array and repaints the preview, and OK turns the array back into a colour. HSVToColor
 * gives an opaque result, so any alpha of the initial colour is dropped. The layout's slider
 * maximums must match the scales used here.
 */
package me.renviria.camera.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;

import me.renviria.camera.R;

/**
 * Picks an opaque colour with hue, saturation and brightness sliders that start at the given
 * colour; OK hands the colour on.
 */
public class ColorSelectorDialog extends Dialog {

    public interface OnSelectedColor {
        void colorSelected(int color);
    }

    /**
     * The order matters: a slider's position in this array is the hsv index it edits, with 0 for
     * hue, 1 for saturation and 2 for brightness.
     */
    private static final int[] SLIDERS = {R.id.sb_hue, R.id.sb_saturation, R.id.sb_brightness};

    public ColorSelectorDialog(Context context, int initialColor, final OnSelectedColor onSelectedColor) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_color_selector);
        final View vPreview = findViewById(R.id.v_color_preview);
        final float[] hsv = new float[3];
        Color.colorToHSV(initialColor, hsv);
        vPreview.setBackgroundColor(Color.HSVToColor(hsv));
        for (int i = 0; i < SLIDERS.length; i++) {
            final int index = i;
            SeekBar seekBar = (SeekBar) findViewById(SLIDERS[i]);
            // hue runs 0-360, saturation and brightness 0-100 %
            seekBar.setProgress(Math.round(i == 0 ? hsv[0] : hsv[i] * 100));
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // This is the inverse of the start position. Saturation progress 42 stores
                    // 0.42, while hue progress is stored directly as degrees.
                    hsv[index] = index == 0 ? progress : progress / 100f;
                    vPreview.setBackgroundColor(Color.HSVToColor(hsv));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
        findViewById(R.id.bt_color_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The colour is built from whatever values the sliders last wrote, or the initial
                // colour if none moved.
                onSelectedColor.colorSelected(Color.HSVToColor(hsv));
            }
        });
    }
}
