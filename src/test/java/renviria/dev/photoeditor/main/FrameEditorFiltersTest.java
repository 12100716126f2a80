/*
 * Drives the frame editor's cartoon effect list, watermark list, pattern list and sticker colour
 * swatches by clicking its own views under Robolectric, then checks the activity's bitmaps,
 * selection states and seek bars. Each test opens a fresh editor on a red 40x20 PNG written to the
 * cache directory, after the @Before step has called reportOpenGlEs2. Where a render would need
 * OpenGL, a NoGlGpuImage replaces one of the editor's GPUImage fields, so the test can read back
 * the filter it was given and how many renders ran. Work on other threads is awaited with waitFor,
 * which polls and drains the main looper, and main-thread work is flushed with settle.
 */
package renviria.dev.photoeditor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import renviria.cut.paste.photo.editor.R;
import util.ColorTable;
import v2.BaseTask;

/** The editor's cartoon effects, watermarks, pattern list and sticker tint, driven through its views. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameEditorFiltersTest {

    /** GPUImage with every call kept but the OpenGL rendering, which Robolectric lacks. */
    static class NoGlGpuImage extends GPUImage {
        /**
         * Last filter passed to setFilter, stored after the superclass call so a test can check
         * its type or read its second-input bitmap.
         */
        GPUImageFilter filter;
        /**
         * Fixed 4x4 result for every render; a test compares the editor's bitmap with it by
         * identity to tell that a render has landed.
         */
        final Bitmap rendered = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        /**
         * Count of getBitmapWithFilterApplied calls; the cartoon test waits for it to reach 2
         * after the strength changes.
         */
        int renders;

        NoGlGpuImage(Context context) {
            super(context);
            rendered.eraseColor(0xFF102030);
        }

        @Override
        public void setFilter(GPUImageFilter filter) {
            super.setFilter(filter);
            this.filter = filter;
        }

        @Override
        public Bitmap getBitmapWithFilterApplied() {
            // No GL pass: the call is counted and the same preset bitmap is returned each time.
            renders++;
            return rendered;
        }
    }

    private Context context;

    @Before
    public void reportOpenGlEs2() {
        context = RuntimeEnvironment.getApplication();
        FrameEditorToolsTest.reportOpenGlEs2(context);
    }

    /**
     * Writes a solid 40x20 PNG under the cache directory and returns the file; the pattern test
     * later checks that a picked picture keeps this 40 px width.
     */
    private File png(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Started with the extras of MainActivity.openFrameEditor. */
    private FrameEditorActivity editor() throws Exception {
        return FrameEditorToolsTest.open(context, png("photo.png", Color.RED).getPath());
    }

    /**
     * Runs everything queued on the main looper up to one second of fake time ahead, so delayed
     * posts fire as well.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Work handed to other threads comes back through the main looper. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of a 10 ms real sleep, about 5 s in all, with a main-looper drain after
        // each, so results posted back from worker threads are delivered; the final assert fails
        // the test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Forces a 2000x200 measure and layout so the RecyclerView binds holders for the leading
     * positions, and re-binds them after clicks so selection changes show; without a layout no
     * holder exists and itemView would be read from null.
     */
    private static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aCartoonEffectIsPickedSetByItsStrengthBarAndTakenOffWithNone() throws Exception {
        FrameEditorActivity activity = editor();
        NoGlGpuImage gpu = new NoGlGpuImage(activity);
        // Swapped in before the cartoon button is pressed, so the effect render goes through the
        // stub.
        activity.gpuFilter = gpu;
        activity.findViewById(R.id.button_pip_cartoon).performClick();
        RecyclerView list = activity.findViewById(R.id.recyclerView_cartoon);
        View bar = activity.findViewById(R.id.cartoon_seek_bar_view);
        SeekBar strength = activity.findViewById(R.id.cartoon_filter_transparent);
        // The effect list fills asynchronously; 21 entries are expected before any is clicked.
        waitFor(() -> list.getAdapter().getItemCount() == 21);

        item(list, 1).performClick();
        // Position 1 is the first real effect; its render is done once altBitmap is the stub's
        // bitmap, and the strength bar then reads 26 on a range of 0 to 80.
        waitFor(() -> activity.altBitmap == gpu.rendered);
        settle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(item(list, 1).isSelected());
        assertEquals(80, strength.getMax());
        assertEquals(26, strength.getProgress());
        assertTrue(gpu.filter instanceof z7.LevelFilter);

        // The task started by the first render is kept: moving the bar must cancel it and start a
        // second render.
        BaseTask<?, ?, ?> first = activity.backgroundTask;
        strength.setProgress(70);
        assertTrue(first.isCancelled());
        waitFor(() -> gpu.renders == 2);

        // Position 0 is None: it hides the bar, cancels the pending task and leaves altBitmap as
        // currentBitmap.
        item(list, 0).performClick();
        settle();
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(activity.backgroundTask.isCancelled());
        assertSame(activity.currentBitmap, activity.altBitmap);
        assertTrue(item(list, 0).isSelected());
    }

    @Test
    public void aWatermarkIsPickedAndTakenOffWithNone() throws Exception {
        FrameEditorActivity activity = editor();
        activity.findViewById(R.id.button_pip_watermark).performClick();
        RecyclerView list = activity.findViewById(R.id.recyclerView_Watermark);
        assertEquals("Photo Editor", activity.bannerController.getWaterMarkText());

        // Entry 2 switches the banner text, and only that entry stays selected.
        item(list, 2).performClick();
        assertTrue(item(list, 2).isSelected());
        assertFalse(item(list, 0).isSelected());
        assertEquals("#photoeditor", activity.bannerController.getWaterMarkText());

        // imvNone is a separate view, not a list entry; it clears the entry's selection and marks
        // the watermark as removed.
        activity.findViewById(R.id.imvNone).performClick();
        assertFalse(item(list, 2).isSelected());
        assertTrue(activity.bannerController.isWaterMarkRemoved());
    }

    @Test
    public void thePatternListOpensABundledPictureOrOneFromTheGallery() throws Exception {
        FrameEditorActivity activity = editor();
        RecyclerView list = activity.findViewById(R.id.recyclerView_pattern);
        assertEquals(2, list.getAdapter().getItemCount());

        // Entry 1 opens the bundled folder "basic", whose second picture becomes the photo.
        item(list, 1).performClick();
        // Fetched again by id after the click, so the checks read the list as it is now shown.
        list = activity.findViewById(R.id.recyclerView_pattern);
        assertEquals(2, list.getAdapter().getItemCount());
        item(list, 1).performClick();
        assertEquals(0xFFFFB74D, activity.currentBitmap.getPixel(0, 0));
        assertTrue(item(list, 1).isSelected());

        // Back to the folders: entry 0 is the gallery; the picked picture becomes the photo.
        activity.findViewById(R.id.back_frame).performClick();
        list = activity.findViewById(R.id.recyclerView_pattern);
        item(list, 0).performClick();
        // The gallery entry starts a chooser for a result; the test answers it with a file URI of
        // a green 40x20 PNG.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent pick = new Intent().setData(Uri.fromFile(png("picked.png", Color.GREEN)));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, pick);
        // Decoding happens off the main thread, so the green pixel is polled for before the width
        // is checked.
        waitFor(() -> activity.currentBitmap.getPixel(0, 0) == Color.GREEN);
        assertEquals(40, activity.currentBitmap.getWidth());
    }

    @Test
    public void aStickerIsTintedWithTheChosenColourOrLeftAsItIs() throws Exception {
        FrameEditorActivity activity = editor();
        NoGlGpuImage gpu = new NoGlGpuImage(activity);
        // The tint uses gpuImage, a different field from the gpuFilter stubbed in the cartoon
        // test.
        activity.gpuImage = gpu;
        Bitmap cut = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        cut.eraseColor(Color.GRAY);
        // A gray 10x10 cut saved as temp.png in private files; the result for request code 10 with
        // no data is what makes the editor take it as activeSticker.
        try (FileOutputStream out = activity.openFileOutput("temp.png", Context.MODE_PRIVATE)) {
            cut.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.onActivityResult(10, Activity.RESULT_OK, null);
        activity.findViewById(R.id.btn_frame_hair_color).performClick();
        RecyclerView swatches = activity.findViewById(R.id.rcv_frame_hair_color);
        // One swatch per ColorTable colour plus a leading entry that leaves the sticker untinted.
        assertEquals(ColorTable.colors.length + 1, swatches.getAdapter().getItemCount());

        // Swatch 3 stores index 3 on the sticker but tints with colors[2], one back, because entry
        // 0 is the untinted one.
        item(swatches, 3).performClick();
        assertEquals(3, activity.activeSticker.getColorStickerIndex());
        assertTrue(item(swatches, 3).isSelected());
        // The tint colour reaches the blend as the second-input bitmap of the filter set on the
        // stubbed GPUImage.
        Bitmap tint = ((GPUImageTwoInputFilter) gpu.filter).getBitmap();
        assertEquals(ColorTable.colors[2], tint.getPixel(0, 0));
        // The rendered blend is brightened by 50 on each channel.
        assertEquals(0xFF425262, activity.activeSticker.getSavedStickerBitmap().getPixel(0, 0));

        // Swatch 0 resets the index and brings back the untinted gray pixels.
        item(swatches, 0).performClick();
        assertEquals(0, activity.activeSticker.getColorStickerIndex());
        assertEquals(Color.GRAY, activity.activeSticker.getSavedStickerBitmap().getPixel(0, 0));
    }
}
