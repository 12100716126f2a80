package watermark;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import editor.EditorItem;
import renviria.cut.paste.photo.editor.R;

/**
 * The watermark choices of the editor: one item per text of R.array.fe_util_watermarks, the
 * text in its tag.
 */
public class WatermarkLoader {

    public static List<EditorItem> load(FragmentActivity activity) {
        List<EditorItem> items = new ArrayList<>();
        for (String text : activity.getResources().getStringArray(R.array.fe_util_watermarks)) {
            EditorItem item = new EditorItem();
            item.tag = text;
            items.add(item);
        }
        return items;
    }
}
