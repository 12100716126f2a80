package renviria.dev.photoeditor.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;

import renviria.dev.photoeditor.MainActivity;
import renviria.dev.photoeditor.main.collageFunction.textsticker.TextStickerHelper;
import renviria.dev.photoeditor.widgets.CircleSizePaint;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import common.CropController;
import common.FileUtils;
import common.Prefs;
import compat.ActivityCompatHelper;
import crop.CropManager;
import cut.CutActivity;
import editor.AdjustPanel;
import editor.EditorItem;
import editor.EditorListener;
import editor.EraserTool;
import editor.OverlayTool;
import editor.StickerView;
import imaging.ImageUtils;
import overlay.OverlayFragment;
import permissions.PermissionUtils;
import picker.CropParams;
import picker.FilterManager;
import state.ToolState;
import sticker.StickerFragment;
import tools.BlendFragment;
import tools.BlurController;
import tools.BrushFragment;
import tools.BrushesFragment;
import tools.EditorPanel;
import tools.MotionFragment;

/**
 * Editor screen for a framed photo. Tool pages live in toolFlipper, and stickers and text go into
 * stickerContainer. Save and back both depend on hasChanges and decorationVisible: pending edits
 * only count while the decoration is visible.
 */
public class FrameEditorActivity extends FragmentActivity implements EditorListener {
    public static final int[] ROTATE_STEPS;
    public EditorPanel editorPanel;
    public LinearLayout hairColorLayout;
    public SeekBar alphaSeekBar;
    public EraserTool eraserTool;
    public StickerView currentSticker;
    public RelativeLayout rootLayout;
    public LinearLayout blurLayout;
    public SeekBar skewSeekBar;
    public SeekBar skewDepthSeekBar;
    public SeekBar blurSeekBar;
    public SeekBar seekBarEraserSize;
    public SeekBar colorSeekBar;
    public SeekBar hardnessSeekBar;
    public SeekBar colorIntensitySeekBar;
    public TextView sizeCountText;
    public FilterManager filterManager;
    public TextView hardnessCountText;
    public CircleSizePaint brushPreview;
    public ImageButton backEraserButton;
    public LinearLayout eraserOptionLayout;
    public LinearLayout redrawOptionLayout;
    public String[] stickerFolders;
    public LinearLayout zoomOptionLayout;
    public ImageButton eraserButton;
    public ImageButton redrawButton;
    public StickerView stickerView;
    public ImageButton zoomButton;
    public Bitmap currentBitmap;
    public AdjustPanel adjustPanel;
    public Bitmap altBitmap;
    public CropController cropController;
    public RelativeLayout contentLayout;
    public StickerFragment stickerFragment;
    public OverlayFragment overlayFragment;
    public jp.co.cyberagent.android.gpuimage.a_2 gpuImage;
    public int selectedButtonId;
    public MotionFragment motionFragment;
    public FrameView frameView;
    public ToolState toolState;
    public BrushFragment brushFragment;
    public BlendFragment blendFragment;
    public OverlayTool overlayTool;
    public CropParams cropParams;
    public BlurController blurController;
    public LinearLayout optionsLayout;
    public FrameLayout stickerContainer;
    public TextView titleText;
    public BrushesFragment brushesFragment;
    public CropManager cropManager;
    public TextStickerHelper textStickerHelper;
    public FrameLayout stickerEditFrame;
    public float displayScale;
    public FrameLayout eraserStickerFrame;
    public ViewFlipper toolFlipper;
    public LinearLayout stickerEditOptions;
    public LinearLayout stickerSkewLayout;
    public RelativeLayout stickerEraserLayout;
    public LinearLayout stickerTransparencyLayout;
    public final int frameWidth;
    public int saveRequestType;
    public final int frameHeight;
    public FragmentActivity hostActivity;
    public int textStickerMode;
    public boolean hasChanges;
    public boolean stickerPanelOpen;
    public boolean eraserPanelOpen;
    public boolean adjustMode;
    public boolean mainPanelHidden;
    public boolean pipMode;
    public boolean decorationVisible;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public int selectedIndex;
    public boolean showingStickerFolders;
    public String savedPath;
    public StickerView.Listener stickerListener;
    public ArrayList<View> stickerViews;
    public BlendFragment.Listener blendListener;
    public BlendFragment.Listener blendResultListener;
    public BlurController.BlurBitmapListener blurBitmapListener;
    public BrushesFragment.Listener brushesListener;

