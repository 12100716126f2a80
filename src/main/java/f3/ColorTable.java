package f3;

import java.util.ArrayList;
import java.util.List;

import editor.EditorItem;

/**
 * The sticker-pack catalogue held in memory: JsonDataLoader fills it from assets/file.json when
 * the application starts, and AppController.getStickerList reads it.
 */
public final class ColorTable {

    public static final ColorTable INSTANCE = new ColorTable();

    private List<EditorItem> items = new ArrayList<>();

    private ColorTable() {
    }

    public List<EditorItem> getItems() {
        return items;
    }

    public void setItems(List<EditorItem> items) {
        this.items = items;
    }
}
