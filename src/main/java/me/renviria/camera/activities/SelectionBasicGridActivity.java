/*
 * Offers six plain grid layouts as "photos:cells per row" strings. getItemView and onSelected both
 * parse an entry through toGrid, so a tile always draws the same grid that a tap stores in
 * DataSingletonHelper.selectedGrid.
 */
package me.renviria.camera.activities;

import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.Arrays;

import me.renviria.camera.helpers.DataSingletonHelper;
import me.renviria.camera.models.GridItemModel;
import me.renviria.camera.views.GridView;

/**
 * Picks a grid layout, written "photos:cells per row"; each tile shows the empty grid.
 */
public class SelectionBasicGridActivity extends SelectionGridActivity {

    @Override
    protected ArrayList<String> loadItems() {
        return new ArrayList<>(Arrays.asList("1:1", "2:1", "2:2", "3:1", "3:3", "4:2"));
    }

    /**
     * Splits on the colon, so "4:2" gives numPhoto 4 and type 2. It throws on a string without two
     * integer parts, so every entry of loadItems must keep that form.
     */
    private static GridItemModel toGrid(String item) {
        String[] parts = item.split(":");
        GridItemModel grid = new GridItemModel();
        grid.numPhoto = Integer.parseInt(parts[0]);
        grid.type = Integer.parseInt(parts[1]);
        return grid;
    }

    @Override
    protected View getItemView(String item) {
        GridItemModel grid = toGrid(item);
        View tile = new GridView(this, grid.numPhoto, grid.type, 2, Color.WHITE).view;
        // The tile is as wide as its column and tileSize high; the base class sets tileSize in
        // onCreate before the adapter asks for any view.
        tile.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, tileSize));
        return tile;
    }

    @Override
    protected void onSelected(String item) {
        DataSingletonHelper.getInstance().selectedGrid = toGrid(item);
    }
}
