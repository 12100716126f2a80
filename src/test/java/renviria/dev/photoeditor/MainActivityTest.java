/*
 * Drives MainActivity under Robolectric by sending method calls with argument maps over the
 * "plugin_flutter" channel of its Flutter engine. It then checks which activities were started for
 * a result, their extras and request codes, and the replies, toasts and static fields left behind.
 * Each test gets a freshly built activity from the field initializer, and the @Before step empties
 * FileProvider's static root cache so that directories from an earlier test are not reused. Tests
 * that open an editor hand a result back with receiveResult and expect the path to reach the reply
 * of the call that opened it. Test photos are 8x8 JPEGs whose EXIF orientation tag the test sets.
 */
package renviria.dev.photoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import io.flutter.embedding.engine.FlutterEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import renviria.dev.photoeditor.main.FrameEditorActivity;
import renviria.dev.photoeditor.main.activity.CollageArtActivity;
import renviria.dev.photoeditor.main.slimbody.activity.SlimBodyActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * JUnit makes a new instance for each test, so every test sends its calls to its own set-up
     * activity.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Before
    public void forgetEarlierTestsDirectories() {
        // FileProvider keeps the roots it read first in a static cache; each test has new directories.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /**
     * Pairs alternating keys and values into the argument map: call("callEditor", "path",
     * "/a.jpg") sends {path=/a.jpg}, and no pairs send an empty map. An odd count fails on index +
     * 1. Tests read the returned Reply's answered, value and notImplemented fields.
     */
    private FlutterEngine.Reply call(String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int index = 0; index < keysAndValues.length; index += 2) {
            arguments.put((String) keysAndValues[index], keysAndValues[index + 1]);
        }
        return activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().send("plugin_flutter", method, arguments);
    }

    /**
     * Takes the next launch off the shadow's queue, so consecutive calls see consecutive launches;
     * null once none is left, which tests use to show that nothing opened.
     */
    private IntentForResult started() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    // The editor's answer: result 123 with "path" goes back to the call that opened it.
    private void assertEditorAnswers(IntentForResult editor, FlutterEngine.Reply reply) {
        // The reply must still be pending before the result arrives, so the value checked below
        // can only have come from the editor's result.
        assertFalse(reply.answered);
        shadowOf(activity).receiveResult(editor.intent, 123, new Intent().putExtra("path", "/saved.jpg"));
        assertEquals("/saved.jpg", reply.value);
    }

    /**
     * Only the orientation tag matters to the handlers under test; the tag is written after
     * compressing because ExifInterface edits the saved file in place.
     */
    private String photo(String name, int orientation) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file.getPath();
    }

    @Test
    public void cameraShotOpensTheEditorOnTheCapturedFile() {
        FlutterEngine.Reply reply = call("callCameraEditor");

        IntentForResult camera = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Both launches, camera and editor, are checked by the exact request code they were
        // started with.
        assertEquals(509, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("renviria.cut.paste.photo.editor.fileprovider", output.getAuthority());
        // RESULT_OK with no data intent: the editor path must come from the file that was passed
        // as EXTRA_OUTPUT, not from the result.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        IntentForResult editor = started();
        assertEquals(new File(activity.getExternalFilesDir("Pictures"), "tmppic141218.jpg").getPath(),
                editor.intent.getStringExtra("selectedImagePath"));
        // Without an isShare argument the static share flag stays false.
        assertFalse(MainActivity.isShareMode);
        assertEditorAnswers(editor, reply);
    }

    @Test
    public void aCallAnsweredAtOnceLeavesTheEditorsAnswerToTheCallThatOpenedIt() {
        FlutterEngine.Reply reply = call("callEditor", "path", "/a.jpg");
        IntentForResult editor = started();

        // A second call answered at once in between must not take the pending reply; the editor's
        // path still goes to the first call.
        assertTrue(call("getHeightStatusBar").answered);
        assertEditorAnswers(editor, reply);
    }

    @Test
    public void shareModeHoldsForItsOwnCallOnly() {
        call("callCameraEditor", "isShare", true);
        assertTrue(MainActivity.isShareMode);

        // The next call without isShare resets the static flag, so share mode lasts only for the
        // call that set it.
        call("callEditor", "path", "/a.jpg");
        assertFalse(MainActivity.isShareMode);
    }

    @Test
    public void withoutACameraAppAToastSaysSo() {
        // checkActivities(true) makes startActivity throw when nothing resolves the intent, as
        // when no camera app is installed; the handler is expected to show a toast instead.
        shadowOf(activity.getApplication()).checkActivities(true);

        call("callCameraEditor");

        assertEquals("No camera app found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editorOpensOnThePathWithItsOrientation() throws Exception {
        // Orientation 6 is written into the EXIF and should be passed through unchanged as
        // orientationImage.
        String path = photo("turned.jpg", 6);
        FlutterEngine.Reply reply = call("callEditor", "path", path);

        IntentForResult editor = started();
        assertEquals(FrameEditorActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(404, editor.requestCode);
        assertEquals(path, editor.intent.getStringExtra("selectedImagePath"));
        assertFalse(editor.intent.getBooleanExtra("isSession", true));
        // the default display's longest side, under the 1500 px cap
        assertEquals(470, editor.intent.getIntExtra("MAX_SIZE", 0));
        assertEquals(6, editor.intent.getIntExtra("orientationImage", 0));
        assertEquals(-1, editor.intent.getIntExtra("selectedFrameType", 0));
        assertEquals("", editor.intent.getStringExtra("selectedSticker"));
        assertEditorAnswers(editor, reply);

        // A path with no file still opens the editor, with orientation 1 rather than an error.
        call("callEditor", "path", "/missing.jpg");
        assertEquals(1, started().intent.getIntExtra("orientationImage", 0));
    }

    @Test
    public void pickedPhotoOpensTheEditorOnAReadableCopy() throws Exception {
        FlutterEngine.Reply reply = call("callPhoto");

        IntentForResult chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(409, chooser.requestCode);
        // The chooser wraps the real picker intent, which asks for any image type.
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked content URI yields only these three bytes, and the editor must get a file
        // path whose bytes match, so the handler has to copy the stream into a file.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult editor = started();
        File copy = new File(editor.intent.getStringExtra("selectedImagePath"));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));
        assertEditorAnswers(editor, reply);
    }

    @Test
    public void upToApi32TheStoragePermissionComesFirst() {
        // SDK_INT is a static shared by every test in the JVM, so it is saved here and restored in
        // finally even when an assertion fails.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            call("callPhoto");
            // Without the permission, the first call only asks for it, recorded by Robolectric as
            // a REQUEST_PERMISSIONS intent, using the same request code as the chooser.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started().intent.getAction());
            assertEquals(409, shadowOf(activity).getLastRequestedPermission().requestCode);
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

            // Once the permission is granted, the same call goes straight to the chooser.
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            call("callPhoto");
            assertEquals(409, started().requestCode);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void collageOpensOnThePathsAndTheirOrientations() throws Exception {
        String first = photo("first.jpg", 1);
        String second = photo("second.jpg", 6);
        // The list comes back as a String array plus a parallel int array of EXIF orientations in
        // the same order: 1 for first.jpg and 6 for second.jpg.
        FlutterEngine.Reply reply = call("callOpenCollage", "listPath", Arrays.asList(first, second));

        IntentForResult collage = started();
        assertEquals(CollageArtActivity.class.getName(), collage.intent.getComponent().getClassName());
        assertEquals(404, collage.requestCode);
        assertArrayEquals(new String[]{first, second}, collage.intent.getStringArrayExtra("photo_id_list"));
        assertArrayEquals(new int[]{1, 6}, collage.intent.getIntArrayExtra("photo_orientation_list"));
        assertFalse(collage.intent.getBooleanExtra("is_scrap_book", true));
        assertFalse(collage.intent.getBooleanExtra("is_shape", true));
        assertEditorAnswers(collage, reply);
    }

    @Test
    public void anUnreadablePathAbortsTheCollage() throws Exception {
        // A single missing file among the paths stops the whole collage: nothing is started and
        // the reply stays pending.
        FlutterEngine.Reply reply = call("callOpenCollage", "listPath", Arrays.asList(photo("ok.jpg", 1), "/missing.jpg"));

        assertNull(started());
        assertFalse(reply.answered);
    }

    @Test
    public void slimBodyOpensOnThePathWithItsOrientation() throws Exception {
        String path = photo("body.jpg", 8);
        FlutterEngine.Reply reply = call("callOpenSlimBody", "path", path);

        IntentForResult slimBody = started();
        assertEquals(SlimBodyActivity.class.getName(), slimBody.intent.getComponent().getClassName());
        assertEquals(404, slimBody.requestCode);
        assertEquals(path, slimBody.intent.getStringExtra("path"));
        assertEquals(8, slimBody.intent.getIntExtra("orientationImage", 0));
        // Only the launch is checked; no result is sent back here, so the reply stays pending.
        assertFalse(reply.answered);
    }

    @Test
    public void shareFileGetsNoReplyAndOpensNothing() {
        // Neither an answer nor a launch is expected from this call.
        FlutterEngine.Reply reply = call("shareFile", "path", "/a.jpg");

        assertFalse(reply.answered);
        assertNull(started());
    }

    @Test
    public void statusBarHeightIsTheSystemDimension() {
        // The expected height is read from the platform's status_bar_height dimension in the same
        // resources, so the test holds for whatever display Robolectric configures.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");

        assertEquals(activity.getResources().getDimensionPixelSize(id), call("getHeightStatusBar").value);
    }

    /**
     * Answers every query with three fixed rows in the caller's projection, given as id, name,
     * path; two rows share bucket 11 so that grouping can be checked. MatrixCursor.addRow throws
     * unless the projection has exactly three columns. The other operations do nothing.
     */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"11", "Camera", "/dcim/b.jpg"});
            cursor.addRow(new Object[]{"22", "Screenshots", "/shots/s.png"});
            cursor.addRow(new Object[]{"11", "Camera", "/dcim/a.jpg"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void albumsAreTheMediaStoreBucketsAsPlainMaps() {
        // Registered under MediaStore's authority, so the activity's media queries reach this
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        List<?> albums = (List<?>) call("getListAlbum").value;

        assertEquals(2, albums.size());
        // Rows with the same id merge into one album in first-seen order, keeping their paths in
        // row order: b.jpg before a.jpg, even though a.jpg sorts first.
        assertEquals(Map.of("id", "11", "name", "Camera", "listPath", List.of("/dcim/b.jpg", "/dcim/a.jpg")), albums.get(0));
        assertEquals(Map.of("id", "22", "name", "Screenshots", "listPath", List.of("/shots/s.png")), albums.get(1));
    }

    @Test
    public void stickerPacksComeFromTheCatalogue() {
        List<?> packs = (List<?>) call("getListSticker").value;

        // The catalogue gives two packs, each a map of seven string values, including the counts
        // and flags.
        assertEquals(2, packs.size());
        Map<?, ?> first = (Map<?, ?>) packs.get(0);
        assertEquals(7, first.size());
        assertEquals("asset", first.get("downloadtype"));
        assertEquals("emoji", first.get("namepackage"));
        assertEquals("", first.get("zipurl"));
        assertEquals("stickers/emoji", first.get("path"));
        assertEquals("stickers/emoji/1.png", first.get("imagepath"));
        assertEquals("12", first.get("thumbnaillength"));
        // The first pack is marked "1" and the second "0" in isDownLoad.
        assertEquals("1", first.get("isDownLoad"));
        assertEquals("hearts", ((Map<?, ?>) packs.get(1)).get("namepackage"));
        assertEquals("0", ((Map<?, ?>) packs.get(1)).get("isDownLoad"));
    }

    @Test
    public void directoryPathIsTheStickerDirectoryMadeAtStart() {
        String path = (String) call("getDirectoryPath").value;

        // The path ends with a slash so callers can append a file name, and the directory already
        // exists when the activity starts.
        assertEquals(activity.getFilesDir() + "/s/", path);
        assertTrue(new File(path).isDirectory());
    }

    @Test
    public void unZipFillsThePackDirectoryAndNothingOutside() throws Exception {
        File zip = new File(activity.getCacheDir(), "pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Each entry's content is its own name, so a written file shows which entry produced
            // it; the first entry climbs two levels up.
            for (String name : new String[]{"../../evil.txt", "1.png"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
            }
        }

        FlutterEngine.Reply reply = call("unZipDirectoryPath", "path", zip.getPath(), "packageName", "hearts");

        assertFalse(reply.answered);
        File image = new File(activity.getFilesDir(), "s/hearts/1.png");
        assertEquals("1.png", new String(Files.readAllBytes(image.toPath())));
        // Resolved naively, "../../evil.txt" under s/hearts/ would land directly in the files
        // directory, so its absence there shows the entry was not written outside the pack.
        assertFalse(new File(activity.getFilesDir(), "evil.txt").exists());
    }

    @Test
    public void restartEmptiesTheCacheButKeepsCameraFileAndStickers() throws Exception {
        File cached = new File(activity.getCacheDir(), "picked.jpg");
        File shot = new File(activity.getExternalFilesDir("Pictures"), "tmppic141218.jpg");
        File sticker = new File(activity.getFilesDir(), "s/a.png");
        for (File file : new File[]{cached, shot, sticker}) {
            assertTrue(file.createNewFile());
        }

        // Setting up a second MainActivity runs start-up again over the same directories, so the
        // cache is emptied while the camera file and the sticker directory stay.
        Robolectric.buildActivity(MainActivity.class).setup();

        assertFalse(cached.exists());
        assertTrue(shot.exists() && sticker.exists());
    }

    @Test
    public void appBarColoursAndNamesReachTheEditors() {
        // The background colours come as lists, one entry each here; the others are "#RRGGBB"
        // strings, so "#112233" becomes 0xFF112233 with full alpha.
        FlutterEngine.Reply reply = call("setDefaultColorAppbarNative", "colorBackground", List.of("#FF0000"),
                "colorIcon", "#00FF00", "nameEdit", "Edit it", "colorBackgroundIconList", List.of("#0000FF"),
                "selectColorIcon", "#112233", "unSelectColorIcon", "#445566");

        assertFalse(reply.answered);
        assertEquals(0xFFFF0000, ((ColorDrawable) MainActivity.appBarSettings.getTopBarBackground()).getColor());
        assertEquals(0xFF0000FF, ((ColorDrawable) MainActivity.appBarSettings.getMenuBackground()).getColor());
        assertEquals(0xFF00FF00, MainActivity.appBarSettings.getTopIconColor());
        assertEquals("Edit it", MainActivity.appBarSettings.getHeaderTitle());
        assertEquals(0xFF112233, MainActivity.appBarSettings.getAccentColor());
        assertEquals(0xFF445566, MainActivity.appBarSettings.getTextColor());
    }

    @Test
    public void leftOutColoursFallBackToTheAppColoursNotTheirIds() {
        // With no arguments, the fallbacks must be colour values (opaque white and opaque black),
        // not resource ids passed through as ints.
        call("setDefaultColorAppbarNative");

        assertEquals(0xFFFFFFFF, ((ColorDrawable) MainActivity.appBarSettings.getTopBarBackground()).getColor());
        assertEquals(0xFF000000, MainActivity.appBarSettings.getTopIconColor());
    }

    @Test
    public void anUnparseableColourThrows() {
        // The parse error is not caught by the handler and reaches the sender.
        assertThrows(IllegalArgumentException.class, () -> call("setDefaultColorAppbarNative", "colorIcon", "green-ish"));
    }

    @Test
    public void anUnknownMethodIsNotImplemented() {
        // A method name the handler doesn't know gets a not-implemented reply rather than an error
        // or silence.
        assertTrue(call("callSomethingElse").notImplemented);
    }
}
