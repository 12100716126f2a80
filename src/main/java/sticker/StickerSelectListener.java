package sticker;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import renviria.dev.photoeditor.main.collageFunction.textsticker.DecorateView;

/**
 * Coordinates the decorations of one sticker container: when one sticker or text is selected the
 * others are deselected. The editor's own helper (made with no container) works on the container
 * its stickers are made for after it (by create()).
 */
public class StickerSelectListener {

    private static FrameLayout lastContainer;
    private FrameLayout container;
    /** The container of the editor before this helper's, for restore(). */
    private final FrameLayout previous;

    public StickerSelectListener() {
        previous = lastContainer;
        lastContainer = null;
    }

    private StickerSelectListener(FrameLayout container) {
        previous = null;
        this.container = container;
    }

    public static StickerSelectListener create(FrameLayout container) {
        lastContainer = container;
        return new StickerSelectListener(container);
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
        this.container = container;
        lastContainer = container;
        for (int i = 0; previous != null && previous != container && i < previous.getChildCount(); i++) {
            if (previous.getChildAt(i) instanceof StickerView) {
                StickerView sticker = ((StickerView) previous.getChildAt(i)).copy(activity);
                sticker.setTextAndStickerSelectedListner(this);
                container.addView(sticker);
            }
        }
    }
}
