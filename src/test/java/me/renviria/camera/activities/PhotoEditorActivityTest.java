/*
 * Drives the photo editor screen under Robolectric with native graphics, tapping its tool buttons
 * and checking the layer list, the views in the layer container, and the dialogs, toasts and files
 * that result. Each test starts from a cleared data singleton and a freshly set-up editor, with
 * async work run inline. A picker screen is reached by taking the editor's next started intent,
 * building that activity, tapping an item in it, and then pausing and resuming the editor to play
 * its return. Each tap is followed by idling the main looper, so posted work has run before the
 * assertions.
 */
package me.renviria.camera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import me.renviria.camera.R;
import me.renviria.camera.api.StaticApi;
import me.renviria.camera.dialogs.CloseDialog;
import me.renviria.camera.helpers.ConstantsHelper.EnumConstants.EditorRatioType;
import me.renviria.camera.helpers.DataSingletonHelper;
import me.renviria.camera.models.EditorModel;
import me.renviria.camera.models.LayerModel.LayerType;
import me.renviria.camera.views.SmartImageView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorActivityTest {
    /**
     * Kept so that start can rebuild the editor and back can pause and resume the current one.
     */
    private ActivityController<PhotoEditorActivity> controller;
    private PhotoEditorActivity editor;

    @Before
    public void setUp() {
        // Makes background async work run on the calling thread, so a layer whose bitmap loads in
        // the background is ready once the looper has idled.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // The editor reads picks and an editor model from this singleton when it starts; clearing
        // every field keeps one test's choices from reaching the next test's editor.
        DataSingletonHelper data = DataSingletonHelper.getInstance();
        data.selectedUri = null;
        data.selectedFrame = null;
        data.selectedGrid = null;
        data.selectedSticker = null;
        data.editorModel = null;
        data.myAdModel = null;
        start(new Intent());
    }

    private void start(Intent intent) {
        // setClass points the given intent at the editor but keeps its extras, and setup takes the
        // activity through create, start and resume until it is visible.
        controller = Robolectric.buildActivity(PhotoEditorActivity.class, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), PhotoEditorActivity.class)).setup();
        editor = controller.get();
        idle();
    }

    /**
     * Advances the paused main looper by 1500 ms in five 300 ms steps, running each message that
     * falls due, including messages that earlier ones post.
     */
    private static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        idle();
    }

    /**
     * Takes (and removes) the next intent the editor started, checks that it targets the expected
     * screen, then builds and sets up that screen from the same intent; it fails with a null
     * pointer if the editor started nothing.
     */
    private Activity next(Class<?> screen) {
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
    }

    /** Opens the picker the tool starts, taps its item and comes back to the editor. */
    private void pick(int tool, Class<?> screen, int position) {
        click(tool);
        Activity picker = next(screen);
        ((AdapterView<?>) picker.findViewById(R.id.gv_selection)).performItemClick(null, position, 0);
        // The picker must close itself after a tap; back then plays the editor coming to the front
        // again.
        assertTrue(picker.isFinishing());
        back();
    }

    private void back() {
        // Pausing and then resuming the controller plays the editor's return from a finished
        // picker, and idling lets the work the resume posts complete.
        controller.pause().resume();
        idle();
    }

    /** Picks a photo file in the system picker that SelectionPhotoActivity opens. */
    private void pickPhotoFile(Uri uri) {
        Activity picker = next(SelectionPhotoActivity.class);
        // The picker's request is read from its shadow rather than run, and receiveResult hands it
        // back as RESULT_OK with the file uri as data, as a system picker would.
        Intent getContent = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        assertEquals("image/*", getContent.getType());
        shadowOf(picker).receiveResult(getContent, Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue(picker.isFinishing());
        back();
    }

    private Uri photoFile() throws Exception {
        // Writes a 40 by 30 solid blue PNG; the 40 shows up as the width of the view's drawable,
        // and the blue shows up in the grid cell's pixels.
        File file = new File(editor.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private LayerType type(int index) {
        // In the tests below, the order of this list follows the child order of rlLayer.
        return editor.mDataLayers.get(index).layerType;
    }

    @Test
    public void photoToolAddsThePickedPhotoAsASelectedLayer() throws Exception {
        click(R.id.ll_photo_tool);
        pickPhotoFile(photoFile());
        // The layer keeps a bitmap 300 pixels wide while its view shows the 40 pixel source. The
        // new layer is selected and its view is viewSelected, and selectedUri is null afterwards.
        assertEquals(1, editor.mDataLayers.size());
        assertEquals(LayerType.PHOTO, type(0));
        assertTrue(editor.mDataLayers.get(0).selected);
        assertEquals(300, editor.mDataLayers.get(0).bitmap.getWidth());
        SmartImageView photo = (SmartImageView) editor.rlLayer.getChildAt(0);
        assertSame(photo, editor.viewSelected);
        assertEquals(40, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        assertNull(DataSingletonHelper.getInstance().selectedUri);
    }

    @Test
    public void aNewLayerJoinsTheListOnTheMainThread() throws Exception {
        // An array, so that the executor lambda can write the count it sees.
        int[] layersAfterWork = {-1};
        // Runs the background part on a real thread and waits for it, then records the layer count
        // before the main looper has run anything the task posted. A count of 0 there and 1 after
        // idling shows that the layer is added on the main thread, not in the background work.
        ShadowPausedAsyncTask.overrideExecutor(command -> {
            Thread worker = new Thread(command);
            worker.start();
            try {
                worker.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            layersAfterWork[0] = editor.mDataLayers.size();
        });
        click(R.id.ll_photo_tool);
        pickPhotoFile(photoFile());
        assertEquals(0, layersAfterWork[0]);
        assertEquals(1, editor.mDataLayers.size());
        assertSame(editor.rlLayer.getChildAt(0), editor.viewSelected);
    }

    @Test
    public void aPickedImageThatFailsToLoadShowsTheErrorToast() {
        click(R.id.ll_photo_tool);
        // The uri points at a file that was never written.
        pickPhotoFile(Uri.fromFile(new File(editor.getCacheDir(), "missing.png")));
        assertEquals(0, editor.mDataLayers.size());
        assertEquals(editor.getString(R.string.error_img_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewFrameReplacesTheOldOneAndPhotosGoUnderIt() {
        // Picking frame 1 after frame 0 leaves a single FRAME layer and a single child view.
        pick(R.id.ll_frame_tool, SelectionFrameOnlineActivity.class, 0);
        pick(R.id.ll_frame_tool, SelectionFrameOnlineActivity.class, 1);
        assertEquals(1, editor.mDataLayers.size());
        assertEquals(LayerType.FRAME, type(0));
        assertEquals(1, editor.rlLayer.getChildCount());
        View frame = editor.rlLayer.getChildAt(0);

        // A photo-plus pick goes in at index 0, below the frame, and its view shows item 1 of the
        // demo PIP list. The frame keeps the same view object, now at index 1, and that view is
        // disabled.
        pick(R.id.ll_photo_plus_tool, SelectionPhotoPlusActivity.class, 1);
        assertEquals(LayerType.PHOTO, type(0));
        assertEquals(LayerType.FRAME, type(1));
        assertEquals(StaticApi.getPIPPhotos(editor, StaticApi.PIPType.demo).get(1),
                String.valueOf(((SmartImageView) editor.rlLayer.getChildAt(0)).getImageUri()));
        assertSame(frame, editor.rlLayer.getChildAt(1));
        assertFalse(frame.isEnabled());
        assertTrue(editor.rlLayer.getChildAt(0) instanceof SmartImageView);
    }

    @Test
    public void stickerToolGoesThroughTheInjectedListener() {
        View tool = editor.findViewById(R.id.ll_sticker_tool);
        // The tool's listener must be the class that the view injector generated for it, so the
        // tap reaches the editor through the injected binding.
        assertEquals("PhotoEditorActivity$$ViewInjector$14", shadowOf(tool).getOnClickListener().getClass().getSimpleName());
        pick(R.id.ll_sticker_tool, SelectionStickerActivity.class, 0);
        // The new sticker layer's view is tagged with the STICKER type's string and becomes
        // viewSelected.
        assertEquals(LayerType.STICKER, type(0));
        assertEquals(LayerType.STICKER.toString(), editor.viewSelected.getTag());
    }

    @Test
    public void overlayShowsThePickedPictureWithItsOpacity() {
        // The first tap shows the overlay panel. Thumb 1 shows the overlay at half opacity, and
        // the alpha then follows the seek bar as progress over 100, so 80 gives 0.8. Thumb 0 hides
        // the overlay, and a second tap on the tool hides the panel.
        click(R.id.ll_overlay_tool);
        View panel = editor.mOverlayListView.getView();
        assertEquals(View.VISIBLE, panel.getVisibility());
        ViewGroup thumbs = panel.findViewById(R.id.ll_thumbs);
        thumbs.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, editor.ivOverlay.getVisibility());
        assertEquals(0.5f, editor.ivOverlay.getAlpha(), 0.001f);
        ((SeekBar) panel.findViewById(R.id.sb_alpha)).setProgress(80);
        assertEquals(0.8f, editor.ivOverlay.getAlpha(), 0.001f);
        thumbs.getChildAt(0).performClick();
        assertEquals(View.GONE, editor.ivOverlay.getVisibility());
        click(R.id.ll_overlay_tool);
        assertEquals(View.GONE, panel.getVisibility());
    }

    /** Asserts the grid fills the 540x720 (3:4) canvas. */
    private void assertGridFillsCanvas() {
        // On the 540dp by 960dp mdpi screen one dp is one pixel. A 3:4 canvas that is 540 wide is
        // 540 * 4 / 3 = 720 tall, and the grid view must match it.
        assertEquals(540, editor.rlLayer.getWidth());
        assertEquals(720, editor.rlLayer.getHeight());
        assertEquals(540, editor.gridView.view.getWidth());
        assertEquals(720, editor.gridView.view.getHeight());
    }

    /** Taps the screen at x, y of the canvas with a finger down and up. */
    private void tapCanvas(float x, float y) {
        // The canvas offset in the window is added to x and y, so the events land at that point of
        // rlLayer. Sending them to the decor view passes them down through the whole hierarchy,
        // with the up event 100 ms after the down.
        int[] at = new int[2];
        editor.rlLayer.getLocationInWindow(at);
        View screen = editor.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        idle();
    }

    @Test
    @Config(qualifiers = "w540dp-h960dp-mdpi")
    public void gridsWithBorderSizeColourAndCellPhotosAndANiceGridReplacingThem() throws Exception {
        // Item 5 of the basic grids gives a four-cell grid that fills the canvas and opens the
        // grid tool panel.
        pick(R.id.ll_grid_tool, SelectionBasicGridActivity.class, 5);
        assertEquals(LayerType.GRID, type(0));
        assertEquals(4, editor.gridView.cells.size());
        assertGridFillsCanvas();
        assertEquals(View.VISIBLE, editor.llSubToolContain.getVisibility());
        assertEquals(View.VISIBLE, editor.mGridToolView.view.getVisibility());

        // The border bar sets half its value, in dp, as each cell's margin: progress 10 at density
        // 1 gives round(10 * 1 / 2) = 5 pixels.
        editor.mGridToolView.discreteSeekBar.setProgress(10);
        ImageView cell = editor.gridView.cells.get(0);
        assertEquals(Math.round(10 * editor.getResources().getDisplayMetrics().density / 2), ((LinearLayout.LayoutParams) cell.getLayoutParams()).leftMargin);
        editor.mGridToolView.view.findViewById(R.id.bt_border_color).performClick();
        // Brightness 0 makes the chosen colour black whatever the hue, and that colour becomes the
        // grid view's background.
        Dialog colours = ShadowDialog.getLatestDialog();
        ((SeekBar) colours.findViewById(R.id.sb_brightness)).setProgress(0);
        colours.findViewById(R.id.bt_color_ok).performClick();
        assertEquals(Color.BLACK, ((ColorDrawable) editor.gridView.view.getBackground()).getColor());

        // The middle of the 4:2 grid's bottom right cell.
        tapCanvas(540 * 3 / 4f, 720 * 3 / 4f);
        // Tapping the cell opens the photo picker. In a drawing of the whole 540 by 960 window,
        // the picked blue photo must cover cell 3 from its top-left pixel to its bottom-right
        // pixel.
        pickPhotoFile(photoFile());
        cell = editor.gridView.cells.get(3);
        int[] at = new int[2];
        cell.getLocationInWindow(at);
        Bitmap screen = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);
        editor.getWindow().getDecorView().draw(new Canvas(screen));
        assertEquals(Color.BLUE, screen.getPixel(at[0], at[1]));
        assertEquals(Color.BLUE, screen.getPixel(at[0] + cell.getWidth() - 1, at[1] + cell.getHeight() - 1));

        // A nice-grid pick replaces the basic grid rather than adding a layer: one layer, one
        // child, two cells, and the border progress of 10 carries over.
        pick(R.id.ll_nice_grid_tool, SelectionNiceGirdActivity.class, 1);
        assertEquals(1, editor.mDataLayers.size());
        assertEquals(1, editor.rlLayer.getChildCount());
        assertTrue(editor.gridView.isNiceGrid);
        assertEquals(2, editor.gridView.cells.size());
        assertGridFillsCanvas();
        assertEquals(10, editor.mGridToolView.discreteSeekBar.getProgress());
    }

    @Test
    public void backgroundImageAndThenAColourThatClearsIt() {
        // Thumb 0 of the background image panel sets an image behind the canvas.
        click(R.id.ll_background_image_tool);
        ((ViewGroup) editor.mBackgroundImageView.view.findViewById(R.id.ll_thumbs)).getChildAt(0).performClick();
        assertNotNull(editor.ivBackgroundImage.getDrawable());

        click(R.id.ll_bg_color_tool);
        // Hue 120 at full saturation, with brightness left where the dialog opens it, must give
        // pure green on rlScreen. Choosing a colour must also leave the background image view with
        // a null bitmap.
        Dialog colours = ShadowDialog.getLatestDialog();
        ((SeekBar) colours.findViewById(R.id.sb_hue)).setProgress(120);
        ((SeekBar) colours.findViewById(R.id.sb_saturation)).setProgress(100);
        colours.findViewById(R.id.bt_color_ok).performClick();
        assertEquals(Color.GREEN, ((ColorDrawable) editor.rlScreen.getBackground()).getColor());
        assertNull(((BitmapDrawable) editor.ivBackgroundImage.getDrawable()).getBitmap());
    }

    @Test
    public void textToolAddsTheTypedTextAsALayer() {
        // Text typed in the dialog becomes a TEXT layer once OK is tapped, and the dialog closes.
        click(R.id.ll_add_text_tool);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_text)).setText("Hello");
        dialog.findViewById(R.id.bt_text_ok).performClick();
        idle();
        assertEquals(LayerType.TEXT, type(0));
        assertFalse(dialog.isShowing());
    }

    private float ratio() {
        // Height over width from rlScreen's layout params, so a 3:4 screen gives 4 / 3.
        ViewGroup.LayoutParams params = editor.rlScreen.getLayoutParams();
        return params.height / (float) params.width;
    }

    @Test
    public void ratioStartsAtThreeToFourAndChangesThroughTheDialog() {
        // The editor opens at 3:4, both in its params and in its laid-out size.
        assertEquals("3 : 4", editor.tvStatusRatio.getText().toString());
        assertEquals(4 / 3f, ratio(), 0.01f);
        assertEquals(4 / 3f, editor.rlScreen.getHeight() / (float) editor.rlScreen.getWidth(), 0.01f);
        String[] labels = {"3 : 4", "1 : 1", "4 : 3"};
        float[] ratios = {4 / 3f, 1f, 3 / 4f};
        // Going from item 2 down to 0 makes the first pick a real change from the starting 3:4 and
        // ends back on it; item i sets label i and ratio i.
        for (int which = 2; which >= 0; which--) {
            click(R.id.ll_ratio_tool);
            ListView items = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
            items.performItemClick(null, which, 0);
            idle();
            assertEquals(labels[which], editor.tvStatusRatio.getText().toString());
            assertEquals(ratios[which], ratio(), 0.01f);
        }

        // An editor model handed over in the singleton restarts the editor in the model's ratio,
        // with its bitmap as a PHOTO layer, and the singleton field is null afterwards.
        EditorModel editorModel = new EditorModel();
        editorModel.editorRatioType = EditorRatioType.R4_3;
        editorModel.bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        DataSingletonHelper.getInstance().editorModel = editorModel;
        start(new Intent());
        assertEquals("4 : 3", editor.tvStatusRatio.getText().toString());
        assertEquals(LayerType.PHOTO, type(0));
        assertNull(DataSingletonHelper.getInstance().editorModel);
    }

    @Test
    public void startedWithAFrameItAddsTheFrameAndThenOpensPhotoPlus() {
        // With EXTRA_FROM_FRAME set, the selected frame asset becomes the first layer and the
        // editor goes straight on to the photo-plus picker.
        DataSingletonHelper.getInstance().selectedFrame = "file:///android_asset/borders/frame_1.png";
        start(new Intent().putExtra("EXTRA_FROM_FRAME", true));
        assertEquals(LayerType.FRAME, type(0));
        next(SelectionPhotoPlusActivity.class);
    }

    @Test
    public void layersListOpensOnlyWithLayersSelectsAndReordersByDrag() {
        // With no layers, the list panel stays hidden and a toast says so.
        click(R.id.ll_layers_tool);
        assertEquals(View.GONE, editor.llLayers.getVisibility());
        assertEquals(editor.getString(R.string.notification_no_layer_available), ShadowToast.getTextOfLatestToast());

        pick(R.id.ll_sticker_tool, SelectionStickerActivity.class, 0);
        pick(R.id.ll_sticker_tool, SelectionStickerActivity.class, 1);
        // After the second sticker pick, an alert dialog is left showing.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        View first = editor.rlLayer.getChildAt(0);

        click(R.id.ll_layers_tool);
        assertEquals(View.VISIBLE, editor.llLayers.getVisibility());
        // Tapping list item 0 selects layer 0 only; its view becomes viewSelected and is the only
        // enabled child.
        editor.dragSortListView.performItemClick(null, 0, 0);
        assertTrue(editor.mDataLayers.get(0).selected);
        assertFalse(editor.mDataLayers.get(1).selected);
        assertSame(first, editor.viewSelected);
        assertTrue(first.isEnabled());
        assertFalse(editor.rlLayer.getChildAt(1).isEnabled());

        // Dragging item 0 to position 1 moves the layer and its view together, both in mDataLayers
        // and in rlLayer's child order. A second tap on the tool hides the list.
        editor.dragSortListView.moveItem(0, 1);
        assertSame(first, editor.rlLayer.getChildAt(1));
        assertSame(first, editor.mDataLayers.get(1).view);
        click(R.id.ll_layers_tool);
        assertEquals(View.GONE, editor.llLayers.getVisibility());
    }

    @Test
    public void saveWritesTheComposedScreenToAPictureFile() throws Exception {
        // Saving an empty editor writes one file into the public Pictures dir. Its width matches
        // rlScreen, its corner pixel is white, and the toast names the file's path.
        click(R.id.ll_save_tool);
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, files.length);
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(files[0]));
        assertEquals(editor.rlScreen.getWidth(), saved.getWidth());
        assertEquals(Color.WHITE, saved.getPixel(1, 1));
        assertEquals(editor.getString(R.string.camera_saved, files[0].getPath()), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksBeforeClosing() {
        // The first back shows a CloseDialog, and its negative button only dismisses it; the
        // editor finishes only through the positive button, after a second back.
        editor.onBackPressed();
        CloseDialog dialog = (CloseDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.negative.performClick();
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        dialog.positive.performClick();
        assertTrue(editor.isFinishing());
    }
}
