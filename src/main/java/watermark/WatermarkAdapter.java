package watermark;

import android.content.Context;

import java.util.List;

import crop.CropManager;
import editor.EditorItem;

/**
 * The list of the editor's watermark choices: the item list adapter over WatermarkLoader's items.
 */
public class WatermarkAdapter extends CropManager {

    public WatermarkAdapter(List<EditorItem> items, Context context, int itemLayout) {
        super(items, context, itemLayout);
    }
}
