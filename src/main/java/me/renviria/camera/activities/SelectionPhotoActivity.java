/*
 * A screen without a layout of its own that opens the system picker for any image type. When the
 * picker returns, it stores the picked Uri in DataSingletonHelper.selectedUri and finishes.
 */
package me.renviria.camera.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import me.renviria.camera.helpers.DataSingletonHelper;

/**
 * Picks a photo of the device through the system's image picker and hands its Uri on.
 */
public class SelectionPhotoActivity extends Activity {
    private static final int REQUEST_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker is launched only on first creation: after a recreation its result is still
        // pending, and launching again would stack a second picker.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves selectedUri as it was, and the screen closes either way.
        if (resultCode == RESULT_OK && data != null) {
            DataSingletonHelper.getInstance().selectedUri = data.getData();
        }
        finish();
    }
}
