package k3;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import editor.EditorItem;
import f3.ColorTable;

/**
 * Reads the sticker-pack catalogue (the text of assets/file.json) into ColorTable.INSTANCE:
 * {"stickers": [{"downloadType", "namePackage", "zipUrl", "path", "imagePath",
 * "thumbnailLength", "isDownLoad"}, ...]}. No text, or text that is no such catalogue, leaves the
 * catalogue empty.
 */
public class JsonDataLoader {

    public void load(String json) {
        List<EditorItem> items = new ArrayList<>();
        if (json != null) {
            try {
                JSONArray stickers = new JSONObject(json).getJSONArray("stickers");
                for (int i = 0; i < stickers.length(); i++) {
                    JSONObject pack = stickers.getJSONObject(i);
                    items.add(new EditorItem(pack.optString("downloadType"), pack.optString("namePackage"),
                            pack.optString("zipUrl"), pack.optString("path"), pack.optString("imagePath"),
                            pack.optInt("thumbnailLength"), pack.optInt("isDownLoad")));
                }
            } catch (JSONException e) {
                Log.e("JsonDataLoader", "unreadable sticker catalogue", e);
                items.clear();
            }
        }
        ColorTable.INSTANCE.setItems(items);
    }
}
