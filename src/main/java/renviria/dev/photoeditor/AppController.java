/*
 * Application subclass that, when the process starts, publishes itself as a static singleton,
 * feeds the "file.json" asset to a JsonDataLoader and fills FrameStore.overlays from the bundled
 * "overlays" asset folder. getStickerList flattens the items of ColorTable.INSTANCE into string
 * maps for callers such as the Flutter channel in MainActivity. readAsset appends ".json" to the
 * name it gets and returns the decoded text, or null when the asset cannot be read.
 */
package renviria.dev.photoeditor;

import android.app.Application;

import common.FrameStore;
import editor.EditorItem;

import f3.ColorTable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import k3.JsonDataLoader;

public class AppController extends Application {

    /**
     * Assigned in onCreate, so it is null until the application object has been created.
     */
    public static AppController instance;
    public JsonDataLoader dataLoader;

    public static AppController getInstance() {
        return instance;
    }

    public List<Map<String, String>> getStickerList() {
        List<Map<String, String>> stickers = new ArrayList<>();
        try {
            int index = 0;
            // Each item becomes one map whose keys are fixed names and whose values are all
            // strings, with the two int fields converted by Integer.toString; any exception stops
            // the loop and the maps built so far are still returned.
            for (EditorItem item : ColorTable.INSTANCE.getItems()) {
                stickers.add(new HashMap<>());
                stickers.get(index).put("downloadtype", item.getDownloadType());
                stickers.get(index).put("namepackage", item.getNamePackage());
                stickers.get(index).put("zipurl", item.getZipUrl());
                stickers.get(index).put("path", item.getPath());
                stickers.get(index).put("imagepath", item.getImagePath());
                stickers.get(index).put("thumbnaillength", Integer.toString(item.getThumbnailLength()));
                stickers.get(index).put("isDownLoad", Integer.toString(item.getIsDownLoad()));
                index++;
            }
        } catch (Exception ignored) {
        }
        return stickers;
    }

    public String readAsset(String assetName) {

        try {
            InputStream inputStream = getAssets().open(assetName + ".json");
            // The buffer is sized from available() and filled by a single read call, then the
            // bytes are decoded as UTF-8; for example readAsset("file") opens "file.json".
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer, "UTF-8");
        } catch (IOException exception) {
            exception.printStackTrace();
            return null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        dataLoader = new JsonDataLoader();
        // readAsset returns null if the asset cannot be opened, and that null is passed to load as
        // it is.
        dataLoader.load(readAsset("file"));
        // The bundled overlay pictures are what the frame editor offers under Overlay.
        FrameStore.overlays = new ArrayList<>();
        try {
            for (String name : getAssets().list("overlays")) {
                // Each overlay is created with an asset-relative path such as "overlays/<name>",
                // and its source is copied from its assetPath.
                EditorItem overlay = new EditorItem(0, "overlays/" + name);
                overlay.source = overlay.assetPath;
                FrameStore.overlays.add(overlay);
            }
        } catch (IOException exception) {
            // A failure to list the folder happens before any add, so the overlay list stays empty
            // rather than null.
            exception.printStackTrace();
        }
    }
}