    /**
     * Binds the sticker-edit views. It must run before any listener or panel code reads these
     * fields, because they are null until this method runs.
     */
    public final void initStickerEditViews() {
        stickerEditFrame = (FrameLayout) findViewById(renviria.cut.paste.photo.editor.R.id.fl_sticker_edit);
        eraserStickerFrame = (FrameLayout) findViewById(renviria.cut.paste.photo.editor.R.id.fl_eraser_sticker);
        stickerEditOptions = (LinearLayout) findViewById(renviria.cut.paste.photo.editor.R.id.ll_sticker_edit_option);
        stickerEraserLayout = (RelativeLayout) findViewById(renviria.cut.paste.photo.editor.R.id.ll_sticker_edit_eraser);
        stickerTransparencyLayout = (LinearLayout) findViewById(renviria.cut.paste.photo.editor.R.id.ll_sticker_edit_transparent);
        stickerSkewLayout = (LinearLayout) findViewById(renviria.cut.paste.photo.editor.R.id.ll_sticker_skew);
        blurLayout = (LinearLayout) findViewById(renviria.cut.paste.photo.editor.R.id.ll_sticker_edit_blur);
        hairColorLayout = (LinearLayout) findViewById(renviria.cut.paste.photo.editor.R.id.ll_sticker_hair_color);
        sizeCountText = (TextView) findViewById(renviria.cut.paste.photo.editor.R.id.tvSizeCount);
        hardnessCountText = (TextView) findViewById(renviria.cut.paste.photo.editor.R.id.tvHardnessCount);
        seekBarEraserSize = (SeekBar) findViewById(renviria.cut.paste.photo.editor.R.id.seekbar_size_cut);
        hardnessSeekBar = (SeekBar) findViewById(renviria.cut.paste.photo.editor.R.id.seekbar_hardness_cut);
        // Defaults are set before setSeekBarListeners attaches the listeners, so these initial
        // values are not written to Prefs or sent to the eraser tool.
        seekBarEraserSize.setProgress(25);
        hardnessSeekBar.setProgress(75);
        alphaSeekBar = (SeekBar) findViewById(renviria.cut.paste.photo.editor.R.id.seekbar_sticker_opacity);
        blurSeekBar = (SeekBar) findViewById(renviria.cut.paste.photo.editor.R.id.seekbar_sticker_blur);
        brushPreview = (CircleSizePaint) findViewById(renviria.cut.paste.photo.editor.R.id.circleSize);
        brushPreview.setShow(false);
        backEraserButton = (ImageButton) findViewById(renviria.cut.paste.photo.editor.R.id.btnBackEraser);
        eraserOptionLayout = (LinearLayout) findViewById(renviria.cut.paste.photo.editor.R.id.layout_eraser);
        redrawOptionLayout = (LinearLayout) findViewById(renviria.cut.paste.photo.editor.R.id.layout_redraw);
        zoomOptionLayout = (LinearLayout) findViewById(renviria.cut.paste.photo.editor.R.id.layout_zoom);
        zoomButton = (ImageButton) findViewById(renviria.cut.paste.photo.editor.R.id.btn_zoom_cut);
        eraserButton = (ImageButton) findViewById(renviria.cut.paste.photo.editor.R.id.btn_eraser_cut);
        // The eraser mode starts as the selected mode.
        eraserButton.setSelected(true);
        redrawButton = (ImageButton) findViewById(renviria.cut.paste.photo.editor.R.id.btn_redraw_cut);
        setSeekBarListeners();
        setEraserClickListeners();
        ImageUtils.styleSeekBar(this, alphaSeekBar);
        exitBlurMode();
    }

    /**
     * Wires the eraser panel's back, eraser, redraw and zoom options to their handlers.
     */
    public final void setEraserClickListeners() {
        backEraserButton.setOnClickListener(view -> onCancelClicked(view));
        eraserOptionLayout.setOnClickListener(view -> onEraserModeClicked(view));
        redrawOptionLayout.setOnClickListener(view -> onRedrawClicked(view));
        zoomOptionLayout.setOnClickListener(view -> onZoomClicked(view));
    }

