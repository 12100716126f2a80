/*
 * Builds the frame list from the bundled frames, fetched with a null pack, followed by each online
 * pack's frames in the ad model's order. A tap stores the item's string in
 * DataSingletonHelper.selectedFrame.
 */
package me.renviria.camera.activities;

import java.util.ArrayList;

import me.renviria.camera.api.StaticApi;
import me.renviria.camera.helpers.DataSingletonHelper;
import me.renviria.camera.models.FrameOnlineModel;
import me.renviria.camera.models.MyAdModel;

/**
 * Picks a frame: the bundled ones, then those of each online pack of the ad model.
 */
public class SelectionFrameOnlineActivity extends SelectionGridActivity {

    @Override
    protected ArrayList<String> loadItems() {
        ArrayList<String> frames = StaticApi.getFramePhotos(this, null);
        MyAdModel myAdModel = DataSingletonHelper.getInstance().myAdModel;
        // When no ad model has been loaded, only the bundled frames are listed. The bundled list
        // is appended to, so it must be modifiable.
        if (myAdModel != null) {
            for (FrameOnlineModel frameOnlineModel : myAdModel.listFramesOnline) {
                frames.addAll(StaticApi.getFramePhotos(this, frameOnlineModel));
            }
        }
        return frames;
    }

    @Override
    protected void onSelected(String item) {
        DataSingletonHelper.getInstance().selectedFrame = item;
    }
}
