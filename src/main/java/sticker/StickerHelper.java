package sticker;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import renviria.dev.photoeditor.main.collageFunction.textsticker.DecorateView;

/**
 * Coordinates the decorations of one sticker container: when one sticker or text is selected the
 * others are deselected. The helper made with no container works on the container of the last
 * helper made by create().
 */
public class StickerHelper {

    private static FrameLayout lastContainer;
    private FrameLayout container;

    public StickerHelper() {
    }

    public static StickerHelper create(FrameLayout container) {
        StickerHelper helper = new StickerHelper();
        helper.container = container;
        lastContainer = container;
        return helper;
    }

    private FrameLayout container() {
        return container != null ? container : lastContainer;
    }

    /** Deselects every other decoration of the container. */
    public void onSelected(DecorateView view) {
        FrameLayout parent = container();
        for (int i = 0; parent != null && i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child != view) {
                ((DecorateView) child).setViewSelected(false);
            }
        }
    }

    /** Deselects the selected sticker; true if there was one. */
    public boolean handleBack() {
        FrameLayout parent = container();
        for (int i = 0; parent != null && i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof StickerView && ((StickerView) child).isViewSelected()) {
                ((StickerView) child).setViewSelected(false);
                return true;
            }
        }
        return false;
    }

    /**
     * After the activity is recreated: the stickers of the previous container are made again in
     * the new one, with their bitmaps, matrices and effects (not their edit-mode listener, which
     * belonged to the old activity).
     */
    public void restore(FragmentActivity activity, FrameLayout container) {
        FrameLayout previous = lastContainer;
        this.container = container;
        lastContainer = container;
        if (previous == null || previous == container) {
            return;
        }
        for (int i = 0; i < previous.getChildCount(); i++) {
            if (previous.getChildAt(i) instanceof StickerView) {
                StickerView old = (StickerView) previous.getChildAt(i);
                StickerView sticker = old.copy(activity);
                sticker.setTextAndStickerSelectedListner(this);
                container.addView(sticker);
            }
        }
    }
}
