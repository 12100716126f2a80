/*
 * Flutter host activity that serves the "plugin_flutter" method channel. Calls whose names start
 * with "call" launch native screens (camera, gallery, frame editor, collage, slim body), and their
 * Result is kept in resultCallback until onActivityResult answers it. The other calls reply at
 * once with the status bar height, albums, stickers or a directory path, or they update the static
 * appBarSettings. Camera and gallery results come back under request codes 509 and 409 and are
 * passed on to openFrameEditor. Screens started with request code 404 send their output path back
 * with result code 123.
 */
package renviria.dev.photoeditor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import io.flutter.embedding.android.FlutterActivity;

import c4.ExifUtils;
import c4.FileUtils;
import c4.IntentUtils;
import c4.UriUtils;

import renviria.cut.paste.photo.editor.R;
import renviria.dev.photoeditor.main.FrameEditorActivity;
import renviria.dev.photoeditor.main.activity.CollageArtActivity;
import renviria.dev.photoeditor.main.slimbody.activity.SlimBodyActivity;

import androidx.core.app.ActivityCompat;

import f3.ImageFileUtils;

import io.flutter.embedding.engine.FlutterEngine;

import java.io.File;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import androidx.core.content.ContextCompat;

import t2.AlbumUtils;

import v2.AppStartup;

import w2.ThemeColors;

import z6.Logger;

public class MainActivity extends FlutterActivity {
    /**
     * Static, so the colors and names set by setDefaultColorAppbarNative remain in effect for
     * later activity instances; only that call changes them here.
     */
    public static final ThemeColors appBarSettings = new ThemeColors();
    public String logTag = "MainActivity";

    /**
     * Holds the result of the most recent channel call that opened a screen. onActivityResult
     * answers it when an activity returns result code 123; calls that open no screen leave it.
     */
    public MethodChannel.Result resultCallback;
    /**
     * Set by a callCameraEditor call with "isShare"; every call starts without it.
     */
    public static boolean isShareMode = false;

    public int statusBarHeight = 0;

