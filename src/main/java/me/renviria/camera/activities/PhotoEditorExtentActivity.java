/*
 * Holds the photo editor's shared state and tool behaviour: the panels, the layer list, the
 * pending picker event, the grid with its border, and the loading dialog. A tap on a grid cell
 * records the cell, sets GRID_PHOTO and opens the photo picker; setChildPhotoGrid later takes the
 * picked uri from DataSingletonHelper and loads it into that cell through DownloadBitmapAsyncTask.
 * Layer selection goes through viewSelected: checkItemLayerClicked enables only that layer and
 * shows its sub tool, the border tool for a grid. changeRatio sizes the editing area from the free
 * space measured on vNoneToolScreen.
 */
package me.renviria.camera.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;

import java.io.IOException;
import java.util.ArrayList;

import me.renviria.camera.R;
import me.renviria.camera.adapters.LayerAdapter;
import me.renviria.camera.async.DownloadBitmapAsyncTask;
import me.renviria.camera.dialogs.CloseDialog;
import me.renviria.camera.dialogs.LoadingDialog;
import me.renviria.camera.helpers.ApplicationHelper;
import me.renviria.camera.helpers.ConstantsHelper.EnumConstants.EditorRatioType;
import me.renviria.camera.helpers.ConstantsHelper.EnumConstants.TipType;
import me.renviria.camera.helpers.DataSingletonHelper;
import me.renviria.camera.helpers.ToasterHelper;
import me.renviria.camera.interfaces.HandleResult;
import me.renviria.camera.models.LayerModel;
import me.renviria.camera.models.LayerModel.LayerType;
import me.renviria.camera.views.ArrayImageView;
import me.renviria.camera.views.BitmapToolView;
import me.renviria.camera.views.GridView;
import me.renviria.camera.views.OverlayListView;
import me.renviria.camera.views.grid.GridToolView;

/**
 * The editor's views, state and the tool handling that PhotoEditorActivity builds on. The views are
 * bound by PhotoEditorActivity$$ViewInjector.
 */
public class PhotoEditorExtentActivity extends Activity implements GridToolView.OnGridToolChange {

    /**
     * What the editor does with a picker's result when it resumes.
     */
    public enum PendingEvent {
        /**
         * Only GRID_PHOTO is set in this class, by a tap on a grid cell; NONE is the starting
         * value of currentPendingEvent.
         */
        NONE, CHOOSE_PHOTO, CHOOSE_PHOTO_PLUS, CHOOSE_FRAME, CHOOSE_GRID, CHOOSE_NICE_GRID, GRID_PHOTO, CHOOSE_STICKER, PHOTO_EFFECT_OUTSIDE
    }

    /**
     * Null until PhotoEditorActivity$$ViewInjector.inject runs and again after its reset, so the
     * methods here that touch them must run in between.
     */
    protected RelativeLayout rlScreen;
    protected RelativeLayout rlLayer;
    protected View vNoneToolScreen;
    protected TextView tvStatusRatio;
    protected LinearLayout llHideView;
    protected ImageView ivBackgroundImage;
    protected LinearLayout llSubToolContain;
    protected DragSortListView dragSortListView;
    protected ImageView ivFrame;
    protected ImageView ivOverlay;
    protected LinearLayout llLayers;
    protected LinearLayout llToolLayers;
    protected LinearLayout llToolOverlay;
    protected LinearLayout llToolBackgroundImage;

    protected Activity mActivity;
    protected LayoutInflater inflater;
    protected LoadingDialog loading_dialog;
    protected CloseDialog closeDialog;
    protected Uri imageUri;
    protected String imageUrl;
    protected ArrayList<LayerModel> mDataLayers;
    protected LayerAdapter adapter;
    protected View viewSelected;
    protected ImageView ivSelectedPhoto;
    protected PendingEvent currentPendingEvent = PendingEvent.NONE;
    protected boolean isOpenPhotoSelection;
    protected boolean isOpenFrameSelection;
    protected boolean isOpenNiceGridSelection;
    protected boolean isOpenGridSelectionSOURCE;
    protected boolean isOpenNiceGridSelectionSOURCE;
    protected int currentSizeBorder;
    /**
     * The border starts at size 0 and white; onBorderChanged replaces both.
     */
    protected int currentColorBorder = Color.WHITE;
    protected GridView gridView;
    protected GridToolView mGridToolView;
    protected BitmapToolView mToolEffectRootView;
    protected OverlayListView mOverlayListView;
    protected ArrayImageView mBackgroundImageView;
    /**
     * The grid cell whose photo is being picked.
     */
    private ImageView ivGridCell;

    /**
     * Closes the panels of the layers, overlay, background image and sub tools.
     */
    protected void hideTools() {
        // Clearing each tool button's background to transparent removes its highlight together
        // with its panel.
        llLayers.setVisibility(View.GONE);
        llToolLayers.setBackgroundColor(Color.TRANSPARENT);
        mOverlayListView.showView(false);
        llToolOverlay.setBackgroundColor(Color.TRANSPARENT);
        mBackgroundImageView.showView(false);
        llToolBackgroundImage.setBackgroundColor(Color.TRANSPARENT);
        llSubToolContain.setVisibility(View.GONE);
    }

