package me.renviria.camera.activities;

import java.util.ArrayList;

import me.renviria.camera.api.StaticApi;
import me.renviria.camera.helpers.DataSingletonHelper;
import me.renviria.camera.models.GridItemModel;

/**
 * Picks a nice grid by its background picture. A picture in a folder named by a number has that
 * many photo cells, two per row; any other has one.
 */
public class SelectionNiceGirdActivity extends SelectionGridActivity {

    @Override
    protected ArrayList<String> loadItems() {
        return StaticApi.getNicePhotos(this);
    }

    @Override
    protected void onSelected(String item) {
        String[] parts = item.split("/");
        String folder = parts[parts.length - 2];
        GridItemModel grid = new GridItemModel();
        grid.numPhoto = folder.matches("\\d+") ? Integer.parseInt(folder) : 1;
        grid.type = 2;
        grid.photo = item;
        DataSingletonHelper.getInstance().selectedGrid = grid;
    }
}