    /**
     * When showingStickerFolders is true, index 0 is the gallery entry and index n opens
     * stickerFolders[n - 1]. For example, index 2 opens stickerFolders[1]. Otherwise index selects
     * a bundled item directly.
     */
    public final void onPatternSelected(EditorItem item, int index) {
        if (showingStickerFolders) {
            if (index == 0) {
                // First entry picks a picture from the gallery instead of a folder
                filterManager = new FilterManager(this);
                // The listener must be set before pickImageFromGallery. The picker result comes
                // back through onActivityResult with request code 1, which calls this
                // filterManager.
                filterManager.setLoadListener(new FilterManager.LoadListener() {
                    @Override
                    public void onImageLoaded() {
                        FrameEditorActivity.getCropManager(FrameEditorActivity.this).selectItem(0);
                        Bitmap bitmap = ImageUtils.scaleBitmap(
                                BitmapFactory.decodeFile(FrameEditorActivity.getFilterManager(FrameEditorActivity.this).imagePath),
                                FrameEditorActivity.getEraserMode(FrameEditorActivity.this));
                        FrameEditorActivity activity = FrameEditorActivity.this;
                        // currentBitmap and altBitmap share one decoded bitmap instance.
                        activity.currentBitmap = bitmap;
                        activity.altBitmap = bitmap;
                        FrameEditorActivity.applyBitmapPair(activity, -1, null, null);
                        FrameEditorActivity.forwardToggleState(FrameEditorActivity.this, true);
                    }

                    @Override
                    public void onLoadFinished() {
                        FrameEditorActivity.getCropController(FrameEditorActivity.this).dismissProgressDialog();
                    }

                    @Override
                    public void onLoadStarted() {
                        FrameEditorActivity.getCropController(FrameEditorActivity.this).showProgressDialog();
                    }
                });
                // The request code 1 here must match the requestCode == 1 branch in
                // onActivityResult.
                pickImageFromGallery(1);
            } else {
                showingStickerFolders = false;
                // Choosing a folder leaves folder mode, so the next pick on the list is treated as
                // an item.
                setupPatternList(loadStickersFromFolder(stickerFolders[index - 1]), false);
            }
        } else {
            // Both fields point to the same bitmap loaded from the item's asset path.
            altBitmap = currentBitmap = loadAssetBitmap(item.getPath());
            cropManager.selectItem(index);
            setFrameBitmaps(index, null, null);
            setPanelVisible(true);
        }
    }