    /**
     * Gives touch to the selected layer only and shows its sub tool. Safe to call from a worker
     * thread.
     */
    protected void checkItemLayerClicked() {
        // Enabling views has to happen on the main thread; runOnUiThread posts from other threads
        // and runs at once when already on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < rlLayer.getChildCount(); i++) {
                    View layer = rlLayer.getChildAt(i);
                    // With viewSelected null or not a child of rlLayer, every layer ends up
                    // disabled and not clickable.
                    layer.setEnabled(layer == viewSelected);
                    layer.setClickable(layer == viewSelected);
                }
                if (viewSelected != null) {
                    // String.valueOf turns a null tag into "null", which is not GRID, so the sub
                    // tool is hidden.
                    showSubControl(String.valueOf(viewSelected.getTag()));
                }
            }
        });
    }

    /**
     * Sizes the editor's screen to the largest rectangle of that height/width ratio that fits the
     * free area, centred. The first call comes from a layout listener, so the size is applied after
     * that layout pass.
     */
    protected void settingEditorSize(float ratio) {
        // Ratio is height over width. Example: a free area of 1080×1500 with 4/3 gives 1080×1440;
        // on 1080×900 a ratio of 1 gives height 1080, too tall, so it becomes 900×900.
        int width = vNoneToolScreen.getWidth();
        int height = Math.round(width * ratio);
        if (height > vNoneToolScreen.getHeight()) {
            height = vNoneToolScreen.getHeight();
            width = Math.round(height / ratio);
        }
        // Before vNoneToolScreen is laid out its width is 0, which yields 0×0 params.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        rlScreen.post(new Runnable() {
            @Override
            public void run() {
                rlScreen.setLayoutParams(params);
            }
        });
    }

    protected void changeRatio(EditorRatioType editorRatioType) {
        // The label shows width : height while settingEditorSize takes height over width, so "3 :
        // 4" passes 4/3; a value outside these three cases changes nothing.
        switch (editorRatioType) {
            case R3_4:
                tvStatusRatio.setText("3 : 4");
                settingEditorSize(4 / 3f);
                break;
            case R1_1:
                tvStatusRatio.setText("1 : 1");
                settingEditorSize(1f);
                break;
            case R4_3:
                tvStatusRatio.setText("4 : 3");
                settingEditorSize(3 / 4f);
                break;
        }
    }

    /**
     * Explains a part of the editor; TIP_LAYERS is the only tip.
     */
    protected void showTip(TipType tipType) {
        // tipType is not read here; each call shows the same message with an OK button that only
        // closes the dialog.
        new AlertDialog.Builder(this).setMessage(R.string.camera_tip_layers).setPositiveButton(android.R.string.ok, null).show();
    }

    protected void displayLoading() {
        displayLoading(false);
    }

    protected void displayLoading(boolean cancelable) {
        // With cancelable false, the value displayLoading() passes, the back key does not close
        // the dialog.
        loading_dialog.setCancelable(cancelable);
        loading_dialog.show();
    }

    protected void hideLoading() {
        if (loading_dialog.isShowing()) {
            loading_dialog.dismiss();
        }
    }

    protected Bitmap getBitmapFromUri(Uri uri) throws IOException {
        // Decodes the whole image at full size with no EXIF turn; a uri that cannot be opened
        // surfaces as IOException.
        return MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
    }

    /**
     * A tap on a cell of the grid picks a photo for that cell.
     */
    protected void initGridHandle() {
        // Each listener captures its own cell, so a tap records exactly which cell the picked
        // photo is for.
        for (final ImageView cell : gridView.cells) {
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivGridCell = cell;
                    currentPendingEvent = PendingEvent.GRID_PHOTO;
                    ApplicationHelper.startActivityAsDialog(PhotoEditorExtentActivity.this, new Intent(PhotoEditorExtentActivity.this, SelectionPhotoActivity.class));
                }
            });
        }
    }

    /**
     * Loads the picked photo into the grid cell it was picked for.
     */
    protected void setChildPhotoGrid() {
        // The uri is taken and cleared at once, so a second call without a new pick loads nothing.
        Uri selectedUri = DataSingletonHelper.getInstance().selectedUri;
        DataSingletonHelper.getInstance().selectedUri = null;
        if (selectedUri != null && ivGridCell != null) {
            // A local copy keeps the target cell fixed even if a later tap changes ivGridCell
            // before the load finishes.
            final ImageView cell = ivGridCell;
            new DownloadBitmapAsyncTask(this, selectedUri, new HandleResult() {
                @Override
                public void onSuccessful(Object data) {
                    cell.setImageBitmap((Bitmap) data);
                }

                @Override
                public void onFail() {
                    ToasterHelper.make(getApplicationContext(), R.string.error_img_not_found);
                }
            }).execute();
        }
    }

    /**
     * Shows the sub tool of a layer type under the editor: the border tool for a grid, none for the
     * others.
     */
    protected void showSubControl(String layerTypeName) {
        // Any name other than GRID's hides both the border tool and its container.
        boolean grid = LayerType.GRID.toString().equals(layerTypeName);
        mGridToolView.view.setVisibility(grid ? View.VISIBLE : View.GONE);
        llSubToolContain.setVisibility(grid ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBorderChanged(int size, int color) {
        // Stored first so the chosen border is kept while no grid exists; with gridView null only
        // the fields change.
        currentSizeBorder = size;
        currentColorBorder = color;
        if (gridView != null) {
            gridView.setBorder(size, color);
        }
    }
}
