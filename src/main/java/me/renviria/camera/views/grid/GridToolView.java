/*
 * Wraps the border tool layout and turns each input into one onBorderChanged call. Each call
 * carries the slider's progress as the size and the colour held in the color field, so both
 * reporting paths always pass a full pair.
 */
package me.renviria.camera.views.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import me.renviria.camera.R;
import me.renviria.camera.dialogs.ColorSelectorDialog;

/**
 * The grid's border tool: a slider for the border size (dp) and a button that picks its colour.
 * Either change reports both values.
 */
public class GridToolView {

    public interface OnGridToolChange {
        void onBorderChanged(int size, int color);
    }

    public View view;
    public SeekBar discreteSeekBar;
    /**
     * Starts opaque white; it is also the dialog's starting colour and changes only when the
     * dialog reports a pick.
     */
    private int color = 0xFFFFFFFF;

    public GridToolView(final Context context, final OnGridToolChange onGridToolChange) {
        view = LayoutInflater.from(context).inflate(R.layout.view_grid_tool, null);
        discreteSeekBar = (SeekBar) view.findViewById(R.id.sb_border);
        discreteSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for programmatic progress changes too, since fromUser is not checked.
                onGridToolChange.onBorderChanged(progress, color);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        view.findViewById(R.id.bt_border_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ColorSelectorDialog(context, color, new ColorSelectorDialog.OnSelectedColor() {
                    @Override
                    public void colorSelected(int selected) {
                        // Stored before reporting, so later slider moves carry the newly picked
                        // colour.
                        color = selected;
                        onGridToolChange.onBorderChanged(discreteSeekBar.getProgress(), color);
                    }
                }).show();
            }
        });
    }
}
