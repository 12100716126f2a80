/*
 * Opens FrameEditorActivity under Robolectric with the exact intent that MainActivity's callEditor
 * launches. Tests drive it through clicks, seek-bar releases and made-up one- and two-finger touch
 * events. They then check its bitmap, image matrix, canvas view, sticker container, saved files
 * and result. The photo helper paints a 400x200 picture in four coloured quarters, so turns and
 * flips can be read back from single pixels within a colour tolerance. Work that finishes later is
 * awaited by idling the main looper for a fixed time or until a condition holds. Share mode is
 * static, so it is reset after every test.
 */
package renviria.dev.photoeditor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import editor.EditorItem;
import overlay.CropOverlayView;
import renviria.cut.paste.photo.editor.R;
import renviria.dev.photoeditor.MainActivity;
import renviria.dev.photoeditor.main.collageFunction.textsticker.TextStickerView;
import sticker.StickerView;

/** The frame editor's own jobs, started with the extras of MainActivity's callEditor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameEditorActivityTest {

    private static final int RED = Color.RED;
    private static final int BLUE = Color.BLUE;
    private static final int GREEN = Color.GREEN;
    private static final int YELLOW = Color.YELLOW;

    private Context context;
    /**
     * Saves are expected in a PhotoEditor folder inside the public Pictures directory; saved()
     * reads the first file there.
     */
    private final File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoEditor");

    @Before
    public void reportOpenGlEs2() {
        context = RuntimeEnvironment.getApplication();
        FrameEditorToolsTest.reportOpenGlEs2(context);
    }

    @After
    public void leaveShareMode() {
        // isShareMode is static, so a test that sets it would otherwise change the share path of
        // every test after it.
        MainActivity.isShareMode = false;
    }

    /** A 400x200 photo, red and blue over green and yellow, saved as PNG or as JPEG with an EXIF orientation. */
    private String photo(int orientation) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        // Each entry is {left, top, colour} of a 200x100 quarter: red top-left, blue top-right,
        // green bottom-left, yellow bottom-right.
        for (int[] quarter : new int[][]{{0, 0, RED}, {200, 0, BLUE}, {0, 100, GREEN}, {200, 100, YELLOW}}) {
            for (int x = quarter[0]; x < quarter[0] + 200; x++) {
                for (int y = quarter[1]; y < quarter[1] + 100; y++) {
                    bitmap.setPixel(x, y, quarter[2]);
                }
            }
        }
        // Orientation 0 gives a PNG with no tag and exact colours; any other value gives a
        // quality-100 JPEG with the tag written below.
        boolean jpeg = orientation != 0;
        File file = File.createTempFile("photo", jpeg ? ".jpg" : ".png", context.getFilesDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        }
        if (jpeg) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return file.getPath();
    }

    /** The intent MainActivity's callEditor starts the editor with. */
    private Intent intent(String path) {
        // A real MainActivity sends callEditor, so the editor gets MAX_SIZE, orientation and the
        // other extras exactly as MainActivity computes them, not hand-made ones.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("path", path);
        main.getFlutterEngine().getDartExecutor().getBinaryMessenger().send("plugin_flutter", "callEditor", arguments);
        return shadowOf(main).getNextStartedActivity();
    }

    private FrameEditorActivity start(Intent intent) {
        return Robolectric.buildActivity(FrameEditorActivity.class, intent).setup().get();
    }

    private FrameEditorActivity start() throws Exception {
        return start(intent(photo(0)));
    }

    /**
     * Alternates idling the main looper with 10 ms sleeps, so work on other threads can post back.
     * It stops after 500 rounds, about 5 s, then idles once more and fails if the condition still
     * does not hold.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private static void click(Activity activity, int id) {
        // performClick returns true only when a click listener ran, so a view with no handler
        // fails here; the idle then runs whatever the listener posted.
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void release(Activity activity, int id, int progress) {
        SeekBar bar = activity.findViewById(id);
        bar.setProgress(progress);
        // Handlers that act only when the finger lifts would ignore setProgress alone, so the
        // stop-tracking callback is called directly.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    private static int pixel(Bitmap bitmap, float x, float y) {
        // Fractions keep the checks independent of scaling: pixel(b, 0.25, 0.25) on a 400x200
        // bitmap reads (100, 50), the middle of the top-left quarter.
        return bitmap.getPixel((int) (x * bitmap.getWidth()), (int) (y * bitmap.getHeight()));
    }

    private static float[] values(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    /** One touch event of up to two fingers, {x0, y0, x1, y1}. */
    private static void touch(View view, int action, float... xy) {
        view.dispatchTouchEvent(event(action, xy));
    }

    /**
     * Pointer ids follow array order, 0 and 1. A pointer action passed in must already carry its
     * pointer index in the high bits, which the tests add with 1 << ACTION_POINTER_INDEX_SHIFT.
     */
    static MotionEvent event(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with precision 1 on both axes and no meta state,
        // edge flags or source.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Adds a sticker as the sticker shop or the cut screen does, and lets it be laid out. */
    private static void addSticker(FrameEditorActivity activity, int color) {
        // Index 0 is passed with a 40x40 solid square; the 100 ms idle lets the new sticker view
        // be laid out before tests touch or count it.
        activity.addSticker(sticker(color), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static EditorItem sticker(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        EditorItem item = new EditorItem();
        item.setBitmap(bitmap);
        item.setType(3);
        return item;
    }

    private static int count(FrameEditorActivity activity, Class<?> type) {
        int count = 0;
        // Counts only direct children of the sticker container that are of the given type, so
        // sticker and text views are counted apart.
        for (int i = 0; i < activity.stickerContainer.getChildCount(); i++) {
            count += type.isInstance(activity.stickerContainer.getChildAt(i)) ? 1 : 0;
        }
        return count;
    }

    private static boolean near(int expected, int color) {
        // Sums the three channel differences and ignores alpha, which tolerates JPEG and scaling
        // blur: pure red against (230, 20, 10) gives 25 + 20 + 10 = 55, under 60.
        return Math.abs(Color.red(expected) - Color.red(color)) + Math.abs(Color.green(expected) - Color.green(color))
                + Math.abs(Color.blue(expected) - Color.blue(color)) < 60;
    }

    @Test
    public void opensOnThePhotoScaledToMaxSizeAndTurnedUpright() throws Exception {
        // EXIF 6: the stored picture is turned a quarter clockwise to stand upright.
        Intent intent = intent(photo(6));
        // MAX_SIZE is overridden to cap the longest side at 100 px.
        intent.putExtra("MAX_SIZE", 100);
        FrameEditorActivity activity = start(intent);

        // Stood upright, the 400x200 photo is 200 wide and 400 tall; the 100 px cap then scales it
        // to 50x100.
        assertEquals(50, activity.currentBitmap.getWidth());
        assertEquals(100, activity.currentBitmap.getHeight());
        // A clockwise quarter turn carries the bottom-left quarter to the top-left and the
        // top-right quarter to the bottom-right, so green and blue land there.
        assertTrue(near(GREEN, pixel(activity.currentBitmap, 0.25F, 0.25F)));
        assertTrue(near(BLUE, pixel(activity.currentBitmap, 0.75F, 0.75F)));
        assertSame(activity.canvasLayout, activity.editorView.getParent());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anUndecodableFileShowsTheErrorAndCloses() throws Exception {
        // The file has a picture name but holds only text, so decoding fails: a toast shows, the
        // activity finishes, and the canvas view is never made.
        File file = new File(context.getFilesDir(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("no picture".getBytes());
        }
        FrameEditorActivity activity = start(intent(file.getPath()));

        assertEquals(context.getString(R.string.save_image_lib_loading_error_message), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertNull(activity.editorView);
    }

    @Test
    public void theFramedPhotoPansZoomsAndRotatesWithSnapGuides() throws Exception {
        Intent intent = intent(photo(0));
        intent.putExtra("selectedFrameType", 0);
        intent.putExtra("selectedFrameRes", R.drawable.no_pattern);
        FrameEditorActivity activity = start(intent);
        FrameEditorActivity.EditCanvasView canvas = activity.editorView;
        // The frame resource from the intent is kept in frameIndex.
        assertEquals(R.drawable.no_pattern, activity.frameIndex);
        float x = canvas.cropBounds.centerX();
        float y = canvas.cropBounds.centerY();
        // The 2:1 photo fills the square frame, centred in it.
        float[] centre = {activity.currentBitmap.getWidth() / 2F, activity.currentBitmap.getHeight() / 2F};
        // The photo's centre, mapped through the image matrix, should sit on the crop bounds'
        // centre within a pixel.
        activity.imageMatrix.mapPoints(centre);
        assertEquals(x, centre[0], 1);
        assertEquals(y, centre[1], 1);

        // One finger drags the photo along.
        float before = values(activity.imageMatrix)[Matrix.MTRANS_X];
        touch(canvas, MotionEvent.ACTION_DOWN, x, y);
        touch(canvas, MotionEvent.ACTION_MOVE, x + 30, y);
        touch(canvas, MotionEvent.ACTION_UP, x + 30, y);
        // A 30 px drag to the right must move the translation at least that far.
        assertTrue(values(activity.imageMatrix)[Matrix.MTRANS_X] >= before + 30);

        // Two fingers spread apart: the photo grows.
        float scale = values(activity.imageMatrix)[Matrix.MSCALE_X];
        touch(canvas, MotionEvent.ACTION_DOWN, x - 100, y);
        touch(canvas, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 100, y, x + 100, y);
        // Each step widens the gap by 50 px, from 200 to 400, doubling the spread; the check only
        // asks for more than 1.5 times the old scale.
        for (int step = 1; step <= 4; step++) {
            touch(canvas, MotionEvent.ACTION_MOVE, x - 100 - 25 * step, y, x + 100 + 25 * step, y);
        }
        touch(canvas, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 200, y, x + 200, y);
        touch(canvas, MotionEvent.ACTION_UP, x - 200, y);
        assertTrue(values(activity.imageMatrix)[Matrix.MSCALE_X] > scale * 1.5F);

        // Two fingers turn: a slight turn holds the photo straight and shows the guides, a wide one
        // turns it; lifting a finger hides them.
        touch(canvas, MotionEvent.ACTION_DOWN, x - 50, y);
        touch(canvas, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 50, y, x + 50, y);
        // A 3 px rise over 100 px tilts the fingers about 1.7 degrees: the photo stays at 0
        // degrees and the guides show.
        touch(canvas, MotionEvent.ACTION_MOVE, x - 50, y + 1.5F, x + 50, y - 1.5F);
        assertTrue(canvas.showGuides);
        assertEquals(0.0F, canvas.getRotationAngle(activity.imageMatrix), 0.0F);
        // A rise of 50 over 86.6 px tilts the fingers 30 degrees (tan 30 is about 0.577), so the
        // photo turns about 30 degrees.
        touch(canvas, MotionEvent.ACTION_MOVE, x - 43.3F, y + 25, x + 43.3F, y - 25);
        assertEquals(30.0F, canvas.getRotationAngle(activity.imageMatrix), 1.0F);
        assertFalse(canvas.showGuides);
        // Going through 60 degrees to a rise of 100 over 4 px, about 87.7 degrees, brings the
        // photo near a quarter turn, and the guides show again.
        touch(canvas, MotionEvent.ACTION_MOVE, x - 50, y + 87, x + 50, y - 87);
        touch(canvas, MotionEvent.ACTION_MOVE, x - 2, y + 50, x + 2, y - 50);
        assertTrue(canvas.showGuides);
        touch(canvas, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 2, y + 50, x + 2, y - 50);
        assertFalse(canvas.showGuides);
    }

    /** The colour the canvas draws at a point of the photo (fractions of its size). */
    private static int drawn(FrameEditorActivity activity, float x, float y) {
        // Maps a fraction of the current bitmap through the image matrix into canvas pixels, so a
        // colour can be checked wherever the photo has been turned, flipped or moved.
        Bitmap shot = drawn(activity.editorView);
        float[] point = {x * activity.currentBitmap.getWidth(), y * activity.currentBitmap.getHeight()};
        activity.imageMatrix.mapPoints(point);
        return shot.getPixel((int) point[0], (int) point[1]);
    }

    @Test
    public void straightenTurnsFlipsAndCentresThePhoto() throws Exception {
        FrameEditorActivity activity = start(intent(photo(ExifInterface.ORIENTATION_NORMAL)));
        // The straighten panel is the flipper's child 2.
        click(activity, R.id.button_pip_layout);
        assertEquals(2, activity.toolFlipper.getDisplayedChild());
        FrameEditorActivity.EditCanvasView first = activity.editorView;

        // The flip makes a new canvas view, so the view opened first is no longer the one shown.
        click(activity, R.id.button_straighten_flip_horizontal);
        assertTrue(near(BLUE, drawn(activity, 0.25F, 0.25F)));
        assertNotSame(first, activity.editorView);
        click(activity, R.id.button_straighten_flip_vertical);
        // Flipped both ways, the photo is turned half round, and the top-left shows the yellow
        // quarter that started bottom-right.
        assertTrue(near(YELLOW, drawn(activity, 0.25F, 0.25F)));
        click(activity, R.id.button_straighten_rotate_left);
        // Turned left from the half-turned state, the top-right green quarter comes to the
        // top-left, and the width becomes 200.
        assertEquals(200, activity.currentBitmap.getWidth());
        assertTrue(near(GREEN, drawn(activity, 0.25F, 0.25F)));
        click(activity, R.id.button_straighten_rotate_right);
        click(activity, R.id.button_straighten_rotate_right);
        // Two right turns after one left give one net right turn from the half-turned state:
        // bottom-left blue moves to the top-left.
        assertTrue(near(BLUE, drawn(activity, 0.25F, 0.25F)));
        assertSame(activity.editorView, activity.canvasLayout.getChildAt(0));

        // Centre puts a dragged photo back where it was fitted.
        float[] fitted = values(activity.imageMatrix);
        View canvas = activity.editorView;
        // Five 20 px steps drag the photo 100 px right, far enough to move the translation by more
        // than a pixel.
        touch(canvas, MotionEvent.ACTION_DOWN, 100, 100);
        for (int step = 1; step <= 5; step++) {
            touch(canvas, MotionEvent.ACTION_MOVE, 100 + 20 * step, 100);
        }
        touch(canvas, MotionEvent.ACTION_UP, 200, 100);
        assertNotEquals(fitted[Matrix.MTRANS_X], values(activity.imageMatrix)[Matrix.MTRANS_X], 1.0F);
        click(activity, R.id.nocrop_center);
        // Centre restores the fitted translation to within 0.01 px.
        assertEquals(fitted[Matrix.MTRANS_X], values(activity.imageMatrix)[Matrix.MTRANS_X], 0.01F);

        // Save writes the photo as drawn, at its turned size, with no black band.
        click(activity, R.id.button_save_pip_image);
        // currentText stays empty until the save has finished, then holds the saved file's path.
        idleUntil(() -> !activity.currentText.isEmpty());
        Bitmap image = BitmapFactory.decodeFile(activity.currentText);
        // The turned photo is 200x400, so the saved image keeps a 0.5 width-to-height ratio.
        assertEquals(0.5F, image.getWidth() / (float) image.getHeight(), 0.02F);
        assertTrue(near(BLUE, pixel(image, 0.25F, 0.25F)) && near(GREEN, pixel(image, 0.75F, 0.75F)));
        // No pixel anywhere may be near black, where the channel sum is under 60.
        assertFalse(any(image, 0, 0, 1, 1, c -> Color.red(c) + Color.green(c) + Color.blue(c) < 60));
    }

    @Test
    public void theBlenderSetsPhotoAndBackgroundOpacity() throws Exception {
        FrameEditorActivity activity = start();
        click(activity, R.id.button_pip_blender);
        // The blender panel is the flipper's child 4.
        assertEquals(4, activity.toolFlipper.getDisplayedChild());

        release(activity, R.id.skb_pip_foreground, 100);
        release(activity, R.id.skb_pip_background, 60);
        assertEquals(100, activity.editorView.bitmapPaint.getAlpha());
        // The foreground bar sets the photo paint's alpha, and the background bar sets the layer
        // paint's alpha; opacityValue keeps the photo's value for later canvases.
        assertEquals(60, activity.editorView.layerPaint.getAlpha());
        assertEquals(100, activity.opacityValue);

        // A turned photo gets a new canvas, which keeps the photo's opacity.
        click(activity, R.id.button_straighten_rotate_right);
        assertEquals(100, activity.editorView.bitmapPaint.getAlpha());
    }

    @Test
    public void theBundledOverlaysCoverThePhotoAsOpaqueAsTheBarSays() throws Exception {
        FrameEditorActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_frame_overlay).getVisibility());
        click(activity, R.id.button_frame_overlay);
        RecyclerView list = activity.findViewById(R.id.rcv_frame_overlay_list);
        // The overlay list has two bundled entries.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.performClick());
        // overlay_1 is orange; at 102 of 255 it lets 60 % of the red photo through.
        idleUntil(() -> near(Color.rgb(255, 179, 0), drawn(activity, 0.25F, 0.25F)));
        // Releasing the bar at 102 out of 255 changes the overlay's opacity; the colour is polled
        // because it shows only once posted work has run.
        release(activity, R.id.skb_frame_overlay_transparent, 102);
        idleUntil(() -> near(Color.rgb(255, 72, 0), drawn(activity, 0.25F, 0.25F)));
    }

    private File saved() {
        File[] files = pictures.listFiles();
        // Returns null when the folder is missing or empty; the tests expect at most one file
        // there.
        return files == null || files.length == 0 ? null : files[0];
    }

    /** Whether a pixel of the given part of the image (fractions of its size) passes the test. */
    private static boolean any(Bitmap image, float left, float top, float right, float bottom, java.util.function.IntPredicate test) {
        // Bounds are fractions, starting inclusive and ending exclusive: 0.6 to 1.0 across 400 px
        // checks x from 240 to 399.
        for (int x = (int) (left * image.getWidth()); x < right * image.getWidth(); x++) {
            for (int y = (int) (top * image.getHeight()); y < bottom * image.getHeight(); y++) {
                if (test.test(image.getPixel(x, y))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void addText(FrameEditorActivity activity, String text) {
        // Opens the text tool, types the text and confirms; the 100 ms idle lets the new text view
        // be laid out.
        click(activity, R.id.button_pip_text);
        ((EditText) activity.findViewById(R.id.text_sticker_input)).setText(text);
        click(activity, R.id.text_sticker_done);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void saveCommitsPendingEditsThenSavesTheComposedPhotoAndTurnsIntoShare() throws Exception {
        FrameEditorActivity activity = start();
        addSticker(activity, Color.MAGENTA);
        addText(activity, "Hello");
        // Adding the sticker and the text marks the editor as changed.
        assertTrue(activity.hasChanges);
        Bitmap before = activity.currentBitmap;

        // The first tap bakes the sticker into the photo and saves nothing.
        click(activity, R.id.button_save_pip_image);
        idleUntil(() -> activity.currentBitmap != before);
        // Only picture stickers are merged into the bitmap; the text stays a separate view.
        assertEquals(0, count(activity, StickerView.class));
        assertEquals(1, count(activity, TextStickerView.class));
        assertFalse(activity.hasChanges);
        assertNull(saved());

        click(activity, R.id.button_save_pip_image);
        idleUntil(() -> !activity.currentText.isEmpty());
        File file = new File(activity.currentText);
        assertEquals(file, saved());
        // An opaque photo is saved as JPEG, unlike the half-transparent one in the next test.
        assertTrue(file.getName().endsWith(".jpg"));
        Bitmap image = BitmapFactory.decodeFile(file.getPath());
        assertEquals(activity.currentBitmap.getWidth() / (float) activity.currentBitmap.getHeight(),
                image.getWidth() / (float) image.getHeight(), 0.05F);
        // The sticker (magenta) in the middle, the text (white) there too, the watermark (white) at
        // the bottom right; the photo itself has no white.
        assertTrue(any(image, 0.3F, 0.3F, 0.7F, 0.7F, c -> Color.red(c) > 200 && Color.blue(c) > 200 && Color.green(c) < 60));
        assertTrue(any(image, 0.3F, 0.3F, 0.7F, 0.7F, c -> Color.red(c) > 230 && Color.green(c) > 230 && Color.blue(c) > 230));
        assertTrue(any(image, 0.6F, 0.8F, 1.0F, 1.0F, c -> Color.red(c) > 230 && Color.green(c) > 230 && Color.blue(c) > 230));
        ImageButton save = activity.findViewById(R.id.button_save_pip_image);
        // After a save, the save button's icon becomes the share icon.
        assertEquals(R.drawable.ic_menu_share, shadowOf(save.getDrawable()).getCreatedFromResId());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aTranslucentPhotoIsSavedAsPng() throws Exception {
        FrameEditorActivity activity = start();
        // 128 out of 255 makes the photo half transparent, so the save must keep alpha and writes
        // a PNG.
        release(activity, R.id.skb_pip_foreground, 128);
        click(activity, R.id.button_save_pip_image);
        idleUntil(() -> !activity.currentText.isEmpty());
        assertTrue(activity.currentText.endsWith(".png"));
        assertTrue(new File(activity.currentText).isFile());
    }

    @Test
    public void aSaveThatCannotBeWrittenSaysSoAndOffersNoFile() throws Exception {
        FrameEditorActivity activity = start();
        // A file stands where the picture folder should be made.
        pictures.getParentFile().mkdirs();
        // An empty file at the folder's path means the folder can't be made, so the save fails.
        new FileOutputStream(pictures).close();
        click(activity, R.id.button_save_pip_image);
        idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(context.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        // A failed save leaves currentText empty.
        assertEquals("", activity.currentText);
    }

    @Test
    public void aFailedShareHandsThePathBackWithResult123UnlessInShareMode() throws Exception {
        // With no app able to take the share intent, sharing fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        FrameEditorActivity activity = start();
        // Applying the starting tool saves the photo, then tries to share it.
        activity.applyEffect(activity.currentTool);
        idleUntil(activity::isFinishing);
        assertEquals(context.getString(R.string.no_instagram_app_install), ShadowToast.getTextOfLatestToast());
        // Outside share mode, the failed share finishes the editor with result 123 and the saved
        // file's path, which MainActivity returns to Dart.
        assertEquals(123, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("path");
        assertTrue(new File(path).isFile());

        FrameEditorActivity sharing = start();
        // Share mode is set after the start, before applying, and is cleared by the @After hook.
        MainActivity.isShareMode = true;
        int toasts = ShadowToast.shownToastCount();
        sharing.applyEffect(sharing.currentTool);
        // Waits for exactly one more toast, then checks that the editor stays open with no result
        // set.
        idleUntil(() -> ShadowToast.shownToastCount() == toasts + 1);
        assertFalse(sharing.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sharing).getResultCode());
    }

    @Test
    public void backStepsOutOfAnOpenToolBeforeAskingToDiscard() throws Exception {
        FrameEditorActivity activity = start();
        click(activity, R.id.button_pip_watermark);
        // The watermark panel is the flipper's child 6.
        assertEquals(6, activity.toolFlipper.getDisplayedChild());

        activity.onBackPressed();
        // The first back only closes the panel and shows child 8, with no dialog.
        assertEquals(8, activity.toolFlipper.getDisplayedChild());
        assertNull(ShadowDialog.getLatestDialog());

        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.discard_unsave_change), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());
        // Only confirming the dialog finishes the editor.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelDropsPendingEditsFirstThenAsksToDiscard() throws Exception {
        FrameEditorActivity activity = start();
        addSticker(activity, Color.MAGENTA);

        // The first cancel drops the unapplied sticker and clears hasChanges without asking.
        click(activity, R.id.button_cancel_pip_image);
        assertFalse(activity.hasChanges);
        assertNull(ShadowDialog.getLatestDialog());

        click(activity, R.id.button_cancel_pip_image);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button closes the dialog and keeps the editor open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void stickersAndTextSurviveRecreation() throws Exception {
        // The controller is kept so that recreate can destroy this instance and rebuild it through
        // its saved state.
        ActivityController<FrameEditorActivity> controller =
                Robolectric.buildActivity(FrameEditorActivity.class, intent(photo(0))).setup();
        FrameEditorActivity activity = controller.get();
        addSticker(activity, Color.MAGENTA);
        addText(activity, "Hello");
        assertEquals(1, count(activity, TextStickerView.class));

        FrameEditorActivity recreated = controller.recreate().get();
        assertNotSame(activity, recreated);
        // Both the sticker and the text view are rebuilt in the new instance, and the text keeps
        // its string.
        assertEquals(1, count(recreated, StickerView.class));
        assertEquals(1, count(recreated, TextStickerView.class));
        TextStickerView text = null;
        for (int i = 0; i < recreated.stickerContainer.getChildCount(); i++) {
            if (recreated.stickerContainer.getChildAt(i) instanceof TextStickerView) {
                text = (TextStickerView) recreated.stickerContainer.getChildAt(i);
            }
        }
        assertNotNull(text);
        assertEquals("Hello", text.getData().text);
    }

    /** The view as it is drawn once its animations have run. */
    private static Bitmap drawn(View view) {
        // The 500 ms idle lets animations run first; the view must already be laid out, since
        // createBitmap throws on a zero width or height.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Bitmap image = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(image));
        return image;
    }

    /**
     * 360x640 dp at hdpi gives a 540x960 px window, small enough that the panels crowd the photo.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void thePhotoShowsAboveEachPanelAndTheStickerOptionsTakeTheFootersPlace() throws Exception {
        FrameEditorActivity activity = start();
        View window = activity.getWindow().getDecorView();
        // The photo's red quarter, just above the middle of the screen, shows beside the panel
        // that opens with the editor and beside the sticker shop.
        assertTrue(near(RED, drawn(window).getPixel(window.getWidth() / 4, window.getHeight() / 2 - 10)));
        click(activity, R.id.button_pip_sticker);
        assertTrue(near(RED, drawn(window).getPixel(window.getWidth() / 4, window.getHeight() / 2 - 10)));
        // The cancel and save buttons must draw differently.
        assertFalse(drawn(activity.findViewById(R.id.button_cancel_pip_image)).sameAs(drawn(activity.findViewById(R.id.button_save_pip_image))));

        addSticker(activity, Color.MAGENTA);
        // Drawing once lets the sticker options lay out before their positions are read.
        drawn(window);
        ViewGroup options = activity.findViewById(R.id.ll_sticker_edit_option);
        int[] at = new int[2];
        // Each option must fit within the window's width and end above its bottom; after the loop,
        // at holds the last option's position.
        for (int i = 0; i < options.getChildCount(); i++) {
            options.getChildAt(i).getLocationInWindow(at);
            assertTrue(options.getChildAt(i).getWidth() > 0 && at[0] >= 0 && at[0] + options.getChildAt(i).getWidth() <= window.getWidth());
            assertTrue(at[1] + options.getChildAt(i).getHeight() <= window.getHeight());
        }
        // A finger on Color, the last of them, opens the colours.
        touch(window, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10);
        touch(window, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10);
        shadowOf(Looper.getMainLooper()).idle();
        // adjustLayout becoming visible shows that the touch reached the colour option.
        assertEquals(View.VISIBLE, activity.adjustLayout.getVisibility());
    }

    @Test
    public void theWatermarksCloseButtonOpensItsPanel() throws Exception {
        FrameEditorActivity activity = start();
        CropOverlayView watermark = activity.bannerController;
        float x = watermark.getWaterMarkPositionX();
        float y = watermark.getWaterMarkPositionY();
        // The text's right edge is its start plus its measured width, and its top is the baseline
        // plus the ascent, which is negative.
        float right = x + watermark.getWaterMarkTextPaint().measureText(watermark.getWaterMarkText());
        float top = y + watermark.getWaterMarkTextPaint().getFontMetrics().ascent;
        // The first touch lands on the watermark text itself.
        touch(watermark, MotionEvent.ACTION_DOWN, x + 5, y - 5);
        // The second touch lands at the text's right edge, half a text size above its top, where
        // the close button is expected; that opens the watermark panel, child 6.
        touch(watermark, MotionEvent.ACTION_DOWN, right, top - watermark.getWaterMarkTextPaint().getTextSize() / 2);
        assertEquals(6, activity.toolFlipper.getDisplayedChild());
    }
}
