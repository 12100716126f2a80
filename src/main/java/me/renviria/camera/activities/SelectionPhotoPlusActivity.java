/*
 * Lists StaticApi's photo-in-photo pictures of the demo type. The tapped one is parsed back into a
 * Uri and stored in DataSingletonHelper.selectedUri, the same field the device photo picker fills.
 */
package me.renviria.camera.activities;

import android.net.Uri;

import java.util.ArrayList;

import me.renviria.camera.api.StaticApi;
import me.renviria.camera.helpers.DataSingletonHelper;

/**
 * Picks one of the photo-in-photo pictures, bundled or downloaded.
 */
public class SelectionPhotoPlusActivity extends SelectionGridActivity {

    @Override
    protected ArrayList<String> loadItems() {
        return StaticApi.getPIPPhotos(this, StaticApi.PIPType.demo);
    }

    @Override
    protected void onSelected(String item) {
        DataSingletonHelper.getInstance().selectedUri = Uri.parse(item);
    }
}
