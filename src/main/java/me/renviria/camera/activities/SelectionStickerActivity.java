package me.renviria.camera.activities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;

import me.renviria.camera.api.StaticApi;
import me.renviria.camera.helpers.DataSingletonHelper;

/**
 * Picks a sticker of any category (a folder under the assets' stickers folder).
 */
public class SelectionStickerActivity extends SelectionGridActivity {

    @Override
    protected ArrayList<String> loadItems() {
        LinkedHashSet<String> categories = new LinkedHashSet<>();
        try {
            for (String name : getAssets().list("stickers")) {
                // the category is the first segment of a listed name
                categories.add(name.split("/")[0]);
            }
        } catch (IOException e) {
        }
        ArrayList<String> stickers = new ArrayList<>();
        for (String category : categories) {
            stickers.addAll(StaticApi.getStickerPhotos(this, category));
        }
        return stickers;
    }

    @Override
    protected void onSelected(String item) {
        DataSingletonHelper.getInstance().selectedSticker = item;
    }
}