    @Override
    @SuppressLint("ResourceType")
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // The channel name must match the one the Dart side uses, or its calls never reach
        // handleMethodCall.
        MethodChannel channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "plugin_flutter");
        channel.setMethodCallHandler(this::handleMethodCall);
    }

    // Dispatches the calls that arrive on the "plugin_flutter" channel.
    private void handleMethodCall(MethodCall call, MethodChannel.Result result) {
        // The calls that open a screen (their names start with "call") are stored before dispatch,
        // so the activity launched below can answer them later from onActivityResult.
        if (call.method.startsWith("call")) {
            resultCallback = result;
        }
        isShareMode = false;
        if (call.method.equals("callCameraEditor")) {
            // Only the presence of the argument counts: an "isShare" value of false still sets the
            // flag.
            if(call.argument("isShare") != null) {
                isShareMode = true;
            }
            // 509 is the request code under which onActivityResult reads the captured photo back
            // from the temp file.
            this.openCamera(509);
        } else if (call.method.equals("callEditor")) {
            String path = call.argument("path");
            this.openFrameEditor(path);
        } else if (call.method.equals("callPhoto")) {
            this.openGallery();
        } else if (call.method.equals("callOpenCollage")) {
            List<String> listPath = call.argument("listPath");
            this.openCollage(listPath);
        } else if (call.method.equals("callOpenSlimBody")) {
            String path = call.argument("path");
            this.openSlimBody(path);
        } else if (call.method.equals("shareFile") && call.argument("path") != null) {
            // Sharing a file gets no answer here.
        } else if (call.method.equals("getHeightStatusBar")) {
            result.success(getStatusBarHeight());
        } else if (call.method.equals("getListAlbum")) {
            List<Map<String, Object>> listAlbum = AlbumUtils.getAlbumList(this);
            result.success(listAlbum);
        } else if (call.method.equals("getListSticker")) {
            List<Map<String, String>> listSticker = AppController.getInstance().getStickerList();
            result.success(listSticker);
        } else if (call.method.equals("getDirectoryPath")) {
            // The returned path ends with a slash, so callers can append a file name to it
            // directly.
            String value = getFilesDir() + "/s/";
            result.success(value);
        } else if (call.method.equals("unZipDirectoryPath")) {
            // No reply is sent for this call, and none is sent for setDefaultColorAppbarNative
            // either.
            AlbumUtils.unZip(this, call.argument("path"), call.argument("packageName"));
        } else if (call.method.equals("setDefaultColorAppbarNative")) {
            // When an argument is missing, the background falls back to a single white entry and
            // the icon color to textColorM. The optional names and colors that follow keep their
            // earlier values when they are absent.
            appBarSettings.setBackgroundColors(call.argument("colorBackground") != null ? parseColors(call.argument("colorBackground")) : new int[]{ContextCompat.getColor(this, R.color.white)});
            appBarSettings.setIconColor(call.argument("colorIcon") != null ? Color.parseColor(call.argument("colorIcon")) : ContextCompat.getColor(this, R.color.textColorM));
            if (call.argument("nameCrop") != null) {
                appBarSettings.setCropName(call.argument("nameCrop"));
            }
            if (call.argument("nameEdit") != null) {
                appBarSettings.setEditName(call.argument("nameEdit"));
            }
            if (call.argument("nameFilter") != null) {
                appBarSettings.setFilterName(call.argument("nameFilter"));
            }
            if (call.argument("nameEffectBlur") != null) {
                appBarSettings.setEffectBlurName(call.argument("nameEffectBlur"));
            }
            if (call.argument("colorBackgroundIconList") != null) {
                appBarSettings.setIconListBackgroundColors(parseColors(call.argument("colorBackgroundIconList")));
            }
            if (call.argument("selectColorIcon") != null) {
                appBarSettings.setSelectedIconColor(Color.parseColor(call.argument("selectColorIcon")));
            }
            if (call.argument("unSelectColorIcon") != null) {
                appBarSettings.setUnselectedIconColor(Color.parseColor(call.argument("unSelectColorIcon")));
            }
        } else {
            // Also reached by a shareFile call that has no "path" argument.
            result.notImplemented();
        }
    }

    public final void openSlimBody(String path) {
        Intent intent = new Intent(this, SlimBodyActivity.class);
        intent.putExtra("path", path);
        // The EXIF orientation is sent along with the path so the screen can rotate the image
        // itself.
        intent.putExtra("orientationImage", ExifUtils.getOrientation(path));
        // 404 is shared by the slim body, collage and frame editor screens. onActivityResult has
        // no 404 case, so these screens answer only through result code 123.
        IntentUtils.startForResult(this, intent, 404);
    }

    /**
     * The value is cached after the first successful lookup of the system "status_bar_height"
     * dimension. If the identifier is not found, the field stays 0 and the lookup is repeated on
     * every call.
     */
    public int getStatusBarHeight() {
        if (statusBarHeight <= 0) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        }
        return statusBarHeight;
    }

    public void openCamera(int requestCamera) {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photoFile;
            // From API 24 the photo goes to a temp file from ImageFileUtils, and its URI is
            // granted for reading; older versions use a fixed name on external storage.
            // onActivityResult case 509 rebuilds the same path, so the two branches must stay in
            // step.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                photoFile = ImageFileUtils.createTempFile("tmppic141218.jpg", this, "", "");
            } else {
                photoFile = new File(Environment.getExternalStorageDirectory(), "tmppic141218.jpg");
            }
            final Uri fileUri = ImageFileUtils.getFileUri(this, photoFile, false);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            IntentUtils.startForResult(this, takePictureIntent, requestCamera);
        } catch (ActivityNotFoundException anfe) {
            //display an error message
            String errorMessage = getString(R.string.no_camera);
            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    public void openGallery() {
        // The WRITE_EXTERNAL_STORAGE check applies only up to API 32 (S_V2). When the permission
        // is missing, this method makes only the permission request and does not open the picker.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 409);
            } else {
                // Request code 409 makes onActivityResult resolve the picked Uri and open the
                // frame editor with it.
                pickImageFromGallery(409, 3);
            }
        } else {
            pickImageFromGallery(409, 3);
        }
    }

    public void openCollage(List<String> listPath) {
        try {
            // The paths are copied into an array for the intent extra, and the orientation array
            // is filled in the same index order. Any exception, including an unreadable file, is
            // logged and no screen opens.
            String[] pathArr = new String[listPath.size()];
            for (int index = 0; index < listPath.size(); index++) {
                pathArr[index] = listPath.get(index);
            }
            int[] orientationArr = new int[listPath.size()];
            for (int index = 0; index < listPath.size(); index++) {
                ExifInterface exif = new ExifInterface(listPath.get(index));
                // Images without an orientation tag count as ORIENTATION_NORMAL.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                orientationArr[index] = orientation;
            }

            Intent intent = new Intent(this, CollageArtActivity.class);
            intent.putExtra("photo_id_list", pathArr);
            intent.putExtra("photo_orientation_list", orientationArr);
            intent.putExtra("is_scrap_book", false);
            intent.putExtra("is_shape", false);
            IntentUtils.startForResult(this, intent, 404);
        } catch (Exception e) {
            Logger.logError(logTag, e.getMessage());
        }
    }

    /**
     * Select image from gallery
     */
    public void pickImageFromGallery(int requestCode, int mPhotoEditorView) {
        //Create an Intent with action as ACTION_GET_CONTENT
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Launching the Intent
        try {
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
        } catch (ActivityNotFoundException anf) {
            Toast.makeText(this, getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each string goes through Color.parseColor in order, so ["#FF0000"] gives {0xFFFF0000}. An
     * empty list gives an empty array, and an unrecognized string throws IllegalArgumentException.
     */
    public int[] parseColors(List<String> data) {
        int[] convertBackgroundColor = new int[data.size()];
        for (int index = 0; index < data.size(); index++) {
            convertBackgroundColor[index] = Color.parseColor(data.get(index));
        }
        return convertBackgroundColor;
    }

    public void openFrameEditor(String path) {
        int MAX_SIZE = ImageFileUtils.getMaxSize(this, 1, 1500.0F);
        // Kept when the EXIF data cannot be read.
        int orientationImage = ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface exif = new ExifInterface(path);
            orientationImage = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {
            Logger.logException(logTag, e.getMessage(), e);
        }
        // Application context is used here, while the result still returns to this activity
        // because IntentUtils.startForResult is given this.
        Intent intent = new Intent(getApplicationContext(), FrameEditorActivity.class);
        intent.putExtra("selectedImagePath", path);
        intent.putExtra("isSession", false);
        intent.putExtra("MAX_SIZE", MAX_SIZE);
        intent.putExtra("orientationImage", orientationImage);
        intent.putExtra("selectedFrameType", -1);
        intent.putExtra("selectedSticker", "");
        IntentUtils.startForResult(this, intent, 404);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 409 or 509 leads to the frame editor; every other
        // request code with RESULT_OK is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 409:
                    Uri selectedImageUri = data.getData();
                    // The content Uri from the picker is turned into a file path, because
                    // openFrameEditor reads EXIF data and passes the image on by path.
                    String selectedImagePath = UriUtils.getPath(this, selectedImageUri);
                    openFrameEditor(selectedImagePath);
                    break;
                case 509:
                    File photoFile;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The camera wrote to this same file through EXTRA_OUTPUT, so rebuilding
                        // the path from openCamera finds the photo.
                        photoFile = ImageFileUtils.createTempFile("tmppic141218.jpg", this, "", "");
                    } else {
                        photoFile = new File(Environment.getExternalStorageDirectory(), "tmppic141218.jpg");
                    }
                    String selectedImagePathCamera = photoFile.getPath();
                    openFrameEditor(selectedImagePathCamera);
                    break;
                default:
                    break;
            }
        } else {
            if (resultCode == 123 && data != null) {
                // The stored Result is answered with the "path" extra, which is null if the screen
                // did not set it.
                resultCallback.success(data.getStringExtra("path"));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppStartup.initialize(getSettings());
        // Temp files are cleared through FileUtils.deleter each time the activity is created.
        FileUtils.deleter.deleteTempFiles(this);
    }

}
