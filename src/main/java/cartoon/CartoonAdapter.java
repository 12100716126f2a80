package cartoon;

import android.content.Context;

import java.util.List;

import crop.CropManager;
import editor.EditorItem;

/**
 * The list of the editor's cartoon effects: the item list adapter over CartoonLoader's items.
 */
public class CartoonAdapter extends CropManager {

    public CartoonAdapter(List<EditorItem> items, Context context, int itemLayout) {
        super(items, context, itemLayout);
    }
}
