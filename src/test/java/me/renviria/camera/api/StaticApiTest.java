package me.renviria.camera.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import me.renviria.camera.helpers.ConstantsHelper.EnumConstants.PhotoEditorCommandType;
import me.renviria.camera.models.FrameOnlineModel;
import me.renviria.camera.models.PromotionModel;

@RunWith(RobolectricTestRunner.class)
public class StaticApiTest {
    /**
     * Url prefix of a bundled asset.
     */
    private static final String A = "file:///android_asset/";
    private Context context;

    /** A context whose assets are a package made here, and whose files dir holds two downloads. */
    @Before
    public void setUp() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        // A zip whose entries sit under assets/ is enough for AssetManager to read as an asset
        // package; each file gets one byte so that it is a real file entry.
        File apk = new File(app.getCacheDir(), "assets.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String name : new String[]{"data/a.demo.png", "data/b.mask.png", "data/c.top.png", "overlays/o.png",
                    "borders/b1.png", "borders/b2.png", "stickers/cute/s1.png", "stickers/cute/s2.png",
                    "stickers/other/x.png", "photos/0.png", "photos/2/", "photos/2/n1.png", "photos/2/n2.png",
                    "textures/t.png", "lights/l.png", "fonts/f.ttf"}) {
                zip.putNextEntry(new ZipEntry("assets/" + name));
                if (!name.endsWith("/")) { // a name ending in / is a folder entry, as zip tools write them
                    zip.write(1);
                }
                zip.closeEntry();
            }
        }
        // Two downloads in the PhotoIPs dir, one demo and one mask, so the PIP lists must merge
        // both sources.
        File downloads = new File(app.getFilesDir(), "PhotoIPs");
        downloads.mkdirs();
        new File(downloads, "d1.demo.png").createNewFile();
        new File(downloads, "d1.mask.png").createNewFile();
        // Resources built on that package replace the app's resources in the wrapper, so StaticApi
        // sees only the assets listed above, while the files dir still comes from the app.
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getAbsolutePath());
        final Resources resources = new Resources(assets, app.getResources().getDisplayMetrics(), app.getResources().getConfiguration());
        context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    @Test
    public void listsEachKindOfAssetAndTheDownloadedPhotos() {
        String downloaded = "file://" + new File(context.getFilesDir(), "PhotoIPs").getAbsolutePath() + "/";
        // PIP photos are split by their .demo, .mask or .top suffix, with bundled ones before
        // downloaded ones, and top has no download. Stickers come only from the named subfolder,
        // and nice photos list the top-level files and then the files in folder 2.
        assertEquals(Arrays.asList(A + "data/a.demo.png", downloaded + "d1.demo.png"), StaticApi.getPIPPhotos(context, StaticApi.PIPType.demo));
        assertEquals(Arrays.asList(A + "data/b.mask.png", downloaded + "d1.mask.png"), StaticApi.getPIPPhotos(context, StaticApi.PIPType.mask));
        assertEquals(Arrays.asList(A + "data/c.top.png"), StaticApi.getPIPPhotos(context, StaticApi.PIPType.top));
        assertEquals(Arrays.asList(A + "overlays/o.png"), StaticApi.getOverlayPhotos(context));
        assertEquals(Arrays.asList(A + "stickers/cute/s1.png", A + "stickers/cute/s2.png"), StaticApi.getStickerPhotos(context, "cute"));
        assertEquals(Arrays.asList(A + "photos/0.png", A + "photos/2/n1.png", A + "photos/2/n2.png"), StaticApi.getNicePhotos(context));
        assertEquals(Arrays.asList(A + "borders/b1.png", A + "borders/b2.png"), StaticApi.getBorderPhotos(context));
        assertEquals(Arrays.asList(A + "textures/t.png"), StaticApi.getTexturePhotos(context));
        assertEquals(Arrays.asList(A + "lights/l.png"), StaticApi.getLightPhotos(context));
        assertEquals(Arrays.asList("f.ttf"), StaticApi.getListFont(context));
    }

    @Test
    public void framesAreBundledWithoutAModelAndNumberedUrlsWithOne() {
        // Without a model, frames are the bundled borders. With a model, the urls run from abc(1)
        // to abc(size) under the host and the frame code, so size 0 gives none.
        assertEquals(StaticApi.getBorderPhotos(context), StaticApi.getFramePhotos(context, null));
        FrameOnlineModel model = new FrameOnlineModel();
        model.frameCode = "abc";
        model.size = 2;
        assertEquals(Arrays.asList(ConstantApi.HOST_FRAME_ORIGINAL_URL + "abc/abc(1).png", ConstantApi.HOST_FRAME_ORIGINAL_URL + "abc/abc(2).png"),
                StaticApi.getFramePhotos(context, model));
        model.size = 0;
        assertEquals(0, StaticApi.getFramePhotos(context, model).size());
    }

    @Test
    public void appInsideApiReturnsTheFivePromotionsInOrder() {
        // The order and types of the five promotions are fixed; only the first and last titles and
        // the last icon are checked.
        ArrayList<PromotionModel> promotions = AppInsideApi.getStaticPromotion();
        assertEquals(5, promotions.size());
        assertEquals("Photo Grid", promotions.get(0).title);
        assertEquals(PhotoEditorCommandType.ACTION_EVENT_PHOTO_GRID, promotions.get(0).promotionType);
        assertEquals(PhotoEditorCommandType.ACTION_EVENT_PHOTO_BLENDER, promotions.get(1).promotionType);
        assertEquals(PhotoEditorCommandType.ACTION_EVENT_PHOTO_BEAUTY, promotions.get(2).promotionType);
        assertEquals(PhotoEditorCommandType.ACTION_EVENT_PHOTO_SQUARE, promotions.get(3).promotionType);
        assertEquals("Photo Color Splash", promotions.get(4).title);
        assertEquals(PhotoEditorCommandType.ACTION_EVENT_PHOTO_COLOR_SPLASH, promotions.get(4).promotionType);
        assertEquals(me.renviria.camera.R.mipmap.icon_rounded, promotions.get(4).resourceBackground);
    }
}
