/*
 * Opens the collage screen with photo paths and orientation codes as extras, waits for its loading
 * thread, and checks the saved collage image pixel by pixel. The test photos are 100 by 100 JPEGs
 * with a top colour and a bottom colour, so that a rotation shows. Saving must finish the screen
 * with result code 123 and a path extra that names the written image. Back and an unreadable file
 * must both finish it with RESULT_CANCELED.
 */
package renviria.dev.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import renviria.cut.paste.photo.editor.R;
import renviria.dev.photoeditor.main.activity.CollageArtActivity;
import renviria.dev.photoeditor.widgets.collage.CollectionImageView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageArtActivityTest {

    /**
     * Test photos are written to the app's files dir.
     */
    private final File dir = RuntimeEnvironment.getApplication().getFilesDir();

    // A square JPEG, top half one colour, bottom half the other.
    private String photo(String name, int top, int bottom) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // drawColor fills the whole bitmap with the bottom colour, then the rect repaints rows 0
        // to 49 with the top colour.
        canvas.drawColor(bottom);
        Paint paint = new Paint();
        paint.setColor(top);
        canvas.drawRect(0, 0, 100, 50, paint);
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getPath();
    }

    // Opens the screen with the extras MainActivity puts and waits for its loading thread.
    private CollageArtActivity open(String[] paths, int[] orientations) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageArtActivity.class)
                .putExtra("photo_id_list", paths).putExtra("photo_orientation_list", orientations)
                .putExtra("is_scrap_book", false).putExtra("is_shape", false);
        CollageArtActivity activity = Robolectric.buildActivity(CollageArtActivity.class, intent).setup().get();
        // The loading thread runs in real time, so the loop sleeps 10 ms and drains the main
        // looper, up to 500 times, stopping once save is enabled or the screen is finishing.
        for (int wait = 0; wait < 500 && !activity.findViewById(R.id.collage_save).isEnabled() && !activity.isFinishing(); wait++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private Bitmap save(CollageArtActivity activity) {
        activity.findViewById(R.id.collage_save).performClick();
        // The save click must set result code 123 and finish; the path extra names the file to
        // decode.
        assertEquals(123, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        return BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("path"));
    }

    private static void assertColour(int expected, int actual) {
        // JPEG is lossy, so each of the three low bytes (blue at shift 0, green at 8, red at 16)
        // may differ from the expected value by at most 39; alpha is not compared.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 255) - (actual >> shift & 255)) < 40);
        }
    }

    @Test
    public void twoPhotosSitSideBySideInTheSavedCollage() throws Exception {
        CollageArtActivity activity = open(new String[]{photo("red.jpg", Color.RED, Color.RED),
                photo("blue.jpg", Color.BLUE, Color.BLUE)}, new int[]{1, 1});
        // The first row of the grid holds both photos, the second of them as a
        // CollectionImageView.
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.collage_grid)).getChildAt(0);
        assertEquals(2, row.getChildCount());
        assertTrue(row.getChildAt(1) instanceof CollectionImageView);

        Bitmap collage = save(activity);

        // Two square cells of 750 pixels make a 1500 by 750 image, with the centres of the left
        // and right cells at x 375 and x 1125.
        assertEquals(1500, collage.getWidth());
        assertEquals(750, collage.getHeight());
        assertColour(Color.RED, collage.getPixel(375, 375));
        assertColour(Color.BLUE, collage.getPixel(1125, 375));
    }

    @Test
    public void threePhotosFillATwoByTwoGridTurnedByTheirOrientation() throws Exception {
        // turned a quarter clockwise (6), the red top lands on the right
        Bitmap collage = save(open(new String[]{photo("red.jpg", Color.RED, Color.RED),
                photo("green.jpg", Color.GREEN, Color.GREEN), photo("turned.jpg", Color.RED, Color.BLUE)}, new int[]{1, 1, 6}));

        // Three photos fill a 2 by 2 grid of 750-pixel cells. The bottom-left cell shows blue at x
        // 180 and red at x 570, and the empty bottom-right cell stays white.
        assertEquals(1500, collage.getHeight());
        assertColour(Color.RED, collage.getPixel(375, 375));
        assertColour(Color.GREEN, collage.getPixel(1125, 375));
        assertColour(Color.BLUE, collage.getPixel(180, 1125));
        assertColour(Color.RED, collage.getPixel(570, 1125));
        assertColour(Color.WHITE, collage.getPixel(1125, 1125));
    }

    @Test
    public void backReturnsNoResult() throws Exception {
        CollageArtActivity activity = open(new String[]{photo("red.jpg", Color.RED, Color.RED)}, new int[]{1});

        // Back must finish the screen with RESULT_CANCELED.
        activity.findViewById(R.id.collage_back).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void aFileThatIsNoImageEndsTheScreenWithoutResult() throws Exception {
        // An empty file named like a JPEG cannot be decoded as an image. The screen ends while
        // loading, which also stops the wait loop in open.
        File text = new File(dir, "note.jpg");
        assertTrue(text.createNewFile());

        CollageArtActivity activity = open(new String[]{photo("red.jpg", Color.RED, Color.RED), text.getPath()}, new int[]{1, 1});

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
