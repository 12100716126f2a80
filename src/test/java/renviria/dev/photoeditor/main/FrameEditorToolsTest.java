/*
 * Robolectric tests, run with native graphics, that drive FrameEditorActivity's tool buttons and
 * then check the bitmaps and stickers it ends up holding. Each test opens the editor on a
 * generated image and clicks a tool button. It then works the tool sheet through option, stroke or
 * clickItem, applies or cancels, and inspects currentBitmap, altBitmap or stickerContainer. Each
 * click and stroke idles the main looper so that posted work has run before the asserts. idleUntil
 * also sleeps between idles, for results that arrive from other threads. setUp must run before any
 * test, since it fakes OpenGL ES 2 support and writes the quadrant photo.
 */
package renviria.dev.photoeditor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import crop.CropFragment;
import cut.CutActivity;
import renviria.cut.paste.photo.editor.R;
import sticker.StickerView;
import tools.ImageCanvas;
import tools.ToolFragment;

/** The editor's tools (issue 7), opened from the editor started with MainActivity's callEditor extras. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameEditorToolsTest {

    /**
     * The Robolectric application; the editor, the temp files and resource strings all come from
     * it.
     */
    private Context context;
    /**
     * The quadrant PNG written by setUp, which start() opens.
     */
    private File photo;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Must come before any editor is started, because the GPUImage check happens when the
        // editor starts.
        reportOpenGlEs2(context);
        // 400x200: red, blue over green, yellow; the editor shows it at 100x50.
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 200; y++) {
                // The top half (y < 100) is red or blue and the bottom half is green or yellow,
                // split at x = 200; e.g. (250, 50) is blue and (50, 150) is green. Shown at a
                // quarter of the size, the quadrants are 50x25, so the shown pixel (10, 10) is
                // red.
                bitmap.setPixel(x, y, y < 100 ? (x < 200 ? Color.RED : Color.BLUE) : (x < 200 ? Color.GREEN : Color.YELLOW));
            }
        }
        // A fresh temp name in the cache dir, so each test's editor reads its own file.
        photo = File.createTempFile("photo", ".png", context.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // PNG is lossless, so the colours the tests compare against stay exact; the quality
            // argument has no effect for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** GPUImage asks the host for OpenGL ES 2.0. */
    static void reportOpenGlEs2(Context context) {
        ConfigurationInfo info = new ConfigurationInfo();
        // The major version sits in the upper 16 bits, so 0x20000 reads as ES 2.0.
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    /** The editor on the photo at path, started with the extras of MainActivity.openFrameEditor and a max size of 100. */
    static FrameEditorActivity open(Context context, String path) {
        Intent intent = new Intent(context, FrameEditorActivity.class);
        intent.putExtra("selectedImagePath", path);
        intent.putExtra("isSession", false);
        intent.putExtra("MAX_SIZE", 100);
        intent.putExtra("orientationImage", 1);
        intent.putExtra("selectedFrameType", -1);
        intent.putExtra("selectedSticker", "");
        // setup() takes the activity through create, start, resume and visible, so its views can
        // be clicked right away.
        return Robolectric.buildActivity(FrameEditorActivity.class, intent).setup().get();
    }

    /** A 300x200 photo as a camera leaves it, an opaque JPEG: left half red, right half blue. */
    private File jpeg() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(bitmap);
        // The clip limits the following drawColor to columns 0 to 149, which paints the left half
        // red over the blue fill.
        canvas.clipRect(0, 0, 150, 200);
        canvas.drawColor(Color.RED);
        File file = File.createTempFile("photo", ".jpg", context.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG stores no alpha, so the photo decodes fully opaque; the blur test relies on
            // that.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    private FrameEditorActivity start() {
        return open(context, photo.getPath());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of idle plus a 10 ms sleep, about 5 s, before the final assert fails
        // the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void click(View view) {
        // performClick returns true only when a click listener ran, so a button with no handler
        // fails here.
        assertTrue(view.performClick());
        idle();
    }

    private static ToolFragment tool(FrameEditorActivity activity, String tag) {
        return (ToolFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Option i of a tool sheet. */
    private static View option(ToolFragment tool, int i) {
        // Option i is simply the i-th child of the sheet's tool_options group.
        return ((ViewGroup) tool.requireView().findViewById(R.id.tool_options)).getChildAt(i);
    }

    private static void clickItem(RecyclerView list, int position) {
        // Idling first lets the RecyclerView lay out, because findViewHolderForAdapterPosition
        // returns null for an item that is not laid out.
        idle();
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** A finger stroke over the canvas through the given bitmap points {x0, y0, x1, y1, ...}. */
    public static void stroke(ImageCanvas canvas, float... points) {
        // Runs one draw pass into a throwaway bitmap of the view's size before canvas.matrix is
        // read, so the mapping uses whatever that pass sets.
        canvas.draw(new Canvas(Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888)));
        // Converts the bitmap points to view coordinates in place, which is what the touch events
        // need.
        canvas.matrix.mapPoints(points);
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            // The first pair is DOWN, the last pair is UP and any pairs between are MOVE; e.g. six
            // values give DOWN, MOVE, UP. A single pair gives only DOWN.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, action, points[i], points[i + 1], 0));
        }
        idle();
    }

    /**
     * Counts only StickerView children; any other child of the container is skipped.
     */
    private static int count(FrameEditorActivity activity) {
        int count = 0;
        for (int i = 0; i < activity.stickerContainer.getChildCount(); i++) {
            count += activity.stickerContainer.getChildAt(i) instanceof StickerView ? 1 : 0;
        }
        return count;
    }

    private static StickerView lastSticker(FrameEditorActivity activity) {
        // Assumes the newest child is the sticker just added; the cast throws if it is not.
        return (StickerView) activity.stickerContainer.getChildAt(activity.stickerContainer.getChildCount() - 1);
    }

    @Test
    public void cropCutsThePhotoToTheDraggedRectangleAndCancelKeepsIt() {
        FrameEditorActivity activity = start();
        click(activity.findViewById(R.id.button_pip_crop));
        ToolFragment crop = tool(activity, "crop_fragment");
        assertTrue(crop.isVisible());

        // Drags in bitmap points from (0,0) to (60,20). The result asserted below has blue at its
        // top-left and yellow at its bottom-right, so the 40x30 crop comes from the right-hand
        // quadrants.
        stroke(crop.canvas, 0, 0, 30, 10, 60, 20);
        click(crop.requireView().findViewById(R.id.tool_apply));
        // Applying removes the crop fragment rather than hiding it.
        assertNull(tool(activity, "crop_fragment"));
        assertEquals(40, activity.currentBitmap.getWidth());
        assertEquals(30, activity.currentBitmap.getHeight());
        assertEquals(Color.BLUE, activity.currentBitmap.getPixel(0, 0));
        assertEquals(Color.YELLOW, activity.currentBitmap.getPixel(39, 29));

        Bitmap cropped = activity.currentBitmap;
        click(activity.findViewById(R.id.button_pip_crop));
        stroke(tool(activity, "crop_fragment").canvas, 0, 0, 20, 20);
        click(tool(activity, "crop_fragment").requireView().findViewById(R.id.tool_cancel));
        assertNull(tool(activity, "crop_fragment"));
        // Cancel must leave the very same bitmap object, not just equal pixels.
        assertSame(cropped, activity.currentBitmap);
    }

    @Test
    public void adjustAppliesThePickedPresetAndCancelDropsIt() {
        FrameEditorActivity activity = start();
        click(activity.findViewById(R.id.button_pip_adj));
        ToolFragment panel = tool(activity, "FULL_FRAGMENT");
        assertTrue(panel.isVisible());

        click(option(panel, 7));
        click(panel.requireView().findViewById(R.id.tool_apply));
        // Unlike crop, the adjust panel is only hidden, so the same panel object is reused on the
        // second opening.
        assertTrue(panel.isHidden());
        // Preset 7 maps the red pixel at (10, 10) to exact cyan.
        assertEquals(Color.CYAN, activity.currentBitmap.getPixel(10, 10));

        click(activity.findViewById(R.id.button_pip_adj));
        click(option(panel, 1));
        click(panel.requireView().findViewById(R.id.tool_cancel));
        assertTrue(panel.isHidden());
        // Preset 1 is picked and then cancelled, so the cyan from the first apply must stay.
        assertEquals(Color.CYAN, activity.currentBitmap.getPixel(10, 10));
    }

    @Test
    public void effectBlurFocusKeepsTheCentreOfAnOpaquePhotoSharpAndBlursTheRest() throws Exception {
        FrameEditorActivity activity = open(context, jpeg().getPath());
        Bitmap before = activity.currentBitmap;
        click(activity.findViewById(R.id.button_pip_effect_blur));
        ToolFragment blur = tool(activity, "effect_blur_fragment");
        click(option(blur, 1));
        click(blur.requireView().findViewById(R.id.tool_apply));
        assertNull(tool(activity, "effect_blur_fragment"));
        // The editor shows the photo at 100x67.
        Bitmap result = activity.currentBitmap;
        int[] pixels = new int[100 * 67];
        result.getPixels(pixels, 0, 100, 0, 0, 100, 67);
        // Blurring must not bring in transparency, even at the borders.
        assertTrue(Arrays.stream(pixels).allMatch(pixel -> Color.alpha(pixel) == 255));
        // Red and blue meet at x = 50: sharp in the centre, run into each other at the top.
        assertEquals(before.getPixel(49, 33), result.getPixel(49, 33));
        assertEquals(before.getPixel(50, 33), result.getPixel(50, 33));
        int edge = result.getPixel(49, 0);
        // At the top row, both the red and the blue channel above 64 show the two halves mixed.
        assertTrue(Color.red(edge) > 64 && Color.blue(edge) > 64);
    }

    @Test
    public void dispersionWorksOnThePhotoWithItsOverlay() throws Exception {
        FrameEditorActivity activity = start();
        click(activity.findViewById(R.id.button_frame_overlay));
        clickItem(activity.findViewById(R.id.rcv_frame_overlay_list), 0);
        // The overlay is applied later, so this waits until the shown pixel (10, 10) is no longer
        // the photo's plain red.
        idleUntil(() -> activity.altBitmap.getPixel(10, 10) != Color.RED);
        int overlaid = activity.altBitmap.getPixel(10, 10);
        click(activity.findViewById(R.id.button_pip_dispersion));
        click(tool(activity, "dispersion_fragment").requireView().findViewById(R.id.tool_apply));
        // Dispersion must start from the overlaid image, so the pixel keeps its overlaid colour.
        assertEquals(overlaid, activity.currentBitmap.getPixel(10, 10));
    }

    @Test
    public void glitchSplitsTheColourChannels() {
        FrameEditorActivity activity = start();
        click(activity.findViewById(R.id.button_pip_glitch));
        ToolFragment glitch = tool(activity, "glitch_fragment");
        click(option(glitch, 0));
        click(glitch.requireView().findViewById(R.id.tool_apply));
        assertNull(tool(activity, "glitch_fragment"));
        // Red comes from 12 px to the left: blue turns magenta right of the red quarter.
        assertEquals(Color.MAGENTA, activity.currentBitmap.getPixel(55, 10));
        // x = 80 is 30 px right of the red quarter's edge at 50, beyond the 12 px shift, so it
        // stays plain blue.
        assertEquals(Color.BLUE, activity.currentBitmap.getPixel(80, 10));
    }

    @Test
    public void aPhotoPickedForCuttingComesBackAsASticker() throws Exception {
        File jpeg = jpeg();
        FrameEditorActivity activity = open(context, jpeg.getPath());
        click(activity.findViewById(R.id.button_pip_cut));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Delivers the picked photo to the picker's request, as a gallery would.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        Intent[] started = new Intent[1];
        // The cut screen may be started after background work. Each poll takes the next
        // started-for-result intent, and started[0] keeps the first one found, because later polls
        // return null.
        idleUntil(() -> {
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            started[0] = next == null ? started[0] : next.intent;
            return started[0] != null;
        });
        Intent cutIntent = started[0];
        assertEquals(CutActivity.class.getName(), cutIntent.getComponent().getClassName());
        // The cut screen is told where it was launched from through the "from" extra, here -2.
        assertEquals(-2, cutIntent.getIntExtra("from", 0));

        CutActivity cut = Robolectric.buildActivity(CutActivity.class, cutIntent).setup().get();
        // A diagonal stroke 15 px wide across the red half.
        stroke(cut.canvas, 20, 20, 70, 70, 120, 120);
        click(cut.findViewById(R.id.cut_apply));
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        // The cut result is fed back with no data Intent, so the editor has to find the cut image
        // by itself.
        shadowOf(activity).receiveResult(cutIntent, Activity.RESULT_OK, null);
        idle();

        assertEquals(1, count(activity));
        Bitmap sticker = lastSticker(activity).originalBitmap;
        int painted = sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2);
        // The sticker centre lies on the painted diagonal in the red half, so it is opaque red.
        assertTrue(Color.alpha(painted) == 255 && Color.red(painted) > 240 && Color.blue(painted) < 16);
        // The top-right and bottom-left corners are off the diagonal stroke, so they must be fully
        // transparent.
        assertEquals(0, Color.alpha(sticker.getPixel(sticker.getWidth() - 1, 0)));
        assertEquals(0, Color.alpha(sticker.getPixel(0, sticker.getHeight() - 1)));
    }

    @Test
    public void theStickerShopAddsAPackSticker() {
        FrameEditorActivity activity = start();
        click(activity.findViewById(R.id.button_pip_sticker));
        RecyclerView shop = activity.findViewById(R.id.shop_list);
        // The online pack of the catalogue is not downloaded: it stays on the list.
        clickItem(shop, 1);
        assertEquals(context.getString(R.string.fe_shop_not_downloaded), ShadowToast.getTextOfLatestToast());
        assertEquals(2, shop.getAdapter().getItemCount());

        clickItem(shop, 0);
        // Clicking the local pack at 0 grows the list from 2 to 3 items; its first item is then
        // clicked to add a sticker.
        assertEquals(3, shop.getAdapter().getItemCount());
        clickItem(shop, 0);
        assertEquals(1, count(activity));
        Bitmap sticker = lastSticker(activity).originalBitmap;
        assertEquals(96, sticker.getWidth());
        assertEquals(255, Color.alpha(sticker.getPixel(48, 48)));
        // The 96 px sticker is opaque at its centre (48, 48) and transparent at (1, 1).
        assertEquals(0, Color.alpha(sticker.getPixel(1, 1)));
    }

    @Test
    public void backClosesAnOpenToolBeforeAnythingElse() {
        FrameEditorActivity activity = start();
        click(activity.findViewById(R.id.button_pip_crop));
        CropFragment crop = (CropFragment) tool(activity, "crop_fragment");
        // A first back press removes the open crop tool entirely.
        activity.onBackPressed();
        idle();
        assertNull(tool(activity, "crop_fragment"));
        assertFalse(crop.isAdded());

        click(activity.findViewById(R.id.button_pip_adj));
        activity.onBackPressed();
        idle();
        // A second back press only hides the adjust panel; no dialog appears, the editor keeps
        // running and the photo is kept.
        assertTrue(tool(activity, "FULL_FRAGMENT").isHidden());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
        assertNotNull(activity.currentBitmap);
    }
}
