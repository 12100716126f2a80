package renviria.dev.photoeditor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The frame editor's own jobs, started as MainActivity's callEditor starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameEditorActivityTest {

    private Context context;

    @Before
    public void reportOpenGlEs2() {
        context = RuntimeEnvironment.getApplication();
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        Shadows.shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(info);
    }

    private String photo(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The extras of MainActivity.openFrameEditor. */
    private ActivityController<FrameEditorActivity> editor(String path, int maxSize, int orientation) {
        Intent intent = new Intent(context, FrameEditorActivity.class);
        intent.putExtra("selectedImagePath", path);
        intent.putExtra("isSession", false);
        intent.putExtra("MAX_SIZE", maxSize);
        intent.putExtra("orientationImage", orientation);
        intent.putExtra("selectedFrameType", -1);
        intent.putExtra("selectedSticker", "");
        return Robolectric.buildActivity(FrameEditorActivity.class, intent);
    }

    @Test
    public void opensOnThePhoto() throws Exception {
        FrameEditorActivity activity = editor(photo(400, 200), 100, 1).setup().get();
        assertNotNull(activity.editorView);
        assertEquals(100, activity.currentBitmap.getWidth());
        assertEquals(50, activity.currentBitmap.getHeight());
    }
}
