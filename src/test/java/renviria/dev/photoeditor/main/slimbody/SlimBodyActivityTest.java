/*
 * Robolectric tests for SlimBodyActivity: loading, its six menu tools, cancel and back, undo and
 * redo, saving and sharing, the before preview, hair colour mode, bad input and recreation. start
 * builds the screen from an intent and, through waitFor, idles the main looper between short
 * sleeps until scaleImage is set or the screen finishes. Tools are opened from the menuHome list,
 * and their edits are made either by drags mapped through scaleImage's image matrix or by the seek
 * bar, then committed with iv_done. History steps are confirmed through the main_<id>.png files
 * that waitForStep waits for. start and the recreation tests reassign controller and activity.
 */
package renviria.dev.photoeditor.main.slimbody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import renviria.cut.paste.photo.editor.R;
import renviria.dev.photoeditor.main.slimbody.activity.SlimBodyActivity;
import x3.SkinColorTool;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlimBodyActivityTest {

    /**
     * Kept so the recreation tests can call recreate() on the same screen.
     */
    private ActivityController<SlimBodyActivity> controller;
    private SlimBodyActivity activity;

    /** A w x h PNG in the cache: 10 px red and blue squares, or red left and blue right halves. */
    private static String image(int w, int h, boolean squares) throws IOException {
        final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLUE);
        final Paint red = new Paint();
        red.setColor(Color.RED);
        for (int y = 0; y < h; y += 10) {
            for (int x = 0; x < w; x += 10) {
                // With squares, a 10 px cell is red when (x + y) / 10 is even, e.g. (0,0) red,
                // (10,0) blue and (10,10) red, which makes a checkerboard. Without squares, the
                // cells left of w / 2 are red.
                if (squares ? (x + y) / 10 % 2 == 0 : x < w / 2) {
                    canvas.drawRect(x, y, x + 10, y + 10, red);
                }
            }
        }
        // Always the same name, so each call overwrites the previous image.
        final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Starts the screen with the intent MainActivity.openSlimBody builds (plus "HairColor"). */
    private SlimBodyActivity start(String path, int orientation, boolean hair) {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlimBodyActivity.class)
                .putExtra("path", path).putExtra("orientationImage", orientation);
        if (hair) {
            intent.putExtra("HairColor", true);
        }
        controller = Robolectric.buildActivity(SlimBodyActivity.class, intent).setup();
        activity = controller.get();
        // Waiting for finishing as well keeps a failed load from stalling until the timeout.
        waitFor(() -> activity.scaleImage != null || activity.isFinishing());
        return activity;
    }

    private static void waitFor(BooleanSupplier condition) {
        // At most 2000 rounds of a 5 ms sleep plus an idle, about 10 s.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure, since BooleanSupplier lambdas cannot
                // throw checked exceptions.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openTool(int pos) {
        final RecyclerView menu = activity.findViewById(R.id.menuHome);
        // Scrolling, then measuring and laying out by hand, makes the list bind the item at pos,
        // so its view holder is not null.
        menu.scrollToPosition(pos);
        menu.measure(View.MeasureSpec.makeMeasureSpec(menu.getWidth(), View.MeasureSpec.EXACTLY), menu.getMeasuredHeightAndState());
        menu.layout(menu.getLeft(), menu.getTop(), menu.getRight(), menu.getBottom());
        menu.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    /** One finger from (x0, y0) to (x1, y1), in bitmap pixels, on the image. */
    private void drag(float x0, float y0, float x1, float y1) {
        final int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // t is 0, 0.5, 1, 1 for the four events: DOWN at the start, a MOVE halfway, a MOVE at
            // the end and UP at the end. E.g. drag(150, 100, 180, 120) moves through (165, 110).
            final float t = Math.min(i, 2) / 2f;
            final float[] p = {x0 + (x1 - x0) * t, y0 + (y1 - y0) * t};
            // Converts the bitmap point to view coordinates, so the numbers given stay in image
            // pixels at any zoom.
            activity.scaleImage.getImageMatrix().mapPoints(p);
            activity.scaleImage.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], p[0], p[1], 0));
        }
    }

    /** Opens the tool at pos, edits with it and presses done; returns the image before. */
    private Bitmap edit(int pos) {
        // A copy is taken so the later comparison cannot be against the same object as
        // currentBitmap.
        final Bitmap before = activity.currentBitmap.copy(Bitmap.Config.ARGB_8888, false);
        openTool(pos);
        // busy is true while a tool is open.
        assertTrue(activity.busy);
        // Tools 0 and 5 are worked by a drag; the others by moving the seek bar to 100.
        if (pos == 0 || pos == 5) {
            drag(150, 100, 180, 120);
        } else {
            ((SeekBar) activity.findViewById(R.id.seekbar)).setProgress(100);
        }
        click(R.id.iv_done);
        return before;
    }

    private void waitForStep(int id) {
        final Bitmap step = activity.currentBitmap.copy(Bitmap.Config.ARGB_8888, false);
        // decodeFile gives null until the step file exists, and sameAs(null) is false, so this
        // waits for a file with the current pixels.
        waitFor(() -> step.sameAs(BitmapFactory.decodeFile(activity.getFilesDir() + "/main_" + id + ".png")));
    }

    private Bitmap shown() {
        return ((BitmapDrawable) activity.scaleImage.getDrawable()).getBitmap();
    }

    @Test
    public void theImageLoadsTurnedWithItsLongestSideCapped() throws IOException {
        // Orientation 6 is the EXIF 90° turn, so the 2000x1000 image comes out as portrait. Its
        // longest side is capped at 1500, a factor of 0.75, which gives 750x1500. The red left
        // half ends up at the top and the blue right half at the bottom.
        start(image(2000, 1000, false), 6, false);

        final Bitmap bitmap = activity.currentBitmap;
        assertEquals(750, bitmap.getWidth());
        assertEquals(1500, bitmap.getHeight());
        assertTrue(bitmap.isMutable());
        assertEquals(Color.RED, bitmap.getPixel(375, 100));
        assertEquals(Color.BLUE, bitmap.getPixel(375, 1400));
        assertTrue(bitmap.sameAs(activity.originalBitmap));
        assertSame(bitmap, shown());
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        assertFalse(activity.busy);
    }

    @Test
    public void eachToolChangesTheImageAndAddsAHistoryStep() throws IOException {
        start(image(300, 200, true), 1, false);

        // Each of the six tools adds one step, so lastId reaches pos + 1. The wait for the step
        // file comes before the next tool is opened.
        for (int pos = 0; pos < 6; pos++) {
            final Bitmap before = edit(pos);

            assertFalse("tool " + pos, activity.currentBitmap.sameAs(before));
            assertEquals(pos + 1, activity.lastId);
            assertNull(activity.tool);
            assertFalse(activity.busy);
            assertSame(activity.currentBitmap, shown());
            assertEquals(View.GONE, activity.findViewById(R.id.seekbarWithTwoIcon).getVisibility());
            waitForStep(pos + 1);
        }
    }

    @Test
    public void cancelDropsTheEditAndBackClosesOnlyWithNoToolOpen() throws IOException {
        start(image(300, 200, true), 1, false);
        final Bitmap before = activity.currentBitmap.copy(Bitmap.Config.ARGB_8888, false);
        openTool(3);
        ((SeekBar) activity.findViewById(R.id.seekbar)).setProgress(100);
        // The preview already shows the edit while tool 3 is open.
        assertFalse(shown().sameAs(before));

        // Back does not close the screen while a tool is open.
        click(R.id.mBack);
        assertFalse(activity.isFinishing());
        click(R.id.iv_cancel);

        assertTrue(shown().sameAs(before));
        assertTrue(activity.currentBitmap.sameAs(before));
        // Cancel adds no history step.
        assertEquals(0, activity.lastId);
        click(R.id.mBack);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void undoAndRedoMoveBetweenTheStepsAndTheOriginal() throws IOException {
        start(image(300, 200, true), 1, false);
        edit(3);
        final Bitmap first = activity.currentBitmap.copy(Bitmap.Config.ARGB_8888, false);
        waitForStep(1);
        edit(1);
        final Bitmap second = activity.currentBitmap.copy(Bitmap.Config.ARGB_8888, false);
        waitForStep(2);

        click(R.id.mUndoButton);
        // Undo to step 1 is waited for, while undo to the original is asserted right away with no
        // wait.
        waitFor(() -> activity.currentId == 1);
        assertTrue(activity.currentBitmap.sameAs(first));
        click(R.id.mUndoButton);
        assertEquals(0, activity.currentIndex);
        assertTrue(activity.currentBitmap.sameAs(activity.originalBitmap));
        assertSame(activity.currentBitmap, shown());
        click(R.id.mRedoButton);
        waitFor(() -> activity.currentId == 1);
        assertTrue(activity.currentBitmap.sameAs(first));
        click(R.id.mRedoButton);
        waitFor(() -> activity.currentId == 2);
        assertTrue(activity.currentBitmap.sameAs(second));
        assertSame(activity.currentBitmap, shown());
    }

    @Test
    public void saveWritesTheImageAndTheShareButtonThenSendsIt() throws IOException {
        start(image(300, 200, true), 1, false);

        // The first press saves: a MediaStore insert whose display name starts with PhotoEditor_,
        // after which the button shows the share icon.
        click(R.id.mShare);

        assertTrue(activity.savedPath.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.Images.Media.DISPLAY_NAME).startsWith("PhotoEditor_"));
        final ImageView button = activity.findViewById(R.id.btn_saveSlim);
        assertEquals(R.drawable.ic_menu_share, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());

        // The second press sends the saved Uri through a chooser instead of saving again.
        click(R.id.mShare);

        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse(activity.savedPath), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aSaveAfterAnEditUndoOrRedoSavesAgain() throws IOException {
        start(image(300, 200, true), 1, false);
        click(R.id.mShare);
        edit(3);
        waitForStep(1);
        click(R.id.mShare);
        click(R.id.mUndoButton);
        click(R.id.mShare);
        click(R.id.mRedoButton);
        waitFor(() -> activity.currentId == 1);
        click(R.id.mShare);

        // The first save and the saves after the edit, the undo and the redo make four inserts. No
        // chooser is opened, since each change makes the next press save again.
        assertEquals(4, shadowOf(activity.getContentResolver()).getInsertStatements().size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theBeforeTouchShowsTheOriginalWhilePressed() throws IOException {
        start(image(300, 200, true), 1, false);
        edit(4);
        final View before = activity.findViewById(R.id.mBefore);

        // The original is shown during DOWN and MOVE; UP switches the view back to the current
        // bitmap.
        before.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertSame(activity.originalBitmap, shown());
        before.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 6, 6, 0));
        assertSame(activity.originalBitmap, shown());
        before.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, 6, 6, 0));
        assertSame(activity.currentBitmap, shown());
    }

    @Test
    public void hairColourModeOpensTheSkinColourToolWithTheMenuHidden() throws IOException {
        // The "HairColor" extra opens the skin colour tool right away and hides the menu.
        start(image(300, 200, true), 1, true);

        assertTrue(activity.tool instanceof SkinColorTool);
        assertEquals(View.GONE, activity.findViewById(R.id.containerMenuHome).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlt_slim_hair_color_transparent).getVisibility());
        assertEquals("HAIR COLOR", ((TextView) activity.findViewById(R.id.txt_slim_body_title)).getText().toString());
        final Bitmap before = activity.currentBitmap.copy(Bitmap.Config.ARGB_8888, false);
        drag(100, 100, 200, 100);
        click(R.id.iv_done);

        assertEquals(1, activity.lastId);
        // The stroke along y = 100 changes (150, 100) but leaves (150, 10), far from the stroke,
        // as it was.
        assertNotEquals(before.getPixel(150, 100), activity.currentBitmap.getPixel(150, 100));
        assertEquals(before.getPixel(150, 10), activity.currentBitmap.getPixel(150, 10));
        assertTrue(activity.tool instanceof SkinColorTool);
        // strokes not yet applied are committed when saving
        drag(100, 150, 200, 150);
        click(R.id.mShare);
        assertEquals(2, activity.lastId);
        assertTrue(activity.savedPath != null);
    }

    @Test
    public void aMissingOrUndecodableImageClosesTheScreen() throws IOException {
        // Neither a missing file nor bytes that are not an image can be decoded, and either one
        // closes the screen.
        assertTrue(start(new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.png").getPath(), 1, false).isFinishing());
        final File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "text.png");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("no image".getBytes());
        }
        assertTrue(start(text.getPath(), 1, false).isFinishing());
    }

    @Test
    public void aRecreatedScreenKeepsItsStepsAndStaysEditable() throws IOException {
        start(image(300, 200, true), 1, false);
        edit(2);
        final Bitmap step = activity.currentBitmap.copy(Bitmap.Config.ARGB_8888, false);
        waitForStep(1);

        // Recreation keeps step 1 and its image, and the next edit goes on to step 2.
        controller.recreate();
        activity = controller.get();
        waitFor(() -> activity.scaleImage != null);

        assertEquals(1, activity.currentId);
        assertTrue(activity.currentBitmap.sameAs(step));
        edit(3);
        assertEquals(2, activity.lastId);
        assertFalse(activity.currentBitmap.sameAs(step));
    }

    @Test
    public void aScreenRecreatedWithoutItsOriginalCloses() throws IOException {
        start(image(300, 200, true), 1, false);
        final File original = new File(activity.getFilesDir(), "original.png");
        // original.png is written to the files dir after start; with it deleted, the recreated
        // screen has to close.
        waitFor(original::exists);
        assertTrue(original.delete());

        controller.recreate();
        activity = controller.get();

        waitFor(activity::isFinishing);
    }
}