    /**
     * Shared click handler for the footer and tool buttons. Every click first resets the footer
     * tint, closes the eraser panel and deselects the current sticker. It then handles at most one
     * button id.
     */
    public void myClickHandler(View view) {
        tintFooterButtons();
        setEraserPanelVisible(false);
        StickerView sticker = currentSticker;
        if (sticker != null) {
            sticker.setViewSelected(false);
        }
        int id = view.getId();
        // Clicking the already selected button closes its page
        if (selectedButtonId == id) {
            // Page 8 is the page shown when no tool is selected. Back press also returns to it
            // before offering to discard.
            showToolPage(8);
            selectedButtonId = -1;
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.button_frame_overlay) {
            showToolPage(0);
            selectedButtonId = id;
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.button_pip_sticker) {
            // Layer 0 frame bitmaps are reset before the sticker page opens, and the frame
            // selection is cleared.
            setFrameBitmaps(0, null, null);
            showToolPage(3);
            selectedButtonId = id;
            frameView.resetSelection();
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.button_pip_text) {
            showToolPage(8);
            TextStickerHelper helper = textStickerHelper;
            if (helper != null) {
                helper.addText(hostActivity, stickerContainer, textStickerMode);
            }
            // Buttons that open a fragment or panel instead of a flipper page reset
            // selectedButtonId. This way a second tap reopens the tool instead of closing a page.
            selectedButtonId = -1;
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.button_pip_adj) {
            showToolPage(8);
            openEffectPanel();
            selectedButtonId = -1;
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.button_pip) {
            showToolPage(1);
            selectedButtonId = id;
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.button_save_pip_image) {
            // Edits made while the decoration is hidden are not counted as pending changes.
            if (!decorationVisible) {
                hasChanges = false;
            }
            // Pending edits are committed first. This tap does not save; a later tap saves once
            // hasChanges is false.
            if (hasChanges) {
                frameView.finishEditing();
                hasChanges = false;
                removeStickerViews2();
                commitEdits(true);
                return;
            }
            // An empty savedPath means nothing has been saved yet. Once a path exists, tapping
            // save opens that file instead of saving again.
            if (savedPath.equals("")) {
                int requestType;
                // The storage permission check only applies up to API 32. Both branches then save
                // with the same saveRequestType.
                if (Build.VERSION.SDK_INT <= 32) {
                    if (!PermissionUtils.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        ActivityCompatHelper.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                        // requestPermissions returns before the user answers. If permission was
                        // not already granted, the method stops here and the user has to tap save
                        // again after granting.
                        if (!PermissionUtils.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            return;
                        }
                    }
                    requestType = saveRequestType;
                } else {
                    requestType = saveRequestType;
                }
                applyEffect(requestType);
                return;
            }
            FileUtils.instance.openFile(new File(savedPath));
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.button_cancel_pip_image) {
            if (!decorationVisible) {
                hasChanges = false;
            }
            // With pending edits, cancel discards them. Without pending edits, the user is asked
            // before leaving.
            if (hasChanges) {
                frameView.finishEditing();
                discardEdits();
                return;
            }
            confirmDiscard();
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.button_pip_layout) {
            showToolPage(2);
            selectedButtonId = id;
            ((Button) findViewById(renviria.cut.paste.photo.editor.R.id.button_pip_layout))
                    .setTextColor(MainActivity.theme.getAccentColor());
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.button_straighten_rotate_left) {
            // Transform codes passed to setScaleMatrix: 3 rotates left, 2 rotates right, 4 flips
            // horizontally, 5 flips vertically, and 0 centers the image.
            frameView.setScaleMatrix(3);
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.button_straighten_rotate_right) {
            frameView.setScaleMatrix(2);
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.button_straighten_flip_horizontal) {
            frameView.setScaleMatrix(4);
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.button_straighten_flip_vertical) {
            frameView.setScaleMatrix(5);
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.nocrop_center) {
            frameView.setScaleMatrix(0);
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.button_pip_crop) {
            showToolPage(8);
            showCropFragment();
            selectedButtonId = -1;
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.button_pip_blur) {
            showPipBlur();
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.button_pip_brushes) {
            showToolPage(8);
            showBrushesFragment();
            selectedButtonId = -1;
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.button_pip_blender) {
            showToolPage(4);
            selectedButtonId = id;
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.button_pip_cut) {
            showToolPage(10);
            selectedButtonId = -1;
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.button_pip_dispersion) {
            showToolPage(11);
            selectedButtonId = -1;
            showDispersionFragment();
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.button_pip_motion) {
            openMotionPanel();
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.button_pip_watermark) {
            ((Button) findViewById(renviria.cut.paste.photo.editor.R.id.button_pip_watermark))
                    .setTextColor(MainActivity.theme.getAccentColor());
            showToolPage(6);
            selectedButtonId = id;
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.button_pip_cartoon) {
            showToolPage(7);
            selectedButtonId = id;
            ((Button) findViewById(renviria.cut.paste.photo.editor.R.id.button_pip_cartoon))
                    .setTextColor(MainActivity.theme.getAccentColor());
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.button_pip_pip) {
            showPipEffect();
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.button_pip_glitch) {
            showGlitchEffect();
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.button_pip_effect_blur) {
            showEffectBlur();
            return;
        }
        // Remaining buttons belong to the open editor panel
        if (editorPanel != null && editorPanel.v0()) {
            editorPanel.myClickHandler(view);
        }
    }

