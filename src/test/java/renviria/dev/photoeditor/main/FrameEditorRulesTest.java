package renviria.dev.photoeditor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import imaging.ImageUtils;

/** The rules under the editor's jobs: opening the photo, the sticker blur bar, the tint's brightening. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameEditorRulesTest {

    @Test
    public void thePhotoIsDecodedScaledDownAndTurnedUpright() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Canvas left = new Canvas(photo);
        left.clipRect(0, 0, 200, 200);
        left.drawColor(Color.RED);
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Bitmap scaled = ImageUtils.decodeScaled(file.getPath(), 100);
        assertEquals(100, scaled.getWidth());
        assertEquals(50, scaled.getHeight());
        assertSame(scaled, ImageUtils.decodeOriented(scaled, ExifInterface.ORIENTATION_NORMAL));

        // Turned a quarter clockwise, the left (red) half of the stored picture is on top.
        Bitmap upright = ImageUtils.decodeOriented(scaled, ExifInterface.ORIENTATION_ROTATE_90);
        assertEquals(50, upright.getWidth());
        assertEquals(100, upright.getHeight());
        assertEquals(Color.RED, upright.getPixel(25, 10));
        assertEquals(Color.BLUE, upright.getPixel(25, 90));
    }

    @Test
    public void theBlurBarShowsTheRadiusItSets() {
        for (int radius = 0; radius <= 25; radius++) {
            assertEquals(radius, (int) ImageUtils.progressToBlur(ImageUtils.blurToProgress(radius)));
        }
    }

    @Test
    public void theTintIsBrightenedPerChannelAndClampedInNativeCode() {
        System.loadLibrary("NativeImageProcessor");
        Bitmap tinted = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        tinted.setPixel(0, 0, 0xFFFA0A80);
        tinted.setPixel(1, 0, 0xFF000000);
        Filter filter = new Filter();
        filter.addSubFilter(new BrightnessSubFilter(50));

        Bitmap result = filter.processFilter(tinted);

        assertEquals(0xFFFF3CB2, result.getPixel(0, 0));
        assertEquals(0xFF323232, result.getPixel(1, 0));
    }
}
