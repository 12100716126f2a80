/*
 * Loads a photo on a worker thread, shrinks and rotates it, and keeps an untouched original next
 * to a mutable working copy that the body tools started from the bottom menu draw on. applyBitmap
 * draws a tool's result onto the working copy, and saveHistoryStep writes that copy as main_N.png
 * in app storage. Undo and redo reload those files through ImageHistory, and onHistoryRestored
 * takes the result. currentId, lastId and currentIndex track the history, and busy makes onClick
 * ignore taps. Either LoadImageTask or RestoreStateTask runs first and then posts setupViews to
 * the UI thread, and only setupViews binds the view fields and listeners.
 */
package renviria.dev.photoeditor.main.slimbody.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import renviria.cut.paste.photo.editor.R;
import renviria.dev.photoeditor.MainActivity;
import renviria.dev.photoeditor.main.slimbody.controls.ScaleImage;

import com.google.android.material.snackbar.Snackbar;

import h4.AppFonts;
import v3.ToolAdapter;
import w3.ImageHistory;
import w3.ToolItem;
import x3.SkinColorTool;
import y3.EnhanceTool;
import y3.HipsTool;
import y3.RefineTool;
import y3.WaistTool;
import z3.HeightTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SlimBodyActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, ImageHistory.HistoryListener {

    /**
     * Number of the history step shown: 0 is the original, which has no file, and step N is stored
     * as main_N.png.
     */
    public int currentId;
    /**
     * Highest step number written to a main_N.png file; undo keeps it so that redo can walk back
     * up to it.
     */
    public int lastId;
    /**
     * Step that undo and redo move from; it is set equal to currentId once a restore is taken.
     */
    public int currentIndex;
    // Variables for work with image
    public Bitmap originalBitmap, currentBitmap;

    // Variables for work with view's

    // the only element to apply a tool
    public ScaleImage scaleImage;

    /**
     * EXIF orientation code from the "orientationImage" extra; LoadImageTask acts only on the
     * rotate 90, 180 and 270 codes, and any other code leaves the image unrotated.
     */
    public int orientation;
    /**
     * Set from the "HairColor" extra; setupViews then opens SkinColorTool at once, hides the tool
     * menu and retitles the screen.
     */
    public boolean hairColorMode;
    // share button for save picture into file
    public View shareButton;
    // back - close this activity
    public View backButton;

    // Container of the "before" view
    public FrameLayout beforeContainer;

    // Top bar
    public ConstraintLayout topBar;

    //loading
    public FrameLayout loadingView;

    // True while the image is loading or a tool is open; clicks are ignored then
    public boolean busy = true;

    // Main menu
    public ToolAdapter toolAdapter;
    public List<ToolItem> toolItems;
    public RecyclerView menuRecycler;

    // Undo - Redo button
    public Button undoButton;
    public Button redoButton;

    /**
     * Built on the thread that creates the activity, the main thread, so worker threads use it to
     * run view work on the UI thread.
     */
    public Handler handler = new Handler();

    // Variables for pass data
    public String imagePath;
    /**
     * Value returned by ImageHistory.saveBitmap and parsed as the share Uri; while it is non-empty
     * the save button shares, and every change to the picture sets it back to null.
     */
    public String savedPath;

    /**
     * Pressing the "before" container shows the original bitmap, and lifting or a cancel puts the
     * working copy back; returning true keeps the gesture so that the up event arrives here.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scaleImage.setImageBitmap(originalBitmap);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                scaleImage.setImageBitmap(currentBitmap);
        }
        return true;
    }

    // Edit tools
    public EditTool tool;
    /**
     * The activity calls setActive(false) on a tool when another tool replaces it, and
     * setActive(true) after each saved history step.
     */
    public interface EditTool {
        void setActive(boolean active);
    }

    public static int getOrientation(SlimBodyActivity activity) {
        return activity.orientation;
    }

    /**
     * Runs on the thread started in onCreate; any failure, including a decode that returns null,
     * closes the screen.
     */
    public class LoadImageTask implements Runnable {

        @Override
        public void run() {
            // A mutable decode is requested, but scaling and rotation make new bitmaps, so
            // mutability is checked again further down.
            final BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inMutable = true;
            int angle = 0;
            try {
                // EXIF orientation codes
                switch (getOrientation(SlimBodyActivity.this)) {
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        angle = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        angle = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        angle = 270;
                        break;
                }
                originalBitmap = BitmapFactory.decodeFile(imagePath, opt);
                if (originalBitmap == null) {
                    finish();
                    return;
                }
                int w = originalBitmap.getWidth();
                int h = originalBitmap.getHeight();
                // Caps the longest side at 1500 px while keeping the aspect ratio, e.g. 4000x3000
                // gives prop 0.375 and becomes 1500x1125; both sides are truncated to int.
                if (Math.max(w, h) > 1500) {
                    final float prop = (float) 1500 / Math.max(w, h);
                    w *= prop;
                    h *= prop;
                    final Bitmap small = Bitmap.createScaledBitmap(originalBitmap, w, h, true);
                    originalBitmap.recycle();
                    originalBitmap = small;
                }
                // w and h are already the scaled size, so the whole bitmap is rotated; a 90 or 270
                // turn swaps the output width and height.
                if (angle != 0) {
                    final Matrix m = new Matrix();
                    m.postRotate(angle);
                    final Bitmap scaled = Bitmap.createBitmap(originalBitmap, 0, 0, w, h, m, true);
                    originalBitmap.recycle();
                    originalBitmap = scaled;
                }
                if (originalBitmap == null) {
                    finish();
                    return;
                }
                // Tools draw straight into the bitmap, so an immutable result is replaced by a
                // mutable ARGB_8888 copy.
                if (!originalBitmap.isMutable()) {
                    final Bitmap temp = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    originalBitmap.recycle();
                    originalBitmap = temp;
                }

                // A source file in the app's external Pictures folder is deleted once it has been
                // decoded; files anywhere else are left alone.
                if (new File(imagePath).getParentFile().equals(getExternalFilesDir(Environment.DIRECTORY_PICTURES))) {
                    boolean isRemoved = new File(imagePath).delete();
                    if (isRemoved) {
                        logEvent("Camera - Tap");
                    }
                }

                // The tools edit a separate copy, so originalBitmap stays as it was for the before
                // view and for undo back to step 0.
                currentBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                // Writes original.png on its own thread as a JPEG at quality 100; RestoreStateTask
                // reads it back with BitmapFactory, which detects the format from the data.
                final Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final OutputStream out = SlimBodyActivity.this.openFileOutput("original.png", MODE_PRIVATE);
                            originalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.close();
                        } catch (final Exception e) {
                            Log.d("My", "Error (save Original): " + e.getMessage());
                        }
                    }
                });
                t.start();

                // Post handler to UI thread - firstly add views
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // View binding must happen on the UI thread, so setupViews is posted
                        // instead of being called from this worker.
                        setupViews();
                    }
                });
            } catch (final Throwable e) {
                // Catches Throwable, so an OutOfMemoryError while decoding or copying also closes
                // the screen.
                finish();
            }
        }
    }

    /**
     * A fresh start clears old image files and loads the photo from the intent, while a recreation
     * reads the saved step ids and rebuilds the bitmaps from files; both paths end in setupViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slimbody);

        // Create menu items
        toolItems = new ArrayList<>();
        // The order here has to match the positions in ToolSelectListener's switch: 0 is refine, 1
        // enhance, 2 height, 3 waist, 4 hips and 5 skin color.
        toolItems.add(new ToolItem(R.drawable.ic_refine, getString(R.string.refine)));
        toolItems.add(new ToolItem(R.drawable.ic_enhance, getString(R.string.enhance)));
        toolItems.add(new ToolItem(R.drawable.ic_height, getString(R.string.height)));
        toolItems.add(new ToolItem(R.drawable.ic_waist, getString(R.string.waist)));
        toolItems.add(new ToolItem(R.drawable.ic_hips, getString(R.string.hips)));
        toolItems.add(new ToolItem(R.drawable.ic_skincolor, getString(R.string.skin_color)));

        if (getIntent().getBooleanExtra("HairColor", false))
            hairColorMode = true;
        // Runs before the image is loaded, which works because it looks each view up directly and
        // does not use the fields that setupViews fills.
        applyTheme();
        if (savedInstanceState == null) {
            // Every .jpg and .png file left in internal storage is removed, including any
            // original.png and main_N.png, so a new session starts with no history.
            for (final String file : getFilesDir().list()) {
                if (file.endsWith(".jpg") || file.endsWith(".png")) {
                    deleteFile(file);
                }
            }
            orientation = getIntent().getIntExtra("orientationImage", ExifInterface.ORIENTATION_UNDEFINED);
            imagePath = getIntent().getStringExtra("path");
            final Thread loadThread = new Thread(new LoadImageTask());
            loadThread.start();

        } else {
            // Only the two step ids survive in the bundle; RestoreStateTask rebuilds the bitmaps
            // from files.
            lastId = savedInstanceState.getInt("mIdLast");
            currentId = savedInstanceState.getInt("mIdCurrent");
            currentIndex = currentId;

            final Thread restoreThread = new Thread(new RestoreStateTask());
            restoreThread.start();
        }
    }

    /**
     * Colors come from the static MainActivity.appBarSettings for the top bar, the menu and the
     * seekbar icons.
     */
    public void applyTheme() {
        // Apply theme
        findViewById(R.id.mTopUtils).setBackground(MainActivity.appBarSettings.getTopBarBackground());
        ((ImageButton) findViewById(R.id.mBack)).setColorFilter(MainActivity.appBarSettings.getTopIconColor());
        ((ImageView)findViewById(R.id.btn_saveSlim)).setColorFilter(MainActivity.appBarSettings.getTopIconColor());
        ((TextView) findViewById(R.id.txt_slim_body_title)).setTextColor(MainActivity.appBarSettings.getTopIconColor());
        findViewById(R.id.containerMenuHome).setBackground(MainActivity.appBarSettings.getMenuBackground());
        findViewById(R.id.seekbarWithTwoIcon).setBackground(MainActivity.appBarSettings.getMenuBackground());
        // Seekbar color
        ((ImageView)findViewById(R.id.iv_cancel)).setColorFilter(MainActivity.appBarSettings.getSeekbarIconColor());
        ((ImageView)findViewById(R.id.iv_done)).setColorFilter(MainActivity.appBarSettings.getSeekbarIconColor());
        ((ImageView)findViewById(R.id.SWTI_1)).setColorFilter(MainActivity.appBarSettings.getSeekbarIconColor());
        ((ImageView)findViewById(R.id.SWTI_2)).setColorFilter(MainActivity.appBarSettings.getSeekbarIconColor());
    }

    // Listener for the tool menu
    public ToolAdapter.ToolListener toolListener = new ToolSelectListener();

    /**
     * Deactivates the open tool and builds the new tool on the current working bitmap and
     * scaleImage; it sets busy, so onClick ignores the top buttons from then on.
     */
    public class ToolSelectListener implements ToolAdapter.ToolListener {

        @Override
        public void onToolSelected(final int pos) {
            busy = true;
            logEvent("Tool - open");
            // The old tool deactivate
            if (tool != null) {
                tool.setActive(false);
            }
            // pos is the menu position and follows the order of toolItems; any position other than
            // 0 to 5 leaves tool null.
            switch (pos) {
                case 0:
                    // Refine tool
                    tool = new RefineTool(currentBitmap, SlimBodyActivity.this, scaleImage);
                    break;
                case 1:
                    // Enhance tool
                    tool = new EnhanceTool(currentBitmap, SlimBodyActivity.this, scaleImage);
                    break;
                case 2:
                    // Height tool
                    tool = new HeightTool(currentBitmap, SlimBodyActivity.this, scaleImage);
                    break;
                case 3:
                    // Waist tool
                    tool = new WaistTool(currentBitmap, SlimBodyActivity.this, scaleImage);
                    break;
                case 4:
                    tool = new HipsTool(currentBitmap, SlimBodyActivity.this, scaleImage);
                    break;
                case 5:
                    tool = new SkinColorTool(currentBitmap, SlimBodyActivity.this, scaleImage);
                default:
                    break;
            }
        }

    }

    /**
     * Saves only the step ids; onDestroy keeps the files these ids refer to whenever the activity
     * is not finishing.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mIdCurrent", currentId);
        outState.putInt("mIdLast", lastId);
    }

    /**
     * Runs on a worker thread after a recreation; it deletes tool files, decodes the original off
     * the UI thread, then loads the current step on the UI thread.
     */
    public class RestoreStateTask implements Runnable {
        @Override
        public void run() {
            Integer count = 1;
            int i = 0;
            while (count != null) {
                try {
                    i++;
                    // Deletes tool_1, tool_2 and so on, trying .jpg and .png for each, until a
                    // number has neither; e.g. with tool_1.png and tool_2.jpg the loop deletes
                    // both and stops at 3.
                    if (!deleteFile("tool_" + i + ".jpg") && !deleteFile("tool_" + i + ".png")) {
                        count = null;
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                    return;
                }
            }
            try {
                final File fileOriginal = new File(getFilesDir(), "original.png");
                final FileInputStream in = new FileInputStream(fileOriginal);
                final Bitmap original = BitmapFactory.decodeStream(in);
                in.close();
                // original.png is missing or empty if the screen was recreated while loading; the
                // screen then closes, as a failed load does.
                if (original == null) {
                    // Sends a null decode to the same catch as a missing file, so the screen
                    // closes on the UI thread.
                    throw new IOException("original.png unreadable");
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The bitmap is assigned inside the posted runnable, so the field changes
                        // on the UI thread.
                        originalBitmap = original;
                        try {
                            // The file holds the saved step currentId; step 0 has no main_0.png,
                            // so the fallback below is taken then.
                            final File fileCurrent = new File(getFilesDir(), "main_" + currentId + ".png");
                            final BitmapFactory.Options mutable = new BitmapFactory.Options();
                            mutable.inMutable = true;
                            final FileInputStream in = new FileInputStream(fileCurrent);
                            currentBitmap = BitmapFactory.decodeStream(in, null, mutable);
                            in.close();
                            // An unreadable step falls back to the original and resets to step 0;
                            // lastId is kept, so redo can still try the later files.
                            if (currentBitmap == null) {
                                currentBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                currentId = 0;
                                currentIndex = 0;
                            }
                        } catch (final IOException e) {
                            currentBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            currentId = 0;
                            currentIndex = 0;
                            e.printStackTrace();
                        }
                        setupViews();
                    }
                });
            } catch (final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }

    }

    // Binds views, called on the UI thread after the bitmap is loaded
    // Set listeners and colors on button
    public void setupViews() {
        // These fields stay null until this runs, which is why the listeners are only set at the
        // end of a load or restore.
        scaleImage = findViewById(R.id.mScaleImage);
        loadingView = findViewById(R.id.loading);
        topBar = findViewById(R.id.mTopUtils);
        shareButton = findViewById(R.id.mShare);
        backButton = findViewById(R.id.mBack);
        beforeContainer = findViewById(R.id.mBefore);
        menuRecycler = findViewById(R.id.menuHome);
        undoButton = findViewById(R.id.mUndoButton);
        redoButton = findViewById(R.id.mRedoButton);
        // Set image
        scaleImage.setImageBitmap(currentBitmap);
        // Set busy false
        busy = false;
        // busy false is what lets onClick act on the buttons.
        loadingView.setVisibility(View.GONE);

        // The snackbar's Share action calls shareImage, which depends on savedPath being set.
        String extPath = Environment.getExternalStorageDirectory().toString() + getString(R.string.directory);
        snackbar = Snackbar.make(findViewById(R.id.page), "Saved Successfully in Folder: " + extPath, Snackbar.LENGTH_LONG)
                .setAction("Share", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareImage();
                    }
                }).setActionTextColor(Color.parseColor("#fa326b"));
        View v = snackbar.getView();
        v.setBackgroundColor(Color.parseColor("#262626"));

        // Setup bottom menu with the tools from ToolAdapter
        menuRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The adapter gets toolListener, so tapping a menu item calls onToolSelected with that
        // item's position.
        toolAdapter = new ToolAdapter(toolItems, this);
        toolAdapter.setToolListener(toolListener);
        menuRecycler.setAdapter(toolAdapter);

        // Add listener
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        beforeContainer.setOnTouchListener(this);

        TextView titleSlimBody = findViewById(R.id.txt_slim_body_title);
        titleSlimBody.setTypeface(AppFonts.getInstance().typeface);

        logEvent("Page - Edit zone");

        View lltSkinColorTransparent = findViewById(R.id.rlt_slim_skin_color_transparent);
        View lltColorTransparent = findViewById(R.id.rlt_slim_color_transparent);
        View lltSlimSkinColorDraw = findViewById(R.id.rlt_slim_skin_color_draw);
        View lltHairColorTransparent = findViewById(R.id.rlt_slim_hair_color_transparent);
        RelativeLayout lltSkinColorScreen = findViewById(R.id.ll_editor_skin_draw_erase);
        RelativeLayout lltSeekbar = findViewById(R.id.seekbarWithTwoIcon);

        // Hair color mode skips the menu and opens SkinColorTool at once on the loaded working
        // bitmap.
        if (hairColorMode) {
            tool = new SkinColorTool(currentBitmap, SlimBodyActivity.this, scaleImage);
            findViewById(R.id.containerMenuHome).setVisibility(View.GONE);
            lltSkinColorTransparent.setVisibility(View.GONE);
            lltColorTransparent.setVisibility(View.VISIBLE);
            lltSlimSkinColorDraw.setVisibility(View.GONE);
            lltHairColorTransparent.setVisibility(View.VISIBLE);
            lltSkinColorScreen.setBackgroundColor(ContextCompat.getColor(this, R.color.editor_sub_menu));
            lltSeekbar.setBackgroundColor(ContextCompat.getColor(this, R.color.editor_title));

            titleSlimBody.setText("HAIR COLOR");
        } else {
            lltSkinColorTransparent.setVisibility(View.VISIBLE);
            lltColorTransparent.setVisibility(View.GONE);
            lltSlimSkinColorDraw.setVisibility(View.VISIBLE);
            lltHairColorTransparent.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the highlighted menu item and drops the tool reference; the bitmaps and history are
     * unchanged.
     */
    public void resetTool() {
        toolAdapter.clearSelection();
        tool = null;
    }

    public Snackbar snackbar;
    /**
     * draws the result of a tool on the current bitmap and stores a history step
     *
     * @param btm bitmap after apply effect on previous image
     */
    public void applyBitmap(final Bitmap btm) {
        // Draws the tool's result at the top-left corner of the working bitmap with no paint, so
        // any part larger than the bitmap is clipped; the canvas is kept in the field.
        canvas = new Canvas(currentBitmap);
        canvas.drawBitmap(btm, 0, 0, null);
        saveHistoryStep();
    }

    public Canvas canvas;

    /**
     * Saves the working bitmap with saveImage; saveImage never reads the false it passes.
     */
    public final void saveForShare() {
        saveImage(false);
    }

    /**
     * The first tap saves the picture and swaps the icon to share, and a tap while savedPath is
     * set shares the saved file instead; the loading view is hidden on both paths.
     */
    private void finishSave(StringBuilder sb) {
        if (!TextUtils.isEmpty(savedPath)) {
            // Once saved, and until the picture changes, the button is the share button.
            shareImage();
        } else {
            // An empty result means the save failed, so an error toast appears and the button
            // keeps saving.
            savedPath = ImageHistory.saveBitmap(getContentResolver(), currentBitmap, sb.toString(), getString(R.string.directory));
            if (TextUtils.isEmpty(savedPath)) {
                Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
            } else {
                ImageView btnShare = findViewById(R.id.btn_saveSlim);
                btnShare.setImageResource(R.drawable.ic_menu_share);
            }
        }
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Shows the loading view, builds a name such as appname_yyyyMMdd_HHmmss_42 with a random
     * number from 0 to 99, and posts finishSave to the main looper.
     */
    public void saveImage(final boolean show) {
        loadingView.setVisibility(View.VISIBLE);

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.store_app_name)).append("_")
                .append(timeStamp).append("_")
                .append((int) (100 * Math.random()));
        // finishSave runs in a later main-thread message, after the current click handling has
        // returned.
        new Handler(Looper.getMainLooper()).post(() -> finishSave(sb));
    }

    /**
     * Called through applyBitmap whenever a tool commits a result: it adds a step, drops any redo
     * steps, resets the save button and writes the PNG on a worker thread.
     */
    public void saveHistoryStep() {
        logEvent("Tool - V");
        // Increment the current id
        currentId++;
        // Check if we need to remove below files
        if (currentId <= lastId) {
            // Steps above the new one belong to an undone branch; e.g. with lastId 5 and undo back
            // to step 2, the new step is 3, so main_3 to main_5 are deleted and lastId becomes 3.
            for (int i = currentId; i <= lastId; i++) {
                deleteFile("main_" + i + ".png");
            }
        }
        // The current is now last
        currentId = lastId = currentIndex = currentId;
        // The picture has changed since any save, so the button saves again instead of sharing.
        savedPath = null;
        ((ImageView) findViewById(R.id.btn_saveSlim)).setImageResource(R.drawable.slim_square);
        // Copy cureent bitmap
        final Bitmap copy = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Uses the tool field directly, so a tool must be open when a step is saved.
        tool.setActive(true);
        final String fileName = "main_" + currentId + ".png";
        // The thread compresses a private copy, so later drawing on currentBitmap cannot change
        // the file being written; the copy is recycled after the write.
        final Thread saveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Save Bitmap for back feature
                    final OutputStream out = SlimBodyActivity.this.openFileOutput(fileName, MODE_PRIVATE);
                    copy.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                    copy.recycle();
                } catch (final Exception e) {
                    Log.d("My", "Error (save Bitmap): " + e.getMessage());
                }
            }
        });
        saveThread.start();
    }

    /**
     * Sends savedPath, parsed as a Uri, through a system chooser with the image/jpeg type.
     */
    public void shareImage() {
        logEvent("Share buttons - tap");
        final Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");

        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(savedPath));
        startActivity(Intent.createChooser(share, "Share to"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * When the activity is not finishing, the files are kept because a recreation restores from
     * them; when it is finishing, it deletes main_0 to main_lastId and original.png and then
     * recycles both bitmaps.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A recreation restores from these files.
        if (!isFinishing()) {
            return;
        }
        // Starts at 0 although step 0 has no file; deleteFile just returns false for it.
        int i = 0;
        // Delete all temp files
        while (i <= lastId) {
            deleteFile("main_" + i + ".png");
            i++;
        }
        deleteFile("original.png");
        if (originalBitmap != null) {
            originalBitmap.recycle();
        }
        if (currentBitmap != null) {
            currentBitmap.recycle();
        }
    }

    /**
     * Cancels any input events still queued on the root page view each time the screen resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        findViewById(R.id.page).onCancelPendingInputEvents();
    }

    /**
     * Does nothing while busy; the buttons only respond between the end of setupViews and the next
     * tool selection.
     */
    @Override
    public void onClick(View v) {
        if (!busy) {
            switch (v.getId()) {
                // Back - close
                case R.id.mBack:
                    if (!busy) {
                        finish();
                    }
                    break;
                // Share - save the image
                case R.id.mShare:
                    if (tool instanceof SkinColorTool) {
                        ((SkinColorTool) tool).commit();
                    }
                    // An open SkinColorTool commits its pending work first, so the save sees it.
                    logEvent("Photo saved");
                    saveForShare();
                    break;
                case R.id.mUndoButton:
                    // undo
                    if (currentIndex > 1) {
                        // Steps above 1 have files, so ImageHistory loads main_(currentIndex) and
                        // onHistoryRestored applies it.
                        currentIndex--;
                        ImageHistory.restoreStep(currentIndex + 1, currentIndex, "main_" + currentIndex + ".png", this, this);
                        logEvent("Tool - Back");
                    } else if (currentIndex == 1) {
                        // if the index is 1 the previous file was original
                        currentId = currentIndex = 0;
                        // Step 0 has no file, so the original is copied directly and the save
                        // button goes back to saving; lastId stays, so redo can reload step 1.
                        savedPath = null;
                        ((ImageView) findViewById(R.id.btn_saveSlim)).setImageResource(R.drawable.slim_square);
                        // Recycle current bitmap
                        currentBitmap.recycle();
                        // Mutable copy of original set current
                        currentBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        scaleImage.setImageBitmap(currentBitmap);
                        logEvent("Tool - Back");
                        scaleImage.refreshImage();
                    }
                    break;
                case R.id.mRedoButton:
                    // redo
                    if (currentIndex < lastId) {
                        // Redo stops at lastId because no file exists above it.
                        currentIndex++;
                        ImageHistory.restoreStep(currentIndex - 1, currentIndex, "main_" + currentIndex + ".png", this, this);
                        logEvent("Tool - Forward");
                    }
                    break;
            }
        }
    }

    /**
     * A null bitmap only resets currentIndex to restoredIndex, and a loaded bitmap is used only if
     * it still moves away from currentId in the direction given by fileIndex against
     * restoredIndex.
     */
    @Override
    public void onHistoryRestored(Bitmap bitmap, int restoredIndex, int fileIndex) {
        if (bitmap == null) {
            currentIndex = restoredIndex;
        } else if (fileIndex > restoredIndex && currentId < fileIndex ||
                fileIndex < restoredIndex && fileIndex < currentId) {
            // For example, with currentId 3, restoredIndex 3 and fileIndex 2, both 2<3 checks
            // hold, so step 2 becomes current; if currentId were already 2, the same result would
            // be ignored.
            currentBitmap.recycle();
            // Check for mutable bitmap from Bitmap factory
            if (!bitmap.isMutable()) {
                // Tools draw into currentBitmap, so an immutable decode is replaced by a mutable
                // copy and the decoded bitmap is recycled.
                currentBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                bitmap.recycle();
            } else {
                currentBitmap = bitmap;
            }
            scaleImage.setImageBitmap(currentBitmap);
            // The restored step becomes current, and the save button goes back to saving because
            // the picture changed.
            currentId = fileIndex;
            currentIndex = currentId;
            savedPath = null;
            ((ImageView) findViewById(R.id.btn_saveSlim)).setImageResource(R.drawable.slim_square);
            scaleImage.refreshImage();
        }
    }

    /**
     * Writes the event at error level under the attribution tag, and only on API 30 and up; on
     * older versions it does nothing.
     */
    public void logEvent(String event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            Log.e(getAttributionTag(), event);
    }
}
