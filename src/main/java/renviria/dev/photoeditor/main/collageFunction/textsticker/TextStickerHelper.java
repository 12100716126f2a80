package renviria.dev.photoeditor.main.collageFunction.textsticker;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import o3.TextData;
import sticker.StickerSelectListener;

/**
 * Adds text stickers to a sticker container: the text is typed in a TextEditFragment shown in the
 * given container view; "done" adds the text (or changes the text sticker being edited, or
 * removes it when the text was cleared). Text stickers are kept in the saved instance state.
 */
public class TextStickerHelper {

    private static final String FRAGMENT_TAG = "text_sticker_edit";
    private static final String STATE_KEY = "text_stickers";

    private FragmentActivity activity;
    private FrameLayout container;
    private int containerViewId;
    private TextStickerView editing;

    public TextStickerHelper() {
    }

    public void addText(FragmentActivity activity, FrameLayout container, int containerViewId) {
        bind(activity, container, containerViewId);
        editText(null);
    }

    /** Opens the text of a text sticker (null: a new one) for editing. */
    void editText(TextStickerView view) {
        editing = view;
        TextEditFragment fragment = TextEditFragment.newInstance(view == null ? "" : view.getData().text);
        fragment.helper = this;
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerViewId, fragment, FRAGMENT_TAG).commitNow();
        activity.findViewById(containerViewId).bringToFront();
    }

    /** "Done" in the text-edit fragment. */
    void applyText(String text) {
        if (editing == null && !text.isEmpty()) {
            TextStickerView view = new TextStickerView(activity, new TextData(text), this);
            view.setTextAndStickerSelectedListner(StickerSelectListener.create(container));
            container.addView(view);
            view.setViewSelected(true);
        } else if (editing != null && text.isEmpty()) {
            editing.delete();
        } else if (editing != null) {
            editing.getData().text = text;
            editing.invalidate();
        }
        handleBack(activity);
    }

    /** Closes the text-edit fragment if it is open; true if it was. */
    public boolean handleBack(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(FRAGMENT_TAG);
        editing = null;
        if (fragment == null) {
            return false;
        }
        manager.beginTransaction().remove(fragment).commitNow();
        return true;
    }

    /** Deselects the selected text sticker; true if there was one. */
    public boolean closeTextInput(FragmentActivity activity) {
        for (int i = 0; container != null && i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof TextStickerView && ((TextStickerView) child).isViewSelected()) {
                ((TextStickerView) child).setViewSelected(false);
                return true;
            }
        }
        return false;
    }

    public static boolean hasSelectedSticker(FrameLayout container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof TextStickerView && ((TextStickerView) child).isViewSelected()) {
                return true;
            }
        }
        return false;
    }

    /** After the activity is recreated: a text-edit fragment still open answers to this helper. */
    public void restore(FragmentActivity activity, FrameLayout container, int containerViewId) {
        bind(activity, container, containerViewId);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment instanceof TextEditFragment) {
            ((TextEditFragment) fragment).helper = this;
        }
    }

    /** Puts the text stickers back from saveState, unless the container has them already. */
    public void restoreState(FragmentActivity activity, Bundle state, FrameLayout container, int containerViewId,
                             ViewGroup unused) {
        bind(activity, container, containerViewId);
        ArrayList<?> texts = (ArrayList<?>) state.getSerializable(STATE_KEY);
        if (texts == null || texts.isEmpty() || hasText(container)) {
            return;
        }
        for (Object text : texts) {
            TextStickerView view = new TextStickerView(activity, (TextData) text, this);
            view.setTextAndStickerSelectedListner(StickerSelectListener.create(container));
            container.addView(view);
        }
    }

    public void saveState(Bundle state, FrameLayout container, ViewGroup unused) {
        ArrayList<TextData> texts = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof TextStickerView) {
                texts.add(((TextStickerView) container.getChildAt(i)).getData());
            }
        }
        state.putSerializable(STATE_KEY, texts);
    }

    private static boolean hasText(FrameLayout container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof TextStickerView) {
                return true;
            }
        }
        return false;
    }

    private void bind(FragmentActivity activity, FrameLayout container, int containerViewId) {
        this.activity = activity;
        this.container = container;
        this.containerViewId = containerViewId;
    }
}
