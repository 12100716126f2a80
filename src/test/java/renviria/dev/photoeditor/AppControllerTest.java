/*
 * Checks that the app's data loader leaves the sticker list empty, both for what readAsset gives
 * for a missing asset and for JSON whose stickers field is a number rather than a list.
 */
package renviria.dev.photoeditor;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

    @Test
    public void aMissingOrBrokenCatalogueLeavesTheListEmpty() {
        AppController app = (AppController) RuntimeEnvironment.getApplication();

        app.dataLoader.load(app.readAsset("no-such-catalogue"));
        assertTrue(app.getStickerList().isEmpty());

        app.dataLoader.load("{\"stickers\": 3}");
        assertTrue(app.getStickerList().isEmpty());
    }
}
