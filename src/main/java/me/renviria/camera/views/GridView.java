package me.renviria.camera.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import me.renviria.camera.R;
import me.renviria.camera.helpers.BitmapHelper;

/**
 * A grid of photo cells, type cells per row, with borders of a size and colour between and around
 * them. A nice grid has a background picture that shows through the borders and empty cells.
 */
public class GridView {
    public View view;
    public boolean isNiceGrid;
    /**
     * The cells in reading order; each takes the photo picked for it.
     */
    public ArrayList<ImageView> cells = new ArrayList<>();

    private final ImageView ivBackground;
    private final LinearLayout llRows;
    private final float density;

    public GridView(Context context, int numPhoto, int type, int borderSize, int borderColor) {
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ivBackground = new ImageView(context);
        frameLayout.addView(ivBackground, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        llRows = new LinearLayout(context);
        llRows.setOrientation(LinearLayout.VERTICAL);
        frameLayout.addView(llRows, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        LinearLayout llRow = null;
        for (int i = 0; i < numPhoto; i++) {
            if (i % type == 0) {
                llRow = new LinearLayout(context);
                llRows.addView(llRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            }
            ImageView cell = new ImageView(context);
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.setBackgroundColor(context.getResources().getColor(R.color.camera_cell));
            llRow.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            cells.add(cell);
        }
        view = frameLayout;
        density = context.getResources().getDisplayMetrics().density;
        setBorder(borderSize, borderColor);
    }

    /**
     * size is in dp: half of it around each cell and inside the edge, so that cells are size apart.
     */
    public void setBorder(int size, int color) {
        int half = Math.round(size * density / 2);
        view.setBackgroundColor(color);
        llRows.setPadding(half, half, half, half);
        for (ImageView cell : cells) {
            ((LinearLayout.LayoutParams) cell.getLayoutParams()).setMargins(half, half, half, half);
        }
        llRows.requestLayout();
    }

    /**
     * Shows a picture of the assets (an asset Uri) under the cells, which turn see-through.
     */
    public void setBackgroundImage(String file, ImageView.ScaleType scaleType) {
        ivBackground.setScaleType(scaleType);
        ivBackground.setImageBitmap(BitmapHelper.getBitmapFromAsset(view.getContext(), file.replace("file:///android_asset/", "")));
        for (ImageView cell : cells) {
            cell.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
