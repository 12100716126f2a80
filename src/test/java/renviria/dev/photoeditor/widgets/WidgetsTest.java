/*
 * Robolectric tests that drive three widgets directly (draw, measure, onKeyPreIme) and check what
 * each produces: the brush preview's pixels, the collage cell's measured size, and the keyboard
 * state after back in the sticker text.
 */
package renviria.dev.photoeditor.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import renviria.cut.paste.photo.editor.R;
import renviria.dev.photoeditor.widgets.collage.CollectionImageView;
import renviria.dev.photoeditor.widgets.collage.TextStickerEditText;

/**
 * NATIVE graphics mode makes Canvas drawing put real pixels into the bitmap, which the first test
 * reads back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void brushPreviewDrawsTheStyledColourOverGrey() {
        CircleSizePaint preview = new CircleSizePaint(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.circleColor, "#FFFF0000").build());
        preview.setSize(20);
        preview.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);

        preview.draw(new Canvas(bitmap));

        // The centre must carry the red given through circleColor, while (2, 2), near the corner,
        // must stay the opaque grey background.
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
        assertEquals(0xFF808080, bitmap.getPixel(2, 2));
    }

    @Test
    public void collectionImageViewIsSquare() {
        CollectionImageView cell = new CollectionImageView(activity, null);

        // Width is forced to exactly 200 and height to exactly 50, so the expected 200 x 200 shows
        // the height follows the width even against an EXACTLY height spec.
        cell.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));

        assertEquals(200, cell.getMeasuredWidth());
        assertEquals(200, cell.getMeasuredHeight());
    }

    @Test
    public void backInTheStickerTextHidesTheKeyboard() {
        TextStickerEditText text = new TextStickerEditText(activity, null);
        activity.setContentView(text);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Showing the keyboard first makes the hidden state checked below a change the back key
        // must cause.
        imm.showSoftInput(text, 0);

        boolean consumed = text.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertFalse(consumed);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
