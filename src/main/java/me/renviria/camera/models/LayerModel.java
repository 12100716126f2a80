package me.renviria.camera.models;

import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

/**
 * One layer of the editor: its view in the editor's screen and the thumbnail the layers list shows.
 */
public class LayerModel {

    public enum LayerType {
        PHOTO, FRAME, STICKER, GRID, TEXT
    }

    public View view;
    public Bitmap bitmap;
    public boolean selected;
    public String imageUrl;
    public LayerType layerType;

    /**
     * The first layer of the type, or null.
     */
    public static LayerModel findLayerFromType(LayerType layerType, List<LayerModel> layers) {
        for (LayerModel layer : layers) {
            if (layer.layerType == layerType) {
                return layer;
            }
        }
        return null;
    }
}
