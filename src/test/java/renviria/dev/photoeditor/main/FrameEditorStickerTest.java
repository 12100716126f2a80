/*
 * Exercises the frame editor's sticker layer: adding stickers from assets, files and bitmaps,
 * selecting, dragging, scaling, pinching and deleting them by touch, keeping them on the photo
 * when its image matrix moves, the opacity, blur, motion blur, focal zoom, eraser and skew tools,
 * and text stickers. Before each test a fresh editor opens on a 400x200 green photo. Most stickers
 * come from addSticker as a 60x60 bitmap with a coloured 40x40 square inside a clear 10 px border,
 * so pixel (30, 30) is inside the square and (5, 30) or (30, 5) is in the margin. Touches are
 * built as MotionEvents and dispatched to the sticker container or a tool view, and every click or
 * drag is followed by a short main-looper idle so posted work runs before the checks.
 */
package renviria.dev.photoeditor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import editor.EditorItem;
import renviria.cut.paste.photo.editor.R;
import renviria.dev.photoeditor.main.collageFunction.textsticker.TextStickerView;
import renviria.dev.photoeditor.main.collageFunction.textsticker.TextRenderer;
import sticker.EraserTool;
import sticker.OverlayTool;
import sticker.StickerView;

/** The sticker and text-sticker jobs of the frame editor, through its own views and touches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameEditorStickerTest {

    private Context context;
    private FrameEditorActivity activity;

    @Before
    public void startTheEditor() throws Exception {
        context = RuntimeEnvironment.getApplication();
        FrameEditorToolsTest.reportOpenGlEs2(context);
        activity = FrameEditorToolsTest.open(context, write(bitmap(400, 200, Color.GREEN), "photo.png"));
    }

    private static Bitmap bitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Returns the path string because both opening the editor and a type 2 sticker item take a
     * path rather than a File.
     */
    private String write(Bitmap bitmap, String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static void idle() {
        // Advances the main looper by 100 ms of fake time, so posted and briefly delayed work
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void click(int id) {
        // performClick returns true only when a click listener ran, so this also checks the id is
        // wired to a handler.
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Single-pointer event with its down time and event time both now and no meta state, sent
        // through the view's normal touch path.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // Down, a move halfway, a move to the target and up, so the receiver sees two move steps;
        // the looper is idled once at the end.
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
        idle();
    }

    /** A 60x60 sticker, a square of one colour inside a clear 10 px margin, as the cut screen hands it over. */
    private StickerView addSticker(int color) {
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0);
        // The 40x40 square drawn at (10, 10) covers pixels 10 to 49 on both axes and leaves the
        // rest transparent.
        new Canvas(bitmap).drawBitmap(bitmap(40, 40, color), 10, 10, null);
        EditorItem item = new EditorItem();
        item.setBitmap(bitmap);
        // Type 3 takes the bitmap set on the item; the loading test uses 0 for assets and 2 for
        // files.
        item.setType(3);
        activity.addSticker(item, 0);
        idle();
        // The new sticker is the container's last child.
        return (StickerView) activity.stickerContainer.getChildAt(activity.stickerContainer.getChildCount() - 1);
    }

    /** The sticker's bounds on screen. */
    private static RectF bounds(StickerView sticker) {
        // Maps the 60x60 rect through the sticker's own matrix, so it fits only stickers built by
        // addSticker.
        RectF bounds = new RectF(0, 0, 60, 60);
        sticker.getData().getMatrix().mapRect(bounds);
        return bounds;
    }

    private static Bitmap draw(View view) {
        // Draws the view at its current laid-out size; a view with zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void stickersComeFromAssetsAFileAndABitmapAndOneThatFailsShowsTheError() throws Exception {
        // Takes whatever file is listed first in the bundled emoji asset folder.
        String[] emoji = context.getAssets().list("stickers/emoji");
        EditorItem asset = new EditorItem(-1, "stickers/emoji/" + emoji[0]);
        asset.setType(0);
        activity.addSticker(asset, 0);
        EditorItem file = new EditorItem();
        file.filePath = write(bitmap(30, 20, Color.BLUE), "sticker.png");
        file.setType(2);
        activity.addSticker(file, 0);
        addSticker(Color.RED);
        assertEquals(3, activity.stickerContainer.getChildCount());
        // Child 1 is the file sticker, which keeps its 30 px width; child 2 is the bitmap sticker,
        // red at its centre.
        assertEquals(30, ((StickerView) activity.stickerContainer.getChildAt(1)).getSavedStickerBitmap().getWidth());
        assertEquals(Color.RED, ((StickerView) activity.stickerContainer.getChildAt(2)).getSavedStickerBitmap().getPixel(30, 30));

        // A missing asset, a missing file and an item without a bitmap each show the error.
        EditorItem missingAsset = new EditorItem(-1, "stickers/none.png");
        missingAsset.setType(0);
        EditorItem missingFile = new EditorItem();
        missingFile.filePath = "/none.png";
        missingFile.setType(2);
        EditorItem noBitmap = new EditorItem();
        noBitmap.setType(3);
        for (EditorItem item : new EditorItem[]{missingAsset, missingFile, noBitmap}) {
            // The toast record is cleared before each add, so the latest-toast check cannot pass
            // on an earlier message; the child count still at 3 afterwards shows failed loads add
            // nothing.
            ShadowToast.reset();
            activity.addSticker(item, 0);
            assertEquals(context.getString(R.string.sticker_loading_error_message), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(3, activity.stickerContainer.getChildCount());
    }

    @Test
    public void aTouchSelectsDragsAndScalesAStickerAFooterTapDeselectsItAndItsCornerDeletesIt() {
        StickerView first = addSticker(Color.RED);
        StickerView second = addSticker(Color.BLUE);
        // The most recently added sticker becomes the active one.
        assertSame(second, activity.activeSticker);
        RectF start = bounds(first);
        // The second covers the first: drag it aside, then touch the first.
        drag(activity.stickerContainer, start.centerX(), start.centerY(), start.centerX() + 100, start.centerY());
        // Only the top sticker takes the drag, so its left edge shifts by the 100 px dragged.
        assertEquals(start.left + 100, bounds(second).left, 1);
        // A tap at the old centre now hits only the first sticker, which becomes active while the
        // second is deselected and the second bottom panel shows.
        touch(activity.stickerContainer, MotionEvent.ACTION_DOWN, start.centerX(), start.centerY());
        touch(activity.stickerContainer, MotionEvent.ACTION_UP, start.centerX(), start.centerY());
        assertSame(first, activity.activeSticker);
        assertFalse(second.isViewSelected());
        assertEquals(View.VISIBLE, activity.bottomPanel2.getVisibility());

        // The zoom icon (bottom right) drawn away from the centre doubles the size.
        drag(activity.stickerContainer, start.right, start.bottom, start.right + 30, start.bottom + 30);
        // The corner starts about 42 px from the centre (30 px on each axis) and ends about 85 px
        // away (60 on each), so the scale doubles from 60 to 120 px while the centre stays put.
        assertEquals(120, bounds(first).width(), 1);
        assertEquals(start.centerX(), bounds(first).centerX(), 1);

        // The footer's pip button drops the active sticker and hides the second bottom panel.
        click(R.id.button_pip);
        assertNull(activity.activeSticker);
        assertEquals(View.GONE, activity.bottomPanel2.getVisibility());

        // Reselected, its delete icon (top left) removes it.
        RectF big = bounds(first);
        // First tap reselects the enlarged sticker, second tap at its top-left corner hits the
        // delete icon; only the second sticker is left and nothing is active.
        touch(activity.stickerContainer, MotionEvent.ACTION_DOWN, big.centerX(), big.centerY());
        touch(activity.stickerContainer, MotionEvent.ACTION_UP, big.centerX(), big.centerY());
        touch(activity.stickerContainer, MotionEvent.ACTION_DOWN, big.left, big.top);
        touch(activity.stickerContainer, MotionEvent.ACTION_UP, big.left, big.top);
        assertEquals(1, activity.stickerContainer.getChildCount());
        assertSame(second, activity.stickerContainer.getChildAt(0));
        assertNull(activity.activeSticker);
    }

    @Test
    public void aSecondFingerOnTheSelectedStickerPinchesIt() {
        StickerView sticker = addSticker(Color.RED);
        RectF start = bounds(sticker);
        float x = start.centerX();
        float y = start.centerY();
        // The container's own routing of the gesture.
        activity.stickerContainer.onTouchEvent(FrameEditorActivityTest.event(MotionEvent.ACTION_DOWN, x, y));
        // Pointer index 1 sits in the action's index bits, so this is the second finger going down
        // 10 px from the first; moving it to 20 px doubles the span and so the sticker, from 60 to
        // 120 px wide.
        activity.stickerContainer.onTouchEvent(FrameEditorActivityTest.event(
                MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x, y, x + 10, y));
        activity.stickerContainer.onTouchEvent(FrameEditorActivityTest.event(MotionEvent.ACTION_MOVE, x, y, x + 20, y));
        assertEquals(120, bounds(sticker).width(), 1);
    }

    @Test
    public void aPlacedStickerFollowsTheImageMatrixItIsGiven() {
        StickerView sticker = addSticker(Color.RED);
        RectF start = bounds(sticker);
        // A 20 px drag comes first, so the sticker's own offset must survive the photo's move: 20
        // plus 40 gives 60 px from the start.
        drag(activity.stickerContainer, start.centerX(), start.centerY(), start.centerX() + 20, start.centerY());
        // A copy is moved, so the activity's matrix changes only through updateImageMatrix.
        Matrix moved = new Matrix(activity.imageMatrix);
        moved.postTranslate(40, 0);
        activity.updateImageMatrix(moved);
        assertEquals(start.left + 60, bounds(sticker).left, 1);
    }

    /**
     * setProgress alone does not call onStopTrackingTouch, so this helper fires it directly for
     * bars whose work runs when the thumb is let go.
     */
    private void release(int id, int progress) {
        SeekBar bar = activity.findViewById(id);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /**
     * Alpha of one pixel in the sticker's saved bitmap, which the tools write their results into.
     */
    private static int alpha(StickerView sticker, int x, int y) {
        return Color.alpha(sticker.getSavedStickerBitmap().getPixel(x, y));
    }

    @Test
    public void opacityBlurMotionBlurAndFocalZoomChangeTheSelectedSticker() {
        StickerView sticker = addSticker(Color.RED);
        RectF bounds = bounds(sticker);
        click(R.id.btn_sticker_transparent);
        ((SeekBar) activity.findViewById(R.id.seekbar_sticker_opacity)).setProgress(100);
        // Opacity 100 is read back as alpha 100 at the sticker's centre when the container alone
        // is drawn.
        assertEquals(100, Color.alpha(draw(activity.stickerContainer).getPixel((int) bounds.centerX(), (int) bounds.centerY())));
        click(R.id.btn_transparent_sticker_done);

        click(R.id.btn_sticker_blur);
        ((SeekBar) activity.findViewById(R.id.seekbar_sticker_blur)).setProgress(40);
        // Blur 40 lowers alpha on the square's edge at x 10 and spreads some into the margin at x
        // 7; putting it back to 0 before done leaves the edge fully opaque.
        assertTrue(alpha(sticker, 10, 30) < 255 && alpha(sticker, 7, 30) > 0);
        ((SeekBar) activity.findViewById(R.id.seekbar_sticker_blur)).setProgress(0);
        click(R.id.btn_blur_sticker_done);
        assertEquals(255, alpha(sticker, 10, 30));

        // Angle 0: a horizontal streak softens the left edge, not the top one.
        click(R.id.btn_sticker_motion_blur);
        // Distance 100 softens the left edge at x 10 and bleeds into x 7, while (30, 10) on the
        // top edge stays at 255; distance 0 then undoes it before done.
        release(R.id.seekbar_sticker_motion_blur_distance, 100);
        assertTrue(alpha(sticker, 10, 30) < 255 && alpha(sticker, 7, 30) > 0);
        assertEquals(255, alpha(sticker, 30, 10));
        release(R.id.seekbar_sticker_motion_blur_distance, 0);
        click(R.id.btn_motion_blur_sticker_done);

        // A vertical zoom towards the centre pulls the square up into the margin, not sideways.
        click(R.id.btn_sticker_focal_zoom);
        // Vertical 100 gives (30, 5) above the square some alpha while (5, 30) to its left stays
        // clear; the sticker's draw alpha is still the 100 set by the opacity step.
        release(R.id.seekbar_sticker_focal_zoom_vertical, 100);
        assertTrue(alpha(sticker, 30, 5) > 0);
        assertEquals(0, alpha(sticker, 5, 30));
        assertEquals(100, sticker.getBitmapAlpha());
    }

    @Test
    public void theEraserErasesUndoesRedoesRestoresAndZoomsAndDoneKeepsTheErasedSticker() {
        StickerView sticker = addSticker(Color.RED);
        RectF bounds = bounds(sticker);
        Matrix photo = new Matrix(activity.imageMatrix);
        // Opening the eraser hides the sticker and hands its bitmap to activity.eraserTool, with
        // undo disabled until a stroke is made.
        click(R.id.btn_sticker_eraser);
        EraserTool eraser = activity.eraserTool;
        View undo = activity.findViewById(R.id.btn_eraser_undo);
        View redo = activity.findViewById(R.id.btn_eraser_redo);
        assertFalse(undo.isEnabled());
        assertEquals(View.INVISIBLE, sticker.getVisibility());

        // A stroke 15 px in from each side along the centre line clears (30, 30) while (30, 11),
        // 19 px off the stroke, stays opaque.
        drag(eraser, bounds.left + 15, bounds.centerY(), bounds.right - 15, bounds.centerY());
        assertEquals(0, Color.alpha(eraser.getSourceBitmap().getPixel(30, 30)));
        assertEquals(255, Color.alpha(eraser.getSourceBitmap().getPixel(30, 11)));
        assertTrue(undo.isEnabled());
        // Undo brings the red back and leaves only redo enabled; redo clears the pixel again.
        click(R.id.btn_eraser_undo);
        assertEquals(Color.RED, eraser.getSourceBitmap().getPixel(30, 30));
        assertTrue(redo.isEnabled());
        assertFalse(undo.isEnabled());
        click(R.id.btn_eraser_redo);
        assertEquals(0, Color.alpha(eraser.getSourceBitmap().getPixel(30, 30)));

        // layout_redraw switches the brush to restoring, so the same stroke paints the red back;
        // the undo after it returns to the erased state that is checked later.
        click(R.id.layout_redraw);
        drag(eraser, bounds.left + 15, bounds.centerY(), bounds.right - 15, bounds.centerY());
        assertEquals(Color.RED, eraser.getSourceBitmap().getPixel(30, 30));
        click(R.id.btn_eraser_undo);

        // The brush button pans the sticker and the photo together, without touching pixels.
        click(R.id.layout_zoom);
        drag(eraser, 10, 10, 60, 10);
        // A 50 px drag shifts the photo matrix's x translation, values[2], by 50 while (30, 30)
        // stays erased.
        assertEquals(50, valuesOf(activity.imageMatrix)[2] - valuesOf(photo)[2], 1);
        assertEquals(0, Color.alpha(eraser.getSourceBitmap().getPixel(30, 30)));

        // Done drops the tool, puts the photo matrix back where it was before the eraser opened,
        // shows the sticker again and keeps the erased pixels in it.
        click(R.id.btn_eraser_sticker_done);
        assertNull(activity.eraserTool);
        assertEquals(photo, activity.imageMatrix);
        assertEquals(View.VISIBLE, sticker.getVisibility());
        assertEquals(0, alpha(sticker, 30, 30));
        assertEquals(255, alpha(sticker, 30, 11));
    }

    private static float[] valuesOf(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    @Test
    public void skewMovesACornerResetPutsItBackAndApplyKeepsTheWarp() {
        StickerView sticker = addSticker(Color.RED);
        RectF bounds = bounds(sticker);
        click(R.id.btn_sticker_skew);
        OverlayTool skew = activity.overlayTool;
        // While skewing, the sticker itself is drawn at alpha 0 and the overlay tool works on its
        // own copy.
        assertEquals(0, sticker.getBitmapAlpha());
        // The bottom-right corner pulled in to (45, 45): the square's corner falls outside.
        drag(skew, bounds.right, bounds.bottom, bounds.left + 45, bounds.top + 45);
        // (48, 48) lies inside the original square but outside the pulled-in corner, so it turns
        // clear while (20, 20) stays red; reset brings (48, 48) back.
        assertEquals(0, Color.alpha(skew.getSourceBitmap().getPixel(48, 48)));
        assertEquals(Color.RED, skew.getSourceBitmap().getPixel(20, 20));
        click(R.id.resetSkew);
        assertEquals(Color.RED, skew.getSourceBitmap().getPixel(48, 48));

        drag(skew, bounds.right, bounds.bottom, bounds.left + 45, bounds.top + 45);
        // Apply closes the tool, puts the sticker back at alpha 255 and writes the warped pixels
        // into it.
        click(R.id.apply_skew);
        assertNull(activity.overlayTool);
        assertEquals(255, sticker.getBitmapAlpha());
        assertEquals(0, alpha(sticker, 48, 48));
        assertEquals(255, alpha(sticker, 20, 20));
    }

    @Test
    public void textIsAddedEditedByATapAndRemovedByItsDeleteIcon() {
        click(R.id.button_pip_text);
        ((EditText) activity.findViewById(R.id.text_sticker_input)).setText("Hello there");
        // Done removes the input and adds a selected TextStickerView as the container's first
        // child.
        click(R.id.text_sticker_done);
        assertNull(activity.findViewById(R.id.text_sticker_input));
        TextStickerView text = (TextStickerView) activity.stickerContainer.getChildAt(0);
        assertTrue(text.isViewSelected());
        // The text's rect is measured by TextRenderer for the view width and mapped through the
        // sticker matrix, since bounds() fits only 60x60 bitmap stickers.
        RectF bounds = TextRenderer.measure(text.getData(), text.getWidth());
        text.getData().getMatrix().mapRect(bounds);
        Bitmap shown = draw(activity.stickerContainer);
        int white = 0;
        // More than 10 white pixels along the middle row of that rect show the text was drawn.
        for (int x = (int) bounds.left; x < bounds.right; x++) {
            white += shown.getPixel(x, (int) bounds.centerY()) == Color.WHITE ? 1 : 0;
        }
        assertTrue(white > 10);

        // Tapping the already selected text reopens the input filled with its current text; done
        // then updates the same view in place.
        touch(activity.stickerContainer, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY());
        touch(activity.stickerContainer, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY());
        idle();
        EditText input = activity.findViewById(R.id.text_sticker_input);
        assertEquals("Hello there", input.getText().toString());
        input.setText("Bye");
        click(R.id.text_sticker_done);
        assertSame(text, activity.stickerContainer.getChildAt(0));
        assertEquals("Bye", text.getData().text);

        // Measured again because the shorter text changes the rect, and with it the top-left
        // corner where the delete icon is hit.
        bounds = TextRenderer.measure(text.getData(), text.getWidth());
        text.getData().getMatrix().mapRect(bounds);
        touch(activity.stickerContainer, MotionEvent.ACTION_DOWN, bounds.left, bounds.top);
        touch(activity.stickerContainer, MotionEvent.ACTION_UP, bounds.left, bounds.top);
        assertEquals(0, activity.stickerContainer.getChildCount());
    }
}
