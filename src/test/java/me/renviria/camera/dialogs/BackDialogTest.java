/*
 * Shows a BackDialog over a bare activity and checks that its positive button reads Close and its
 * negative button reads Cancel, with both visible.
 */
package me.renviria.camera.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackDialogTest {

    @Test
    public void showsItsTwoButtons() {
        // Built on a fully set-up activity, so that show can attach the dialog's window.
        BackDialog dialog = new BackDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("Close", dialog.positive.getText().toString());
        assertEquals("Cancel", dialog.negative.getText().toString());
        assertEquals(View.VISIBLE, dialog.positive.getVisibility());
        assertTrue(dialog.negative.isShown());
    }
}
