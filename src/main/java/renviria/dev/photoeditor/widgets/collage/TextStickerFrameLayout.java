/*
 * Routes touches to one DecorateView child at a time. On the first finger down, findChildAt picks
 * the child with the highest touchScore, every other child is deselected, and the chosen child
 * gets startTouch plus the event. Later moves and pointer changes go only to that child until the
 * last finger lifts, which clears the selection. Every child must be a DecorateView or the casts
 * fail.
 */
package renviria.dev.photoeditor.widgets.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import renviria.dev.photoeditor.main.collageFunction.textsticker.DecorateView;

public class TextStickerFrameLayout extends FrameLayout {

    /**
     * Target of the gesture in progress; null between gestures or when the down hit nothing.
     */
    public DecorateView selectedView = null;
    public int selectedIndex = -1;

    public TextStickerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextStickerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the index of the highest-scoring child, or -1 when there are no children or no score
     * exceeds -1; ties go to the lower index, which is drawn beneath, because the comparison is
     * strict.
     */
    public final int findChildAt(float x, float y) {
        float bestScore = -1;
        int childIndex = -1;
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                DecorateView decorateView = (DecorateView) getChildAt(i);
                float score = decorateView.touchScore(x, y);
                if (score > bestScore) {
                    bestScore = score;
                    childIndex = i;
                }
            }
        }
        return childIndex;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        // Masking strips the pointer index so secondary pointer events match their base action.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                float x = ev.getX();
                float y = ev.getY();
                selectedIndex = findChildAt(x, y);
                if (selectedIndex >= 0) {
                    if (getChildCount() > 0) {
                        for (int i = 0; i < getChildCount(); i++) {
                            if (i != selectedIndex) {
                                DecorateView decorateView = (DecorateView) getChildAt(i);
                                decorateView.setViewSelected(false);
                            }
                        }
                    }
                    selectedView = (DecorateView) getChildAt(selectedIndex);
                    selectedView.startTouch(x, y);
                    selectedView.dispatchTouchEvent(ev);
                }
                Log.e("StickerFrameLayout", "p = " + ev.getPointerCount());
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_MOVE: {
                if (selectedView != null) {
                    selectedView.dispatchTouchEvent(ev);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (selectedView != null) {
                    selectedView.dispatchTouchEvent(ev);
                }
                // Reset after the final up so the next gesture starts with a fresh hit test.
                selectedView = null;
                selectedIndex = -1;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                if (selectedView != null) {
                    selectedView.dispatchTouchEvent(ev);
                }
                break;
            }
        }
        // The event counts as handled only while a child is selected, so a down that hit nothing,
        // or any up, reports it unhandled.
        return selectedIndex >= 0;
    }
}
