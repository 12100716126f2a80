/*
 * Runs the cut screen under Robolectric with native graphics, so bitmaps hold real pixels, on a
 * generated two-colour JPEG. It checks the outcome through the activity's result, its toasts and
 * the temp.png it writes to the app's files. Each test builds its own photo in the cache, paints
 * through the shared stroke helper, and clicks through click, which drains the main looper before
 * anything is asserted.
 */
package cut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import renviria.cut.paste.photo.editor.R;
import renviria.dev.photoeditor.main.FrameEditorToolsTest;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The cut screen as the editor opens it, on a 400x200 opaque JPEG: left half red, right half blue. */
    private CutActivity start(String path, int orientation) {
        Intent intent = new Intent(context, CutActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("orientationImage", orientation);
        intent.putExtra("from", -2);
        // setup runs the activity through create, start and resume, so loading the photo and any
        // toast about it happen before the test goes on.
        return Robolectric.buildActivity(CutActivity.class, intent).setup().get();
    }

    private String photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        // JPEG is lossy, so the assertions below allow small colour errors rather than exact
        // values.
        File file = File.createTempFile("photo", ".jpg", context.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getPath();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main thread before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theCutIsThePaintedPartOfTheUprightPhotoCroppedToIt() throws Exception {
        // EXIF 6: turned a quarter clockwise, the photo is 200x400, red above blue.
        CutActivity cut = start(photo(), 6);
        // A stroke 20 px wide from x 60 to 140 at y 100, in the red half.
        FrameEditorToolsTest.stroke(cut.canvas, 60, 100, 140, 100);
        click(cut, R.id.cut_apply);

        assertTrue(cut.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        Bitmap part = BitmapFactory.decodeFile(new File(context.getFilesDir(), "temp.png").getPath());
        // About 100 wide, from 80 px of line plus 10 px of the 20 px brush at each end, and about
        // 20 high, the brush width; the delta absorbs edge rounding.
        assertEquals(100, part.getWidth(), 2);
        assertEquals(20, part.getHeight(), 2);
        // Pixel (50, 10) is the middle of the part; y 100 of the turned 200x400 photo lies in its
        // red upper half.
        int painted = part.getPixel(50, 10);
        assertTrue(Color.alpha(painted) == 255 && Color.red(painted) > 240 && Color.blue(painted) < 16);
        // The corner of the cropped box lies outside the painted shape, so it must stay fully
        // transparent.
        assertEquals(0, Color.alpha(part.getPixel(0, 0)));
    }

    @Test
    public void nothingPaintedAsksForPaintAndAPhotoThatIsNoneCloses() throws Exception {
        CutActivity cut = start(photo(), 1);
        FrameEditorToolsTest.stroke(cut.canvas, 60, 100, 140, 100);
        // Reset clears the stroke, so apply finds nothing painted and must keep the screen open
        // without writing temp.png.
        click(cut, R.id.cut_reset);
        click(cut, R.id.cut_apply);
        assertEquals(context.getString(R.string.fe_cut_paint_first), ShadowToast.getTextOfLatestToast());
        assertFalse(cut.isFinishing());
        assertFalse(new File(context.getFilesDir(), "temp.png").exists());

        // An empty file cannot be decoded as an image, so the screen reports it and closes with
        // RESULT_CANCELED.
        File notAPhoto = File.createTempFile("photo", ".png", context.getCacheDir());
        CutActivity none = start(notAPhoto.getPath(), 1);
        assertEquals(context.getString(R.string.fe_cut_no_photo), ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());
    }
}