    /**
     * The eraser size and hardness bars only act while an eraser tool exists. Their values are
     * saved to Prefs under "sizeEraserSticker" and "hardnessEraser". The opacity and blur bars
     * share seekBarListener.
     */
    public final void setSeekBarListeners() {
        seekBarEraserSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (FrameEditorActivity.getEraserTool(FrameEditorActivity.this) != null) {
                    EraserTool tool = FrameEditorActivity.getEraserTool(FrameEditorActivity.this);
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    // The upper bound is a fifth of the content width, using integer division. For
                    // example, a width of 1080 gives 216 and a width of 1079 gives 215.
                    tool.setSizeEraser((int) activity.interpolate(progress, 0.0F,
                            FrameEditorActivity.getStickerContentView(activity).contentView.getWidth() / 5));
                    FrameEditorActivity.getSizeLabel(FrameEditorActivity.this).setText("" + progress);
                    FrameEditorActivity.getBrushPreview(FrameEditorActivity.this).setSize(progress);
                    Prefs.putInt(FrameEditorActivity.this, "sizeEraserSticker", progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (FrameEditorActivity.getEraserTool(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getBrushPreview(FrameEditorActivity.this).setShow(true);
                    FrameEditorActivity.getBrushPreview(FrameEditorActivity.this)
                            .setHardness(FrameEditorActivity.getEraserTool(FrameEditorActivity.this).getHardness());
                    FrameEditorActivity.getBrushPreview(FrameEditorActivity.this)
                            .setSize(FrameEditorActivity.getEraserTool(FrameEditorActivity.this).getSizeEraser());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // The preview is hidden even when no eraser tool exists, so it cannot stay visible
                // after a drag.
                FrameEditorActivity.getBrushPreview(FrameEditorActivity.this).setShow(false);
            }
        });
        hardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (FrameEditorActivity.getEraserTool(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getEraserTool(FrameEditorActivity.this).setHardnessEraser(progress);
                    FrameEditorActivity.getHardnessLabel(FrameEditorActivity.this).setText("" + progress);
                    FrameEditorActivity.getBrushPreview(FrameEditorActivity.this).setHardness(progress);
                    Prefs.putInt(FrameEditorActivity.this, "hardnessEraser", progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (FrameEditorActivity.getEraserTool(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getBrushPreview(FrameEditorActivity.this).setShow(true);
                    FrameEditorActivity.getBrushPreview(FrameEditorActivity.this)
                            .setHardness(FrameEditorActivity.getEraserTool(FrameEditorActivity.this).getHardness());
                    FrameEditorActivity.getBrushPreview(FrameEditorActivity.this)
                            .setSize(FrameEditorActivity.getEraserTool(FrameEditorActivity.this).getSizeEraser());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                FrameEditorActivity.getBrushPreview(FrameEditorActivity.this).setShow(false);
            }
        });
        this.alphaSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.blurSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
    }

    /**
     * Views are added in list order, and later children of a FrameLayout draw on top. Each view
     * must not already have a parent, or addView throws IllegalStateException.
     */
    public final void addOverlayViews() {
        int i = 0;
        while (i < this.stickerViews.size()) {
            this.stickerContainer.addView(this.stickerViews.get(i));
            i++;
        }
    }

    public void openEffectPanel() {
        // The panel gets the image and crop params before it becomes visible.
        this.editorPanel.setImage(this.currentBitmap, this.cropParams);
        setPipEffectFragmentVisible(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode -1 is Activity.RESULT_OK. Any other result code for a request falls through
        // all branches and is ignored.
        if (requestCode == 2311 && resultCode == -1) {
            return;
        }
        if (requestCode == 9 && resultCode == -1) {
            // Orientation is read before loading so it can be passed to CutActivity with the
            // loaded path.
            int orientation = readImageOrientation(data.getData());
            FilterManager picker = new FilterManager(this);
            picker.setLoadListener(new FilterManager.LoadListener() {
                @Override
                public void onImageLoaded() {
                    Intent cutIntent = new Intent(FrameEditorActivity.this.getApplicationContext(), CutActivity.class);
                    cutIntent.putExtra("path", picker.imagePath);
                    cutIntent.putExtra("orientationImage", orientation);
                    cutIntent.putExtra("from", -2);
                    // The cut result comes back with request code 10, handled below.
                    FrameEditorActivity.this.startActivityForResult(cutIntent, 10);
                }

                @Override
                public void onLoadFinished() {
                    FrameEditorActivity.getCropController(FrameEditorActivity.this).dismissProgressDialog();
                }

                @Override
                public void onLoadStarted() {
                    FrameEditorActivity.getCropController(FrameEditorActivity.this).showProgressDialog();
                }
            });
            picker.handleResult(data, 9);
            return;
        }
        if (requestCode == 10 && resultCode == -1) {
            try {
                // The cut result is read from the app-private file "temp.png". If the file is
                // missing, the error is logged and no sticker is added.
                android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeStream(openFileInput("temp.png"));
                EditorItem item = new EditorItem();
                item.setBitmap(bitmap);
                // The cut image is added as an item of type 3 at position 0.
                item.setType(3);
                addSticker(item, 0);
                this.stickerView.refresh();
            } catch (java.io.FileNotFoundException e) {
                e.printStackTrace();
            }
            return;
        }
        if (requestCode == 1 && resultCode == -1) {
            // This relies on the filterManager and listener that onPatternSelected created before
            // it launched the picker with code 1.
            this.filterManager.handleResult(data, 1);
        }
    }

    /**
     * Back press closes the innermost open state first, one step per press. It only offers to
     * discard or leave when nothing else handled it.
     */
    @Override
    public void onBackPressed() {
        // While the decoration is hidden, pending changes are dropped. The sticker panel is
        // checked before the eraser panel here, while the hasChanges branch below checks the
        // eraser panel first.
        if (!this.decorationVisible) {
            this.hasChanges = false;
            if (this.stickerPanelOpen) {
                if (this.adjustPanel != null) {
                    setStickerPanelVisible(false);
                }
                return;
            }
            if (this.eraserPanelOpen) {
                this.eraserPanelOpen = false;
                if (this.eraserTool != null) {
                    setEraserPanelVisible(false);
                }
                return;
            }
            if (this.adjustMode) {
                this.adjustMode = false;
                exitAdjustMode();
                return;
            }
            if (this.mainPanelHidden) {
                this.mainPanelHidden = false;
                showMainPanel();
                return;
            }
            if (this.pipMode) {
                this.pipMode = false;
                refreshPipState();
                return;
            }
        }

        if (this.hasChanges) {
            // Editing is finished before any panel closes, so the frame state is settled first.
            this.frameView.finishEditing();
            if (this.eraserPanelOpen) {
                this.eraserPanelOpen = false;
                setEraserPanelVisible(false);
            } else if (this.stickerPanelOpen) {
                setStickerPanelVisible(false);
            } else if (this.adjustMode) {
                this.adjustMode = false;
                exitAdjustMode();
            } else if (this.mainPanelHidden) {
                this.mainPanelHidden = false;
                showMainPanel();
            } else if (this.pipMode) {
                this.pipMode = false;
                refreshPipState();
            } else {
                // With no panel or mode open, back with pending changes discards them.
                discardEdits();
            }
        } else {
            if (this.overlayTool == null) {
                // Both helpers are created on demand so the checks below never see them as null.
                this.overlayTool = new OverlayTool();
            }
            if (this.textStickerHelper == null) {
                this.textStickerHelper = new TextStickerHelper();
            }
            // Let the open tool fragment handle the back press first
            if (this.stickerFragment != null && this.stickerFragment.v0()) {
                this.stickerFragment.handleBack();
                return;
            }
            if (this.blendFragment != null && this.blendFragment.v0()) {
                this.blendFragment.handleBack();
                return;
            }
            if (this.brushFragment != null && this.brushFragment.v0()) {
                this.brushFragment.handleBack();
                return;
            }
            if (this.motionFragment != null && this.motionFragment.v0()) {
                this.motionFragment.handleBack();
                return;
            }
            if (this.toolState != null && this.toolState.v0()) {
                this.toolState.handleBack();
                return;
            }
            if (this.overlayFragment != null && this.overlayFragment.v0()) {
                this.overlayFragment.handleBack();
                return;
            }
            if (this.blurController != null && this.blurController.v0()) {
                this.blurController.handleBack();
                return;
            }
            if (this.brushesFragment != null && this.brushesFragment.v0()) {
                this.brushesFragment.handleBack();
                return;
            }
            // handleBack returns true when the text helper consumed the back press.
            if (this.textStickerHelper != null && this.textStickerHelper.handleBack(this.hostActivity)) {
                return;
            }
            if (this.editorPanel != null && this.editorPanel.v0()) {
                // When the effect panel does not consume back itself, the whole effect fragment is
                // hidden.
                if (!this.editorPanel.handleBack()) {
                    this.setPipEffectFragmentVisible(false);
                }
            } else if (this.toolFlipper.getDisplayedChild() != 8) {
                this.showToolPage(8);
                this.selectedButtonId = -1;
            } else {
                if (this.textStickerHelper != null && this.textStickerHelper.closeTextInput(this.hostActivity)) {
                    return;
                }
                if (this.overlayTool != null && this.overlayTool.handleBack()) {
                    return;
                }
                if (this.textStickerHelper != null) {
                    FrameLayout container = this.stickerContainer;
                    // With a text sticker selected, back only hides the sticker edit options and
                    // stops. It never reaches the discard prompt.
                    if (container != null && TextStickerHelper.hasSelectedSticker(container)) {
                        if (this.stickerEditOptions.getVisibility() == View.VISIBLE) {
                            this.stickerEditOptions.setVisibility(View.GONE);
                        }
                        return;
                    }
                }
                // Reached only when every open tool, page and selection above has passed on the
                // back press.
                confirmDiscard();
            }
        }
    }
}
