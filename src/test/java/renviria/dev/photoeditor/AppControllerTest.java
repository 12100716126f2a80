package renviria.dev.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

    @Test
    public void startLoadsTheStickerPacksOfFileJson() {
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        assertEquals(app, AppController.getInstance());

        List<Map<String, String>> packs = app.getStickerList();

        assertEquals(2, packs.size());
        Map<String, String> first = packs.get(0);
        assertEquals(7, first.size());
        assertEquals("asset", first.get("downloadtype"));
        assertEquals("emoji", first.get("namepackage"));
        assertEquals("", first.get("zipurl"));
        assertEquals("stickers/emoji", first.get("path"));
        assertEquals("stickers/emoji/1.png", first.get("imagepath"));
        assertEquals("12", first.get("thumbnaillength"));
        assertEquals("1", first.get("isDownLoad"));
        assertEquals("hearts", packs.get(1).get("namepackage"));
        assertEquals("0", packs.get(1).get("isDownLoad"));
    }

    @Test
    public void aMissingOrBrokenCatalogueLeavesTheListEmpty() {
        AppController app = (AppController) RuntimeEnvironment.getApplication();

        app.dataLoader.load(app.readAsset("no-such-catalogue"));
        assertTrue(app.getStickerList().isEmpty());

        app.dataLoader.load("{\"stickers\": 3}");
        assertTrue(app.getStickerList().isEmpty());
    }
}
