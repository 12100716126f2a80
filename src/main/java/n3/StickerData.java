package n3;

import l3.DecorateItem;
import l3.StickerMatrix;

/**
 * A bitmap sticker's state: its matrix (inherited), where its bitmap is drawn under that matrix
 * (left, top) and the effects applied to it.
 */
public class StickerData extends DecorateItem {

    public float left;
    public float top;
    public int alpha = 255;
    public int blur;
    public float motionBlurDistance;
    public float motionBlurAngle;
    public int focalZoomVertical;
    public int focalZoomHorizontal;
    public int colorIndex = -1;

    public StickerData() {
        matrix = new StickerMatrix();
    }
}
