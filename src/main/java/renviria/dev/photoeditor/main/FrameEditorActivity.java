/*
 * Runs a full-screen photo editor. onCreate decodes the photo named in the intent extras and
 * builds an EditCanvasView that draws it, masked under a frame when frameIndex is not -1. It then
 * wires the footer buttons, the ViewFlipper tool pages, the sticker container and the tool
 * fragments. Each tool hands its result bitmap back through a listener, which replaces
 * currentBitmap, refits the canvas and rebuilds the watermark overlay. The inner view and tasks
 * read and write the activity's public bitmap and matrix fields directly, so these are state
 * shared by every callback. Saving renders the canvas, stickers, texts and watermark at output
 * size and writes a PNG or JPEG file.
 */
package renviria.dev.photoeditor.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import renviria.cut.paste.photo.editor.R;
import renviria.dev.photoeditor.MainActivity;
import renviria.dev.photoeditor.main.collageFunction.textsticker.DecorateView;
import renviria.dev.photoeditor.main.collageFunction.textsticker.TextRenderer;
import renviria.dev.photoeditor.main.collageFunction.textsticker.TextStickerHelper;
import renviria.dev.photoeditor.main.collageFunction.textsticker.TextStickerView;
import renviria.dev.photoeditor.widgets.CircleSizePaint;

import com.google.android.flexbox.FlexboxLayout;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import jp.co.cyberagent.android.gpuimage.GPUImage;

import b8.BlurHelper;
import b8.BlurOptions;
import c4.UriUtils;
import color.ColorAdapter;
import common.FileUtils;
import common.Prefs;
import crop.CropFragment;
import crop.CropManager;
import cut.CutActivity;
import d3.MixFilter;
import dispersion.DispersionFragment;
import editor.EditorItem;
import editor.EditorListener;
import f3.ImageFileUtils;
import filters.FilterEffect;
import filters.TwoInputFilter;
import g4.BandFilter;
import g4.BlendFilter;
import g4.DriftFilter;
import g4.FadeFilter;
import g4.GrainFilter;
import g4.InvertedFilter;
import g4.OffsetFilter;
import g4.ShakeFilter;
import g4.ShiftFilter;
import g4.SliceFilter;
import g4.SplitFilter;
import g4.StepFilter;
import g4.WaveFilter;
import gesture.RotationDetector;
import imaging.ImageUtils;
import l3.DecorateItem;
import l3.StickerMatrix;
import loader.BitmapLoader;
import n3.StickerData;
import o3.TextData;
import overlay.CropOverlayView;
import picker.FilterManager;
import r3.GlitchFragment;
import r3.PipFragment;
import state.ToolState;
import sticker.EraserTool;
import sticker.OverlayTool;
import sticker.StickerSelectListener;
import sticker.StickerView;
import tools.BlurController;
import tools.BrushesFragment;
import tools.EditorPanel;
import tools.FrameTool;
import tools.MotionFragment;
import tools.ShopFragment;
import util.ColorTable;
import util.CropController;
import util.DialogHelper;
import v2.BaseTask;
import v2.CropParams;
import w2.ThemeColors;
import z7.AmountFilter;
import z7.InverseLevelFilter;
import z7.LevelFilter;
import z7.ScaleFilter;
import z7.SpreadFilter;
import z7.StrengthFilter;

/**
 * Editor screen that hosts the sticker, eraser, blur, crop and filter tools and listens for editor
 * events through EditorListener.
 * <p>
 * Editor screen for one decoded photo, with frames, overlays, watermarks, cartoon effects and text
 * stickers layered over an EditCanvasView.
 * <p>
 * Editor screen for placing frames, a picture-in-picture image and stickers, with one ViewFlipper
 * panel per tool. Sticker editing modes (erase, edit, alpha, blur, adjust) swap bottomPanel2
 * for their own layout.
 * <p>
 * Editor screen for a framed photo. Tool pages live in toolFlipper, and stickers and text go into
 * stickerContainer. Save and back both depend on hasChanges and decorationVisible: pending edits
 * only count while the decoration is visible.
 * <p>
 * Photo editing screen for the frame tools. It keeps several bitmap stages (original, base,
 * current, alternate, cached) and opens one tool fragment at a time over the canvas. Most tools
 * edit altBitmap when it is alive and activeMode is 0 or 2, and currentBitmap otherwise.
 * <p>
 * Holds the editing state shared by the inner views and tasks below, which read and write these
 * fields directly rather than through accessors.
 */
public class FrameEditorActivity extends FragmentActivity implements EditorListener {

    // icons of the tool buttons in their normal and selected state
    public static final int[] BLUR_MODE_IDS;
    /**
     * Selected-state icons, index-aligned with BLUR_MODE_IDS.
     * Both arrays are indexed by the same position as toolButtons, so index i must name the icon
     * of button i.
     */
    public static final int[] ROTATE_STEPS;

    public EditorPanel effectFragment;
    public LinearLayout adjustLayout;
    public FrameTool frameTool;
    public ColorAdapter colorAdapter;
    public SeekBar alphaSeekBar;
    public List<EditorItem> stickerList;
    public EraserTool eraserTool;
    /**
     * Watermark overlay kept in canvasContainer. resetCropView replaces it whenever the canvas
     * geometry changes, and saveToFile draws its text into the output unless it reports the
     * watermark removed.
     */
    public CropOverlayView bannerController;
    /**
     * Whether hideBanner found the overlay visible. restoreBanner shows it again only in that
     * case, so a watermark that was already hidden stays hidden when sticker mode starts.
     */
    public boolean bannerWasShown;
    public StickerView activeSticker;
    public RelativeLayout mainRelativeLayout;
    /**
     * The cartoon effect task started last by seekBarPip. Each new bar value cancels it before
     * starting another, and onStop cancels it when the screen stops.
     */
    public BaseTask backgroundTask;
    public LinearLayout blurLayout;
    public RelativeLayout adjustPanel;
    public SeekBar seekBarPip;
    public SeekBar motionDistanceSeek;
    /**
     * Default progress last given to seekBarPip by a cartoon item click. The next click compares
     * its own default against it to decide whether the bar must be nudged to fire a callback.
     */
    public int currentSlot;
    public SeekBar motionAngleSeek;
    public SeekBar blurSeekBar;
    public SeekBar seekBarEraserSize;
    public SeekBar blendSeekBar;
    public SeekBar hardnessSeekBar;
    public SeekBar dispersionSeekBar;
    public TextView sizeCountText;
    public FilterManager filterManager;
    public TextView hardnessCountText;
    /**
     * Solid colour layer that applyColorFilter builds for its blend; onDestroy recycles it.
     */
    public Bitmap cachedBitmap;
    public CircleSizePaint brushPreview;
    /**
     * GPUImage that holds the photo for the cartoon effects. applyFilter installs a filter on it
     * and ProcessTask reads the filtered result from it. getGpuImage returns this instance, not
     * gpuImage, which applyColorFilter uses for sticker colours.
     */
    public GPUImage gpuFilter;
    public ImageButton backEraserButton;
    /**
     * Value of the fromFrame extra. A value of -2 makes resetPatternSelection move the pattern
     * list back to its first entry.
     */
    public int currentIndex;
    public LinearLayout eraserOptionLayout;
    public Bitmap previewBitmap;
    public LinearLayout redrawOptionLayout;
    /**
     * Folder names under the cut asset directory, in the order collectLayers lists them after the
     * leading no-pattern entry.
     */
    public String[] cutFolders;
    /**
     * When this is -1 or -2, addSticker adds file stickers (type 2) without selecting them.
     */
    public int frameTypeCode;
    public LinearLayout zoomOptionLayout;
    public ImageView previewImage;
    public ImageButton btnEraser;
    /**
     * Frame mask. setFrameBitmaps stores it here, drawLayers draws it through inverseMatrix to
     * clip the photo, and fitToView sizes the photo so it covers the mask.
     */
    public Bitmap originalBitmap;
    public ImageButton btnRestore;
    public StickerView currentSticker;
    /**
     * Frame bitmap drawn over the masked photo through imageMatrix2. setFrameBitmaps recycles the
     * previous one before storing a new one.
     */
    public Bitmap baseBitmap;
    public ImageButton btnBrush;
    /**
     * The working photo. Tool results replace it, and fitToView, cropBitmap and both renderers
     * take their sizes from it.
     */
    public Bitmap currentBitmap;
    public OverlayTool overlayTool;
    public View addTextWaterMarkView;
    /**
     * Variant drawn instead of currentBitmap while it is alive and activeMode is 0 or 2. It holds
     * the cartoon result, the frame tool preview or the blurred photo. cropBitmap, applyMatrix,
     * onPhotoPicked and the cartoon "none" item make it the same object as currentBitmap.
     */
    public Bitmap altBitmap;
    public View watermarkPanel;
    public int orientationImage;
    public CropController cropController;
    public RelativeLayout canvasLayout;
    /**
     * Maps photo pixels to screen pixels. Pan, pinch, rotate and fitToView edit this instance in
     * place, so every holder of the reference sees each change.
     */
    public Matrix imageMatrix;
    public CropFragment adjustController;
    /**
     * Maps the frame bitmap onto the screen (scale fitScale, then the fit offset). Each fitToView
     * builds a new instance.
     */
    public Matrix imageMatrix2;
    /**
     * Maps the mask onto the screen with the same scale and offset as imageMatrix2.
     * getCenterOfMask and cropBounds are measured through it.
     */
    public Matrix inverseMatrix;
    public DispersionFragment adjustmentManager;
    public GPUImage gpuImage;
    /**
     * Id of the footer button whose page is open, or -1. myClickHandler closes the page when the
     * same button is pressed again.
     */
    public int selectedButtonId;
    public TextView infoText;
    public GlitchFragment glitchFragment;
    public EditCanvasView editorView;
    public int activeTool;
    public ToolState effectBlurFragment;
    public Animation slideInLeft;
    public Bitmap deleteIcon;
    public Animation slideOutLeft;
    public Bitmap zoomIcon;
    public PipFragment pipFragment;
    public Animation slideInRight;
    public LinearLayout adjustToolbar;
    public MotionFragment motionFragment;
    public Animation slideOutRight;
    public StickerSelectListener blurEditView;
    public CropParams colorController;
    public BlurController blurController;
    public Button[] toolButtons;
    public LinearLayout brushContainer;
    /**
     * Holds image stickers (StickerView) and text stickers (TextStickerView). HierarchyListener
     * and updateImageMatrix cast every child to DecorateView, so only such views may be added
     * here.
     */
    public FrameLayout stickerContainer;
    public TextView hintView;
    public BrushesFragment brushesFragment;
    /**
     * Holds the watermark overlay view. onCreate brings it to the front so the overlay draws over
     * the canvas.
     */
    public FrameLayout canvasContainer;
    public CropManager cropManager;
    public RecyclerView patternRecycler;
    public TextStickerHelper textStickerHelper;
    /**
     * Sticker edit layer; it is shown and raised while a sticker is selected.
     */
    public FrameLayout editLayer;
    /**
     * 140 dp in pixels. updateViewSize subtracts it from the screen height to get fitHeight.
     */
    public float zoomScale;
    /**
     * Holds the temporary EraserTool or OverlayTool view during an erase or skew session; each is
     * removed again when its panel closes.
     */
    public FrameLayout overlayContainer;
    /**
     * Page indices follow the footer buttons: button_frame_overlay 0, button_pip 1,
     * button_pip_layout 2, button_pip_sticker 3, button_pip_blender 4, button_pip_watermark 6 and
     * button_pip_cartoon 7. Page 8 stands for no open tool.
     */
    public ViewFlipper toolFlipper;
    /**
     * Option bar of the selected sticker. Each sticker edit mode hides it and shows its own panel,
     * and leaving the mode shows the bar again.
     */
    public LinearLayout bottomPanel2;
    /**
     * Footer bar. Once it is laid out, fitToView subtracts its height from the height left for the
     * photo.
     */
    public FlexboxLayout toolBar;
    public LinearLayout controlsLayout;
    public RelativeLayout eraserRoot;
    public ShopFragment shopFragment;
    public LinearLayout alphaPanel;

    public final int modeNone = 0;
    public final int initialSize;
    public final int maxHeight = 2;
    public final int minScale = 3;
    public final int modeBrush = 4;
    public final int maxScale = 6;
    public final int modeSticker = 7;
    public final int baseWidth;
    public final int baseHeight;
    /**
     * finishAction, currentTool and saveRequestType are mutable, unlike the final mode constants
     * above them.
     */
    public int finishAction;
    /**
     * Action code (5) that makes SaveImageTask share the saved file after writing it.
     */
    public int currentTool;
    /**
     * Action code (3) that the save button passes. SaveImageTask then stores the path in
     * currentText and turns the save button into a share button.
     */
    public int saveRequestType;
    public final int defaultSize = -1;
    /**
     * Index of the empty flipper page; showing it closes any tool page, as onStickerSelected does.
     */
    public final int hiddenState = 8;
    /**
     * Same string as the tag that showShopFragment uses for the shop fragment.
     */
    public final String shareKey = "ShopFragmentTab";
    /**
     * onActivityResult returns at once for a successful result with this request code.
     */
    public final int REQUEST_PICK_IMAGE = 2311;
    /**
     * Size limit for decoding the photo. It is 600 until onCreate reads the MAX_SIZE extra, and
     * the gallery loader in onPhotoPicked scales picked images to it too.
     */
    public int currentMode;
    public FragmentActivity hostActivity;
    public Context appContext;
    public int activeMode;
    /**
     * getImageMatrix refills and returns this one instance, so a caller must copy the result
     * before keeping it past the next call.
     */
    public Matrix resultMatrix = new Matrix();
    public Matrix extraMatrix = new Matrix();
    public int viewHeight;
    public int viewWidth;
    public int frameIndex;
    public int stickerIndex;
    public int selectedToolIndex;
    /**
     * Adapter of the overlay list. onCreate creates it only when FrameStore lists overlays;
     * otherwise it stays null.
     */
    public CropManager adjustmentHelper = null;
    /**
     * True until the worker thread in initColorPicker has handed currentBitmap to gpuFilter.
     */
    public boolean pendingFilterImage;
    /**
     * Alpha of the photo paint, 0..255, set by the foreground bar. New canvases built by
     * applyMatrix and by a crop take this value over.
     */
    public int opacityValue = 255;
    /**
     * Whether sticker edits are pending. addSticker and a sticker selection set it; save bakes and
     * cancel discards while it is set. Paths that run with decorationVisible false clear it first.
     */
    public boolean hasChanges;
    /**
     * Sub-panel flags of the selected sticker. onBackPressed closes the first one set, in this
     * order: stickerPanelOpen, eraserPanelOpen, adjustMode, mainPanelHidden, pipMode.
     */
    public boolean stickerPanelOpen = false;
    public boolean eraserPanelOpen;
    public boolean adjustMode;
    public boolean mainPanelHidden = false;
    public boolean pipMode = false;
    /**
     * Set true in onCreate. While it is false, save, cancel and back treat no edit as pending.
     */
    public boolean decorationVisible;
    /**
     * Pan mode of the canvas: while a touch tool is active and pan mode is on, two fingers only
     * scale the image around their midpoint. Nothing turns them on yet.
     */
    public boolean touchToolActive;
    public boolean panMode;

    /**
     * Crop tool callbacks. Apply crops currentBitmap through the canvas, detaches the listener,
     * removes the fragment and rebuilds the watermark overlay for the new size; cancel only
     * removes the fragment.
     */
    public CropFragment.CropListener cropListener = new CropFragment.CropListener() {
        @Override
        public void onCancelled() {
            getSupportFragmentManager().beginTransaction().remove(getLayerManager(FrameEditorActivity.this)).commitAllowingStateLoss();
        }

        @Override
        public void onCropApplied(int left, int top, int right, int bottom) {
            editorView.cropBitmap(left, top, right, bottom);
            getLayerManager(FrameEditorActivity.this).setListener(null);
            getSupportFragmentManager().beginTransaction().remove(getLayerManager(FrameEditorActivity.this)).commitAllowingStateLoss();
            refreshEditor(FrameEditorActivity.this);
        }
    };

    /**
     * Puts the dispersion tool's result on the canvas and dismisses the tool; a cancel only
     * dismisses it.
     */
    public DispersionFragment.SelectionListener adjustListener = new DispersionFragment.SelectionListener() {
        @Override
        public void onBitmapApplied(Bitmap resultBitmap) {
            editorView.setDispersionBitmap(resultBitmap);
            getSupportFragmentManager().beginTransaction().remove(adjustmentManager).commitAllowingStateLoss();
            refreshEditor(FrameEditorActivity.this);
        }

        @Override
        public void onCancelled() {
            getSupportFragmentManager().beginTransaction().remove(adjustmentManager).commitAllowingStateLoss();
        }
    };

    /**
     * Shared by the sticker seek bars and the pip foreground and background bars. The constructor
     * builds it, and it tells the bars apart by view id.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener;

    /**
     * Last progress reported by the effect panel. applyMatrix and cropBitmap pass it back to the
     * panel so the panel can redo that preset on the new bitmap.
     */
    public int lastSelected;
    /**
     * True while the pattern list shows cut folders, false while it shows one folder's images.
     * onPhotoPicked reads it to tell a folder click from an image click.
     */
    public boolean isAnimating;
    public boolean stickerErased;
    /**
     * Saved bitmap of each sticker added by addSticker or duplicated by onStickerCreated, keyed by
     * its view.
     */
    public Map<StickerView, Bitmap> stickerBitmapMap = new HashMap<>();
    /**
     * Path of the last saved file, or empty before any save. Once it is set, the save button opens
     * that file instead of saving again.
     */
    public String currentText = "";

    /**
     * Mirrors the eraser's undo and redo history onto the enabled state of its two buttons.
     */
    public EraserTool.Listener eraserListener = new EraserTool.Listener() {
        @Override
        public void onRedoAvailable() {
            findViewById(R.id.btn_eraser_redo).setEnabled(true);
        }

        @Override
        public void onRedoUnavailable() {
            findViewById(R.id.btn_eraser_redo).setEnabled(false);
        }

        @Override
        public void onUndoAvailable() {
            findViewById(R.id.btn_eraser_undo).setEnabled(true);
        }

        @Override
        public void onUndoUnavailable() {
            findViewById(R.id.btn_eraser_undo).setEnabled(false);
        }
    };

    /**
     * Callbacks from each StickerView. Select swaps the tool panels for the sticker option bar,
     * create adds a copy of a sticker, and deselect hides the option bar.
     */
    public StickerView.Listener editModeListener = new StickerView.Listener() {
        @Override
        public void onStickerSelected(StickerView stickerView) {
            // A selection counts as a pending edit, which the save and cancel buttons then act on.
            setStickerTouched(FrameEditorActivity.this, true);
            showToolPage(hiddenState);
            setLayerIndex(FrameEditorActivity.this, -1);
            setSelectedSticker(FrameEditorActivity.this, stickerView);
            getStickerLayer(FrameEditorActivity.this).setVisibility(View.VISIBLE);
            getSizePanel(FrameEditorActivity.this).setVisibility(View.VISIBLE);
            getEraserRoot(FrameEditorActivity.this).setVisibility(View.GONE);
            getOpacityPanel(FrameEditorActivity.this).setVisibility(View.GONE);
            getBottomToolbar(FrameEditorActivity.this).setVisibility(View.GONE);
            getStickerLayer(FrameEditorActivity.this).bringToFront();
            getPipFooterContainer(FrameEditorActivity.this).setVisibility(View.GONE);
            getStickerPanelLayout(FrameEditorActivity.this).setVisibility(View.GONE);
            blurEraserView(FrameEditorActivity.this).setVisibility(View.GONE);
            // Moves the colour list's selection to the selected sticker's colour, so the list
            // matches the sticker that was just picked.
            applyPipColor(FrameEditorActivity.this);
        }

        @Override
        public void onStickerCreated(Bitmap bitmap, Matrix matrix) {
            // A new sticker shares deleteIcon and zoomIcon with every other sticker.
            setTransformCallback(FrameEditorActivity.this, new StickerView(FrameEditorActivity.this, bitmap, null,
                    deleteIcon, zoomIcon, "", ""));
            getTransformCallback(FrameEditorActivity.this)
                    .setTextAndStickerSelectedListner(StickerSelectListener.create(stickerContainer));
            getTransformCallback(FrameEditorActivity.this)
                    .setStickerViewEditModeListener(getEditModeListener(FrameEditorActivity.this));
            getTransformCallback(FrameEditorActivity.this).refresh();
            // Shifts the copy 100 px to the right so it does not cover the sticker it came from
            // exactly.
            matrix.postTranslate(100.0F, 0.0F);
            getTransformCallback(FrameEditorActivity.this).setMatrix(matrix);
            setupSticker(getTransformCallback(FrameEditorActivity.this));
            stickerContainer.addView(getTransformCallback(FrameEditorActivity.this));
            stickerBitmapMap.put(getTransformCallback(FrameEditorActivity.this),
                    getTransformCallback(FrameEditorActivity.this).getSavedStickerBitmap());
        }

        @Override
        public void onStickerDeselected(StickerView stickerView) {
            setSelectedSticker(FrameEditorActivity.this, null);
            getStickerLayer(FrameEditorActivity.this).setVisibility(View.GONE);
            getSizePanel(FrameEditorActivity.this).setVisibility(View.GONE);
            // When the decoration is hidden, deselecting also drops the pending flag and hides the
            // footer bar.
            if (!fadeOutAnimation(FrameEditorActivity.this)) {
                setStickerTouched(FrameEditorActivity.this, false);
                setPipFooterVisible(FrameEditorActivity.this, false);
            }
        }
    };

    /**
     * Text sticker views that removeStickerViews2 sets aside while image stickers are baked;
     * BlurEraserTask adds them back afterwards.
     */
    public ArrayList<View> stickerViews;

    /**
     * Callbacks of the effect blur tool. A result replaces currentBitmap, refits the canvas and
     * rebuilds the watermark overlay; cancel only removes the fragment.
     */
    public MotionFragment.Listener effectBlurListener = new MotionFragment.Listener() {
        @Override
        public void onBitmapResult(Bitmap resultBitmap) {
            editorView.setBlurEraserBitmap(resultBitmap);
            getSupportFragmentManager().beginTransaction().remove(getEraserLayer(FrameEditorActivity.this)).commitAllowingStateLoss();
            refreshEditor(FrameEditorActivity.this);
        }

        @Override
        public void onCancelled() {
            getSupportFragmentManager().beginTransaction().remove(getEraserLayer(FrameEditorActivity.this)).commitAllowingStateLoss();
        }
    };

    /**
     * Callbacks of the motion tool. The handling matches effectBlurListener, except that apply
     * also detaches the listener before the fragment goes.
     */
    public MotionFragment.Listener filterBitmapListener = new MotionFragment.Listener() {
        @Override
        public void onBitmapResult(Bitmap resultBitmap) {
            editorView.setBlurEraserBitmap(resultBitmap);
            getEraserController(FrameEditorActivity.this).setListener(null);
            getSupportFragmentManager().beginTransaction().remove(getEraserController(FrameEditorActivity.this)).commitAllowingStateLoss();
            refreshEditor(FrameEditorActivity.this);
        }

        @Override
        public void onCancelled() {
            getSupportFragmentManager().beginTransaction().remove(getEraserController(FrameEditorActivity.this)).commitAllowingStateLoss();
        }
    };

    /**
     * Callbacks of the blur tool. Apply also removes the effect blur fragment when it is active.
     * Unlike the other tools, it does not rebuild the watermark overlay.
     */
    public BlurController.Listener blurBitmapListener = new BlurController.Listener() {
        @Override
        public void onApply(Bitmap resultBitmap) {
            editorView.setBlurEraserBitmap(resultBitmap);
            getBlurController(FrameEditorActivity.this).setListener(null);
            getSupportFragmentManager().beginTransaction().remove(getBlurController(FrameEditorActivity.this)).commitAllowingStateLoss();
            if (getEraserLayer(FrameEditorActivity.this) != null
                    && getEraserLayer(FrameEditorActivity.this).isActive()) {
                getSupportFragmentManager().beginTransaction().remove(getEraserLayer(FrameEditorActivity.this)).commitAllowingStateLoss();
            }
        }

        @Override
        public void onDismiss() {
            getSupportFragmentManager().beginTransaction().remove(getBlurController(FrameEditorActivity.this)).commitAllowingStateLoss();
        }
    };

    /**
     * Puts the brushes tool's result on the canvas and dismisses the tool; a cancel only dismisses
     * it.
     */
    public BrushesFragment.Listener brushesListener = new BrushesFragment.Listener() {
        @Override
        public void onBitmapApplied(Bitmap resultBitmap) {
            editorView.setBrushesBitmap(resultBitmap);
            getSupportFragmentManager().beginTransaction().remove(brushesFragment).commitAllowingStateLoss();
            refreshEditor(FrameEditorActivity.this);
        }

        @Override
        public void onCancelled() {
            getSupportFragmentManager().beginTransaction().remove(brushesFragment).commitAllowingStateLoss();
        }
    };

    public RelativeLayout overlayLayout;
    public StickerView activeSticker2;
    public Bitmap sourceBitmap;
    public View activePanel;
    public Bitmap blurredBitmap;
    public int currentFilter;
    public ToolState toolState;
    public Animation fadeInAnim;
    public Bitmap deleteIconBitmap;
    public Bitmap overlayBitmap;
    public Animation slideInAnim;
    public Animation slideOutAnim;
    public Button[] bottomButtons;
    public LinearLayout frameOptionsLayout;
    public FlexboxLayout bottomToolBar;
    public EditorPanel editorPanel;
    public Matrix savedMatrix;
    public int effectIndex;
    public int lastSelected2;
    public boolean isEraserMode;
    public boolean stickerFlagTwo;
    public StickerView selectedSticker;
    public int selectedFilterIndex;
    public Bitmap filteredBitmap;
    public int sourceMode;
    public ImageView cutBackButton;
    public Bitmap frameMaskBitmap;
    public Bitmap frameBitmap;
    public Bitmap workingBitmap;
    public View emptyView;
    public View selectedView;
    public int screenWidth;
    public RelativeLayout mainLayout;
    public Matrix pipMatrix;
    public FrameLayout editContainer;
    public LinearLayout stickerToolsLayout;
    public LinearLayout stickerEditLayout;
    public RelativeLayout eraseLayout;
    public LinearLayout alphaLayout;
    public int toolIndex;
    public boolean stickerEditMode;
    public boolean eraseMode;
    public boolean alphaMode;
    public boolean blurMode;
    public boolean pipEditMode;
    public boolean stickerLoaded;
    public LinearLayout hairColorLayout;
    public RelativeLayout rootLayout;
    public SeekBar skewSeekBar;
    public SeekBar skewDepthSeekBar;
    public SeekBar colorSeekBar;
    public SeekBar colorIntensitySeekBar;
    public String[] stickerFolders;
    public ImageButton eraserButton;
    public ImageButton redrawButton;
    public ImageButton zoomButton;
    public RelativeLayout contentLayout;
    public CropParams cropParams;
    public LinearLayout optionsLayout;
    public TextView titleText;
    public FrameLayout stickerEditFrame;
    public float displayScale;
    public FrameLayout eraserStickerFrame;
    public LinearLayout stickerEditOptions;
    public LinearLayout stickerSkewLayout;
    public RelativeLayout stickerEraserLayout;
    public LinearLayout stickerTransparencyLayout;
    public int textStickerMode;
    public int selectedIndex;
    public boolean showingStickerFolders;
    public View watermarkView;
    public Animation fadeAnimation;
    public FrameLayout frameContainer;
    public boolean isVisible;
    public SeekBar stickerSeekBar;
    public CircleSizePaint circleSizePaint;
    public int toolValue;
    public Bitmap resultBitmap;
    public Animation slideAnimation;
    public LinearLayout toolbarLayout;
    public TextView titleView;
    public int pipSelectedIndex;
    public ImageView photoView;
    public Bitmap maskBitmap;
    public Matrix frameMatrix;
    public Matrix maskMatrix;
    public LinearLayout processPanel;
    public LinearLayout bottomPanel1;
    public RelativeLayout stageRelativeLayout;
    public Matrix baseMatrix;
    public int scaleMode;
    public ImageView toggleView;
    public Animation toolAnimation;
    public FrameLayout editorContainer;
    public LinearLayout menuLayout;
    public int defaultTab;
    public Matrix startMatrix;
    public CropOverlayView cropOverlay;
    public boolean overlayShown;
    public LinearLayout adjustToolsBar;
    public LinearLayout colorPanel;
    public LinearLayout eraserLayout;
    public ImageView overlayImageView;
    public View bottomPanel;
    public Bitmap cutoutBitmap;
    public View bottomBar;
    public int eraserMode;
    public Matrix scaleMatrix;
    public Matrix drawMatrix;
    public int activeStickerIndex;
    public MotionFragment eraserController;
    public Animation fadeOutAnim;
    public LinearLayout toolsPanel;
    public FrameLayout pipEditorContainer;
    public Matrix tempMatrix = new Matrix();
    public int textFragmentContainerId = R.id.pip_text_view_fragment_container;
    public int selectedPosition = -1;
    public boolean isSizeMode = false;
    public boolean needsRestore = false;
    public int selectedFilter = -1;
    public boolean isActive = true;
    public ArrayList<View> viewList = new ArrayList<>();

    /**
     * Fixes the mode and action codes and the first state before onCreate runs. The final fields
     * get their values here, and SaveImageTask later compares its action against these codes.
     */
    public FrameEditorActivity() {
        initialSize = 1;
        baseWidth = 10;
        baseHeight = 11;
        currentTool = 5;
        currentMode = 600;
        hostActivity = this;
        appContext = this;
        activeMode = 2;
        frameIndex = -1;
        // Starts as the id of the container for the text editor fragment. openTextEditor,
        // myClickHandler and the state restore pass it to TextStickerHelper.
        stickerIndex = R.id.pip_text_view_fragment_container;
        finishAction = 4;
        saveRequestType = 3;
        selectedToolIndex = -1;
        pendingFilterImage = true;
        stickerErased = true;
        // Handles the sticker opacity and blur bars live, and the other bars only when the finger
        // lifts.
        seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Opacity goes straight to the selected sticker as 0..255. Without a selected
                // sticker the move is ignored.
                if (bar.getId() == R.id.seekbar_sticker_opacity) {
                    if (getSelectedSticker(FrameEditorActivity.this) != null) {
                        getSelectedSticker(FrameEditorActivity.this).setBitmapAlpha(progress);
                    }
                } else if (bar.getId() == R.id.seekbar_sticker_blur
                        && getSelectedSticker(FrameEditorActivity.this) != null) {
                    // ImageUtils turns the bar position into a blur radius. openBlurMode seeds the
                    // bar with the reverse conversion, blurToProgress.
                    int blurRadius = (int) ImageUtils.progressToBlur(progress);
                    getSelectedSticker(FrameEditorActivity.this).setBlurSticker(blurRadius);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {}

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                int id = bar.getId();
                int progress = bar.getProgress();
                Paint paint;
                // The background bar sets the mask paint's alpha, and the foreground bar sets the
                // photo paint's alpha and opacityValue. Both reach the shared setAlpha and redraw
                // below.
                if (id == R.id.skb_pip_background) {
                    paint = editorView.layerPaint;
                } else {
                    if (id != R.id.skb_pip_foreground) {
                        if (id != R.id.seekbar_sticker_motion_blur_distance
                                && id != R.id.seekbar_sticker_motion_blur_angle) {
                            // Focal zoom reads both bars, whichever one moved, and needs a
                            // selected sticker; any other bar returns here.
                            if (id != R.id.seekbar_sticker_focal_zoom_vertical
                                    && id != R.id.seekbar_sticker_focal_zoom_horizontal
                                    || getSelectedSticker(FrameEditorActivity.this) == null) {
                                return;
                            }
                            getSelectedSticker(FrameEditorActivity.this)
                                    .setFocalZoom(getSeekBarFocalZoomVertical(FrameEditorActivity.this).getProgress(),
                                            getSeekBarFocalZoomHorizontal(FrameEditorActivity.this).getProgress());
                            return;
                        }
                        if (getSelectedSticker(FrameEditorActivity.this) != null) {
                            // Dividing by 1.0F only makes the values floats; distance and angle
                            // reach the sticker as the raw bar positions.
                            float distance = getSeekBarMotionDistance(FrameEditorActivity.this).getProgress() / 1.0F;
                            float angle = getSeekBarMotionAngle(FrameEditorActivity.this).getProgress() / 1.0F;
                            getSelectedSticker(FrameEditorActivity.this).setMotionBlur(distance, angle);
                        }
                        return;
                    }
                    setOpacityValue(FrameEditorActivity.this, progress);
                    paint = editorView.bitmapPaint;
                }
                // Example: lifting the foreground bar at 128 draws the photo about half
                // transparent, and a later save writes PNG because the paint is below 255.
                paint.setAlpha(progress);
                editorView.postInvalidate();
            }
        };
        lastSelected = -1;
        isAnimating = true;
        stickerViews = new ArrayList<>();
    }

    static {
        // Native filters used by the image processing code
        System.loadLibrary("NativeImageProcessor");
        BLUR_MODE_IDS = new int[]{
                R.drawable.ic_overlay,
                R.drawable.ic_add_frame,
                R.drawable.ic_tool,
                R.drawable.ic_sticker,
                R.drawable.ic_transparent,
                R.drawable.ic_blur,
                R.drawable.ic_watermark,
                R.drawable.ic_eraser_default
        };
        ROTATE_STEPS = new int[]{
                R.drawable.ic_overlay_white,
                R.drawable.ic_add_frame_sel,
                R.drawable.ic_tool_selected,
                R.drawable.ic_sticker_sel,
                R.drawable.ic_transparent_selected,
                R.drawable.ic_blur_sel,
                R.drawable.ic_watermark_active,
                R.drawable.ic_eraser_active_24_dp
        };
    }

    /**
     * Used by the effect panel's apply callback: the result becomes both currentBitmap and
     * altBitmap.
     */
    public static void applyOriginalBitmap(FrameEditorActivity frameEditor, Bitmap bitmap) {
        frameEditor.setOriginalBitmap(bitmap);
    }

    /**
     * Returns activeTool, whatever that index holds; the name does not describe the field.
     */
    public static int getActiveStickerIndex(FrameEditorActivity frameEditor) {
        return frameEditor.activeTool;
    }

    /**
     * Called from ProcessTask.doInBackground to set the effect level and install the effect on
     * gpuFilter.
     */
    public static void applyFilterAt(FrameEditorActivity frameEditor, FilterEffect filterItem, int position, boolean isFavorite) {
        frameEditor.applyFilter(filterItem, position, isFavorite);
    }

    public static int getOpacityValue(FrameEditorActivity frameEditor) {
        return frameEditor.opacityValue;
    }

    public static String setCurrentText(FrameEditorActivity frameEditor, String result) {
        frameEditor.currentText = result;
        return result;
    }

    public static int setOpacityValue(FrameEditorActivity frameEditor, int progress) {
        frameEditor.opacityValue = progress;
        return progress;
    }

    /**
     * Folder list for the pattern recycler, used when the back arrow returns from a folder.
     */
    public static List getLayerList(FrameEditorActivity frameEditor) {
        return frameEditor.collectLayers();
    }

    public static void forwardLayerList(FrameEditorActivity frameEditor, List list, boolean flag) {
        frameEditor.setupPatternList(list, flag);
    }

    /**
     * The overlay list adapter; it is null when FrameStore listed no overlays.
     */
    public static CropManager getCropHelper(FrameEditorActivity frameEditor) {
        return frameEditor.adjustmentHelper;
    }

    /**
     * The cartoon effect task, which may be null before the first bar change.
     */
    public static BaseTask getOverlayController(FrameEditorActivity frameEditor) {
        return frameEditor.backgroundTask;
    }

    public static BaseTask setOverlayController(FrameEditorActivity frameEditor, BaseTask task) {
        frameEditor.backgroundTask = task;
        return task;
    }

    public static int getCurrentSlot(FrameEditorActivity frameEditor) {
        return frameEditor.currentSlot;
    }

    public static int setCurrentSlot(FrameEditorActivity frameEditor, int slot) {
        frameEditor.currentSlot = slot;
        return slot;
    }

    /**
     * The effect panel fragment (EditorPanel), not a sticker fragment.
     */
    public static EditorPanel getStickerFragment(FrameEditorActivity frameEditor) {
        return frameEditor.effectFragment;
    }

    /**
     * Clicks in the pattern list go to onPhotoPicked with the clicked item and its position.
     */
    public static void forwardLayerAction(FrameEditorActivity frameEditor, EditorItem editorItem, int position) {
        frameEditor.onPhotoPicked(editorItem, position);
    }

    public static SeekBar getSeekBarMotionDistance(FrameEditorActivity frameEditor) {
        return frameEditor.motionDistanceSeek;
    }

    public static CropManager getCropManager(FrameEditorActivity frameEditor) {
        return frameEditor.cropManager;
    }

    public static FilterManager getFilterManager(FrameEditorActivity frameEditor) {
        return frameEditor.filterManager;
    }

    /**
     * Returns currentMode, the MAX_SIZE limit, which the gallery loader uses as the target size of
     * a picked image.
     */
    public static int getEraserMode(FrameEditorActivity frameEditor) {
        return frameEditor.currentMode;
    }

    public static void applyBitmapPair(FrameEditorActivity frameEditor, int position, Bitmap bitmap, Bitmap bitmap2) {
        frameEditor.setFrameBitmaps(position, bitmap, bitmap2);
    }

    public static void forwardToggleState(FrameEditorActivity frameEditor, boolean flag) {
        frameEditor.showEmptyFrame(flag);
    }

    public static CropController getCropController(FrameEditorActivity frameEditor) {
        return frameEditor.cropController;
    }

    public static EraserTool getEraserTool(FrameEditorActivity frameEditor) {
        return frameEditor.eraserTool;
    }

    public static TextView getSizeLabel(FrameEditorActivity frameEditor) {
        return frameEditor.sizeCountText;
    }

    /**
     * The crop fragment; cropListener removes it after apply or cancel.
     */
    public static CropFragment getLayerManager(FrameEditorActivity frameEditor) {
        return frameEditor.adjustController;
    }

    public static CircleSizePaint getBrushPreview(FrameEditorActivity frameEditor) {
        return frameEditor.brushPreview;
    }

    /**
     * Rebuilds the watermark overlay for the current canvas geometry; tool results call it after
     * replacing the photo.
     */
    public static void refreshEditor(FrameEditorActivity frameEditor) {
        frameEditor.applyPattern();
    }

    public static TextView getHardnessLabel(FrameEditorActivity frameEditor) {
        return frameEditor.hardnessCountText;
    }

    /**
     * Stores the index into selectedButtonId.
     */
    public static int setLayerIndex(FrameEditorActivity frameEditor, int index) {
        frameEditor.selectedButtonId = index;
        return index;
    }

    public static SeekBar getSeekBarMotionAngle(FrameEditorActivity frameEditor) {
        return frameEditor.motionAngleSeek;
    }

    public static FrameLayout getStickerLayer(FrameEditorActivity frameEditor) {
        return frameEditor.editLayer;
    }

    public static GlitchFragment getGlitchFragment(FrameEditorActivity frameEditor) {
        return frameEditor.glitchFragment;
    }

    /**
     * The sticker option bar (bottomPanel2).
     */
    public static LinearLayout getSizePanel(FrameEditorActivity frameEditor) {
        return frameEditor.bottomPanel2;
    }

    /**
     * The effect blur fragment.
     */
    public static ToolState getEraserLayer(FrameEditorActivity frameEditor) {
        return frameEditor.effectBlurFragment;
    }

    /**
     * openEraseMode and enterStickerMode post this with a 50 ms delay to slide the footer away.
     */
    private void resetEditor() {
        hideToolbarAnimated();
    }

    public static RelativeLayout getEraserRoot(FrameEditorActivity frameEditor) {
        return frameEditor.eraserRoot;
    }

    public static PipFragment getPipFragment(FrameEditorActivity frameEditor) {
        return frameEditor.pipFragment;
    }

    /**
     * Restores the eraser size and hardness saved in Prefs (default 50 each). Size maps onto 0 to
     * one fifth of the sticker view's width. Example: size 50 on a 400 px wide sticker gives
     * interpolate(50, 0, 80) = 40 px. openEraseMode posts this 50 ms after creating the eraser.
     */
    private void initEraserControls() {
        btnEraser.setSelected(true);
        btnBrush.setSelected(false);
        btnRestore.setSelected(false);
        int sizeEraser = Prefs.getInt(this, "sizeEraserSticker", 50);
        int hardnessEraser = Prefs.getInt(this, "hardnessEraser", 50);
        seekBarEraserSize.setProgress(sizeEraser);
        hardnessSeekBar.setProgress(hardnessEraser);
        eraserTool.setSizeEraser((int) interpolate(sizeEraser, 0.0F, activeSticker.contentView.getWidth() / 5));
        eraserTool.setHardnessEraser(hardnessEraser);
    }

    public static LinearLayout getOpacityPanel(FrameEditorActivity frameEditor) {
        return frameEditor.alphaPanel;
    }

    /**
     * The motion tool fragment.
     */
    public static MotionFragment getEraserController(FrameEditorActivity frameEditor) {
        return frameEditor.motionFragment;
    }

    private void onCancelClicked(View v) {
        onBackPressed();
    }

    /**
     * Stores the flag in eraserPanelOpen; the blur tool's eraser_sticker mode clears it on apply.
     */
    public static boolean setTextMode(FrameEditorActivity frameEditor, boolean flag) {
        frameEditor.eraserPanelOpen = flag;
        return flag;
    }

    /**
     * Mode 2 goes with btnEraser, which alone is marked selected. With no erase session open, only
     * the buttons change.
     */
    private void onEraserModeClicked(View v) {
        EraserTool tool = eraserTool;
        if (tool != null) {
            tool.setMode(2);
        }
        btnEraser.setSelected(true);
        btnRestore.setSelected(false);
        btnBrush.setSelected(false);
    }

    /**
     * The sticker colour panel (ll_sticker_hair_color).
     */
    public static LinearLayout getBottomToolbar(FrameEditorActivity frameEditor) {
        return frameEditor.adjustLayout;
    }

    public static BlurController getBlurController(FrameEditorActivity frameEditor) {
        return frameEditor.blurController;
    }

    public static Bitmap setCurrentBitmap(FrameEditorActivity frameEditor, Bitmap bitmap) {
        frameEditor.currentBitmap = bitmap;
        return bitmap;
    }

    /**
     * Height of the footer tool bar; 0 before it is laid out.
     */
    public static int accessBottomBarHeight(FrameEditorActivity frameEditor) {
        return frameEditor.toolBar == null ? 0 : frameEditor.toolBar.getHeight();
    }

    /**
     * The extra transform laid over the image matrix (see getImageMatrix), reset with the canvas.
     */
    public static Matrix getEditorController(FrameEditorActivity frameEditor) {
        return frameEditor.extraMatrix;
    }

    public static boolean isTouchToolActive(FrameEditorActivity frameEditor) {
        return frameEditor.touchToolActive;
    }

    public static boolean isPanMode(FrameEditorActivity frameEditor) {
        return frameEditor.panMode;
    }

    /**
     * Shows or hides the footer bar.
     */
    public static boolean setPipFooterVisible(FrameEditorActivity frameEditor, boolean visible) {
        frameEditor.toolBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        return visible;
    }

    /**
     * Puts the text stickers saved in stickerViews back into stickerContainer.
     */
    public static void refreshStickers(FrameEditorActivity frameEditor) {
        frameEditor.addOverlayViews();
    }

    /**
     * Ends any text editing, so a discard leaves no focused text sticker and no keyboard.
     */
    public final void clearTextFocus() {
        if (textStickerHelper != null) {
            textStickerHelper.closeTextInput(hostActivity);
        }
    }

    /**
     * Shows the sticker shop sheet; a sticker picked there comes back through addSticker.
     */
    public final void openStickerPicker() {
        showShopFragment();
        openStickerTool();
    }

    /**
     * Adds a text sticker to stickerContainer, with its editor fragment in the container named by
     * stickerIndex; without a helper it does nothing.
     */
    public final void openTextEditor() {
        if (textStickerHelper != null) {
            textStickerHelper.addText(hostActivity, stickerContainer, stickerIndex);
        }
    }

    /**
     * Installs the frame drawable frameRes with its mask: the photo shows through where the frame
     * is transparent. An id that names no bitmap leaves the photo without a frame.
     */
    public final void selectFrame(int frameRes) {
        Bitmap frame = BitmapFactory.decodeResource(getResources(), frameRes);
        Bitmap mask = null;
        if (frame != null) {
            mask = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mask);
            // The mask starts opaque black. DST_OUT then keeps alpha only where the frame is
            // see-through: a frame pixel of alpha 255 leaves mask alpha 0, and a fully transparent
            // one leaves 255.
            canvas.drawColor(Color.BLACK);
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(frame, 0.0F, 0.0F, paint);
        }
        // A failed decode passes a null frame and mask, which clears the frame.
        setFrameBitmaps(frameRes, frame, mask);
    }

    /**
     * Shows the list of frames and cut folders (page 1).
     */
    public final void openFrameList() {
        showToolPage(1);
    }

    /**
     * Mode 3 goes with btnRestore, which alone is marked selected.
     */
    private void selectRestoreMode(View view) {
        EraserTool eraserView = eraserTool;
        if (eraserView != null) {
            eraserView.setMode(3);
        }
        btnEraser.setSelected(false);
        btnBrush.setSelected(false);
        btnRestore.setSelected(true);
    }

    public static RelativeLayout getPipFooterContainer(FrameEditorActivity activity) {
        return activity.mainRelativeLayout;
    }

    public static ArrayList getStickerList(FrameEditorActivity activity) {
        return activity.stickerViews;
    }

    /**
     * Mode 4 goes with btnBrush, whose view in the layout is btn_zoom_cut.
     */
    private void selectBrushMode(View view) {
        btnEraser.setSelected(false);
        btnBrush.setSelected(true);
        btnRestore.setSelected(false);
        EraserTool eraserView = eraserTool;
        if (eraserView != null) {
            eraserView.setMode(4);
        }
    }

    public static LinearLayout blurEraserView(FrameEditorActivity activity) {
        return activity.blurLayout;
    }

    /**
     * The "none" button clears the watermark selection and redraws the overlay.
     */
    private void handleWatermarkClick(CropManager adapter, View view) {
        adapter.setSelectedPosition(-1);
        bannerController.refresh();
    }

    public static RelativeLayout getStickerPanelLayout(FrameEditorActivity activity) {
        return activity.adjustPanel;
    }

    public static SeekBar getSeekBarFocalZoomHorizontal(FrameEditorActivity activity) {
        return activity.blendSeekBar;
    }

    private void toggleWatermarkPanel() {
        // Ignore the toggle while another panel is shown
        View view = addTextWaterMarkView;
        if (view != null && view.getVisibility() == View.VISIBLE) {
            return;
        }
        // Example: a tap while the panel is visible hides it, shows the empty page and clears
        // selectedButtonId. The next tap opens page 6 and marks the watermark button.
        int toolId;
        if (watermarkPanel.getVisibility() == View.VISIBLE) {
            watermarkPanel.setVisibility(View.INVISIBLE);
            showToolPage(8);
            toolId = -1;
        } else {
            watermarkPanel.setVisibility(View.VISIBLE);
            showToolPage(6);
            toolId = R.id.button_pip_watermark;
        }
        selectedButtonId = toolId;
    }

    public static void applyPipColor(FrameEditorActivity activity) {
        activity.syncStickerColorIndex();
    }

    public static SeekBar getSeekBarFocalZoomVertical(FrameEditorActivity activity) {
        return activity.dispersionSeekBar;
    }

    public static boolean stickersPresent(FrameEditorActivity activity) {
        return activity.hasStickers();
    }

    public static boolean getHasChanges(FrameEditorActivity activity) {
        return activity.hasChanges;
    }

    public static void commitEditsIn(FrameEditorActivity activity, boolean apply) {
        activity.commitEdits(apply);
    }

    /**
     * Stores the value in hasChanges.
     */
    public static boolean setStickerTouched(FrameEditorActivity activity, boolean changed) {
        activity.hasChanges = changed;
        return changed;
    }

    /**
     * currentSticker is the sticker created last by addSticker or onStickerCreated. The rotate and
     * flip buttons turn it along with the photo.
     */
    public static StickerView getTransformCallback(FrameEditorActivity activity) {
        return activity.currentSticker;
    }

    public static StickerView setTransformCallback(FrameEditorActivity activity, StickerView sticker) {
        activity.currentSticker = sticker;
        return sticker;
    }

    public static StickerView.Listener getEditModeListener(FrameEditorActivity activity) {
        return activity.editModeListener;
    }

    public static GPUImage getGpuImage(FrameEditorActivity activity) {
        return activity.gpuFilter;
    }

    /**
     * Returns decorationVisible; the name does not match what it reads.
     */
    public static boolean fadeOutAnimation(FrameEditorActivity activity) {
        return activity.decorationVisible;
    }

    /**
     * activeSticker is the selected sticker, or null when none is selected.
     */
    public static StickerView getSelectedSticker(FrameEditorActivity activity) {
        return activity.activeSticker;
    }

    public static StickerView setSelectedSticker(FrameEditorActivity activity, StickerView sticker) {
        activity.activeSticker = sticker;
        return sticker;
    }

    public static CropParams getCropParams(FrameEditorActivity activity) {
        return activity.colorController;
    }

    public static FrameTool getPreviewRenderer(FrameEditorActivity activity) {
        return activity.frameTool;
    }

    public static int getLastSelected(FrameEditorActivity activity) {
        return activity.lastSelected;
    }

    public static int setLastSelected(FrameEditorActivity activity, int lastSelected) {
        activity.lastSelected = lastSelected;
        return lastSelected;
    }

    /**
     * The watermark overlay.
     */
    public static CropOverlayView accessStickerEditController(FrameEditorActivity activity) {
        return activity.bannerController;
    }

    /**
     * Drops pending sticker edits without baking them, because commitEdits(false) only restores
     * the footer and header. It returns to the empty page when a tool page is open, and unselects
     * the sticker when its option bar is shown.
     */
    public final void discardEdits() {
        clearTextFocus();
        commitEdits(false);
        hasChanges = false;
        if (toolFlipper.getDisplayedChild() != 8) {
            showToolPage(8);
            selectedButtonId = -1;
        }
        if (bottomPanel2.isShown()) {
            StickerView sticker = activeSticker;
            if (sticker != null) {
                sticker.setViewSelected(false);
            }
        }
    }

    /**
     * Closes the tool pages and opens the blur tool on the bitmap that is being drawn.
     */
    public final void openBlur() {
        showToolPage(8);
        Bitmap blurred = altBitmap;
        Bitmap source;
        if (blurred != null && !blurred.isRecycled()) {
            int mode = activeMode;
            if (mode == 0 || mode == 2) {
                source = altBitmap;
            } else {
                source = currentBitmap;
            }
        } else {
            source = currentBitmap;
        }
        showBlurFragment("blur", source, null);
        selectedButtonId = -1;
    }

    /**
     * Unselects every sticker in the container and selects the given one, so at most one shows its
     * handles. The new sticker need not be a child yet.
     */
    public void setupSticker(StickerView sticker) {
        ViewGroup container = this.stickerContainer;
        if (container != null && container.getChildCount() > 0) {
            for (int i = 0; i < this.stickerContainer.getChildCount(); i++) {
                View child = this.stickerContainer.getChildAt(i);
                if (child != null && child instanceof StickerView) {
                    ((StickerView) child).setViewSelected(false);
                }
            }
        }
        sticker.setViewSelected(true);
    }

    /**
     * Closes the tool pages, then opens the shop and the sticker page.
     */
    public final void showStickerPicker() {
        showToolPage(8);
        selectedButtonId = -1;
        openStickerPicker();
    }

    /**
     * Switches the header to sticker editing: the footer slides away 50 ms later, save shows a
     * done icon, the title reads Sticker and the watermark overlay returns if it was shown before.
     * It does nothing while the decoration is hidden.
     */
    public final void enterStickerMode() {
        if (decorationVisible) {
            FrameEditorActivity activity = this;
            new Handler(Looper.getMainLooper()).postDelayed(() -> activity.resetEditor(), 50L);
            ((ImageButton) findViewById(R.id.button_save_pip_image))
                    .setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((TextView) findViewById(R.id.textView_header)).setText("Sticker");
            restoreBanner();
        }
    }

    public final void openFramePanel() {
        selectedButtonId = R.id.button_pip;
        showToolPage(1);
    }

    /**
     * Sets the level on the effect, then installs the effect on gpuFilter; the caller reads the
     * filtered bitmap afterwards. Each instanceof test is separate, so every matching setter runs.
     */
    public final void applyFilter(FilterEffect filter, int level, boolean fromUser) {
        // Maps the seek bar level onto each filter's own parameter range
        if (filter instanceof LevelFilter) {
            ((LevelFilter) filter).setLevel((level + 10) / 2);
        }
        if (filter instanceof StrengthFilter) {
            ((StrengthFilter) filter).setStrength(level * 3 / 10.0F);
        }
        if (filter instanceof InverseLevelFilter) {
            ((InverseLevelFilter) filter).setLevel(13 - (level + 3));
        }
        if (filter instanceof MixFilter) {
            ((MixFilter) filter).setMix((level + 1) / 10.0F);
        }
        if (filter instanceof AmountFilter) {
            ((AmountFilter) filter).setAmount(level / 10.0F);
        }
        if (filter instanceof SpreadFilter) {
            ((SpreadFilter) filter).setSpread((level + 1) / 2.0F);
        }
        if (filter instanceof ScaleFilter) {
            ((ScaleFilter) filter).setScale((level * 3 + 3) / 10.0F);
        }
        if (filter instanceof FadeFilter) {
            ((FadeFilter) filter).setIntensity(level / 10.0F);
        }
        if (filter instanceof StepFilter) {
            ((StepFilter) filter).setIntensity(level);
        }
        if (filter instanceof InvertedFilter) {
            ((InvertedFilter) filter).setIntensity(0.9F - level / 10.0F);
        }
        if (filter instanceof ShiftFilter) {
            ((ShiftFilter) filter).setIntensity((level + 1) / 10.0F);
        }
        if (filter instanceof OffsetFilter) {
            ((OffsetFilter) filter).setIntensity((level + 6) / 10.0F);
        }
        if (filter instanceof SplitFilter) {
            ((SplitFilter) filter).setIntensity((level + 1) / 10.0F);
        }
        if (filter instanceof BandFilter) {
            ((BandFilter) filter).setIntensity((level + 6) / 10.0F);
        }
        if (filter instanceof ShakeFilter) {
            ((ShakeFilter) filter).setIntensity((level + 1) / 10.0F);
        }
        if (filter instanceof SliceFilter) {
            ((SliceFilter) filter).setIntensity((level + 1) / 10.0F);
        }
        if (filter instanceof GrainFilter) {
            ((GrainFilter) filter).setIntensity((level + 1) / 10.0F);
        }
        if (filter instanceof BlendFilter) {
            ((BlendFilter) filter).setIntensity((level + 1) / 10.0F);
        }
        if (filter instanceof WaveFilter) {
            ((WaveFilter) filter).setIntensity((level + 1) / 10.0F);
        }
        if (filter instanceof DriftFilter) {
            ((DriftFilter) filter).setIntensity((level + 1) / 10.0F);
        }
        // Example with level 5: LevelFilter gets (5+10)/2 = 7 by integer division, StrengthFilter
        // 15/10 = 1.5, InverseLevelFilter 13-8 = 5, MixFilter 0.6, ScaleFilter 1.8, InvertedFilter
        // 0.4, and the intensity filters 0.5, 0.6 or 1.1.
        gpuFilter.setFilter(filter);
    }

    public final void showTextEditor() {
        showToolPage(8);
        selectedButtonId = -1;
        openTextEditor();
    }

    /**
     * Reverses enterStickerMode's header: save icon, Editor title, and the watermark overlay
     * hidden after hideBanner has noted whether it was shown.
     */
    public final void exitStickerMode() {
        if (decorationVisible) {
            ((ImageButton) findViewById(R.id.button_save_pip_image))
                    .setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_save));
            ((TextView) findViewById(R.id.textView_header)).setText("Editor");
            hideBanner();
        }
    }

    /**
     * Drops any canvas gesture and hides the guides before showing the sticker page and marking
     * its button.
     */
    public final void openStickerTool() {
        editorView.clearSelection();
        showToolPage(3);
        selectedButtonId = R.id.button_pip_sticker;
    }

    /**
     * With true, brushContainer is hidden and the transparent-photo hint shows. With false,
     * brushContainer is shown with the transparent-frame hint.
     */
    public final void showEmptyFrame(boolean transparentPhoto) {
        TextView hint;
        int textId;
        if (transparentPhoto) {
            brushContainer.setVisibility(View.GONE);
            hint = this.hintView;
            textId = R.string.transparent_photo;
        } else {
            brushContainer.setVisibility(View.VISIBLE);
            hint = this.hintView;
            textId = R.string.transparent_frame;
        }
        hint.setText(getString(textId));
    }

    public final void selectWatermarkTool() {
        selectedButtonId = R.id.button_pip_watermark;
        ((Button) findViewById(R.id.button_pip_watermark))
                .setTextColor(MainActivity.appBarSettings.getAccentColor());
        showToolPage(6);
    }

    /**
     * Moves each decoration along with the photo: its base matrix is followed by the given image
     * matrix. Decorations without a saved matrix keep their place. A null matrix does nothing.
     */
    public void updateImageMatrix(Matrix matrix) {
        if (matrix != null) {
            ViewGroup container = this.stickerContainer;
            if (container != null && container.getChildCount() > 0) {
                int childCount = this.stickerContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    // Each child must be a DecorateView; any other view makes this cast throw.
                    DecorateView child = (DecorateView) this.stickerContainer.getChildAt(i);
                    DecorateItem data = child.getData();
                    StickerMatrix stickerMatrix = data.getSavedMatrix();
                    if (stickerMatrix != null) {
                        child.setMatrix(stickerMatrix);
                        // postConcat appends, so the base matrix is applied first and the given
                        // matrix second. Swapping the order changes the result.
                        StickerMatrix combined = new StickerMatrix(data.getBaseMatrix());
                        combined.postConcat(matrix);
                        child.setMatrix(combined);
                        child.postInvalidate();
                    }
                }
            }
        }
    }

    /**
     * Opens or reuses the fragment tagged glitch_fragment in motion_fragment_container. A new one
     * gets the intent extras and is added. A reused one only gets the new listener and the source
     * bitmap. Its result replaces currentBitmap like the other tools.
     */
    public final void openGlitchFragment() {
        MotionFragment.Listener listener = new MotionFragment.Listener() {
            @Override
            public void onBitmapResult(Bitmap bitmap) {
                FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getGlitchFragment(FrameEditorActivity.this)).commitAllowingStateLoss();
                FrameEditorActivity.refreshEditor(FrameEditorActivity.this);
            }

            @Override
            public void onCancelled() {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getGlitchFragment(FrameEditorActivity.this)).commitAllowingStateLoss();
            }
        };
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        GlitchFragment fragment = (GlitchFragment) getSupportFragmentManager().findFragmentByTag("glitch_fragment");
        this.glitchFragment = fragment;
        if (fragment == null) {
            this.glitchFragment = new GlitchFragment();
            Bitmap blurred = altBitmap;
            GlitchFragment target;
            Bitmap source;
            if (blurred != null && !blurred.isRecycled()) {
                int mode = activeMode;
                if (mode == 0 || mode == 2) {
                    target = this.glitchFragment;
                    source = altBitmap;
                } else {
                    target = this.glitchFragment;
                    source = currentBitmap;
                }
            } else {
                target = this.glitchFragment;
                source = currentBitmap;
            }
            target.setSourceBitmap(source);
            this.glitchFragment.setListener(listener);
            this.glitchFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.motion_fragment_container, this.glitchFragment, "glitch_fragment").commit();
            return;
        }
        fragment.setListener(listener);
        Bitmap blurred = altBitmap;
        GlitchFragment target;
        Bitmap source;
        if (blurred != null && !blurred.isRecycled()) {
            int mode = activeMode;
            if (mode == 0 || mode == 2) {
                target = this.glitchFragment;
                source = altBitmap;
            } else {
                target = this.glitchFragment;
                source = currentBitmap;
            }
        } else {
            target = this.glitchFragment;
            source = currentBitmap;
        }
        target.setSourceBitmap(source);
    }

    public void onStickerBitmapChanged(Bitmap bitmap) {}

    /**
     * Same pattern as openGlitchFragment, with the tag pip_fragment; it also closes the tool pages
     * first.
     */
    public final void openPipFragment() {
        showToolPage(8);
        selectedButtonId = -1;
        MotionFragment.Listener listener = new MotionFragment.Listener() {
            @Override
            public void onBitmapResult(Bitmap bitmap) {
                FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getPipFragment(FrameEditorActivity.this)).commitAllowingStateLoss();
                FrameEditorActivity.refreshEditor(FrameEditorActivity.this);
            }

            @Override
            public void onCancelled() {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getPipFragment(FrameEditorActivity.this)).commitAllowingStateLoss();
            }
        };
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        PipFragment fragment = (PipFragment) getSupportFragmentManager().findFragmentByTag("pip_fragment");
        this.pipFragment = fragment;
        if (fragment == null) {
            this.pipFragment = new PipFragment();
            Bitmap blurred = altBitmap;
            PipFragment target;
            Bitmap source;
            if (blurred != null && !blurred.isRecycled()) {
                int mode = activeMode;
                if (mode == 0 || mode == 2) {
                    target = this.pipFragment;
                    source = altBitmap;
                } else {
                    target = this.pipFragment;
                    source = currentBitmap;
                }
            } else {
                target = this.pipFragment;
                source = currentBitmap;
            }
            target.setSourceBitmap(source);
            this.pipFragment.setListener(listener);
            this.pipFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.motion_fragment_container, this.pipFragment, "pip_fragment").commit();
            return;
        }
        fragment.setListener(listener);
        Bitmap blurred = altBitmap;
        PipFragment target;
        Bitmap source;
        if (blurred != null && !blurred.isRecycled()) {
            int mode = activeMode;
            if (mode == 0 || mode == 2) {
                target = this.pipFragment;
                source = altBitmap;
            } else {
                target = this.pipFragment;
                source = currentBitmap;
            }
        } else {
            target = this.pipFragment;
            source = currentBitmap;
        }
        target.setSourceBitmap(source);
    }

    /**
     * Leaves the sticker blur mode that openBlurMode entered.
     */
    public final void refreshPipState() {
        pipMode = false;
        bottomPanel2.setVisibility(View.VISIBLE);
        blurLayout.setVisibility(View.GONE);
    }

    public final void applyFooterBackground() {
        ((FlexboxLayout) findViewById(R.id.pip_footer)).setBackground(MainActivity.appBarSettings.getFooterBackground());
    }

    /**
     * Leaves the sticker colour mode that openAdjustMode entered.
     */
    public final void exitAdjustMode() {
        adjustMode = false;
        bottomPanel2.setVisibility(View.VISIBLE);
        adjustLayout.setVisibility(View.GONE);
    }

    public final void syncStickerColorIndex() {
        StickerView sticker = activeSticker;
        if (sticker != null) {
            ColorAdapter colorAdapter = this.colorAdapter;
            if (colorAdapter != null) {
                colorAdapter.setSelectedIndex(sticker.getColorStickerIndex());
            }
        }
    }

    /**
     * Closes the erase session. With applyResult true, the erased bitmap replaces the sticker's
     * and its transform is reset. The sticker gets back the eraser's alpha, the handles of every
     * sticker return, and the eraser view is dropped. With no session open it does nothing.
     */
    public final void setEraserPanelVisible(boolean applyResult) {
        EraserTool eraserView = eraserTool;
        if (eraserView == null) {
            return;
        }
        if (applyResult) {
            activeSticker.setBitmapSticker(eraserView.getSourceBitmap());
            activeSticker.setTransform(0.0F, 0.0F, 0, 0, 0);
        }
        eraserTool.release();
        showStickerControls();
        // openEraseMode copied the sticker's alpha into the eraser, so this hands back the value
        // the eraser held at the end.
        activeSticker.setBitmapAlpha(eraserTool.getBitmapAlpha());
        overlayContainer.removeView(eraserTool);
        eraserTool = null;
        eraserRoot.setVisibility(View.GONE);
        bottomPanel2.setVisibility(View.VISIBLE);
        if (!decorationVisible) {
            hideBanner();
        }
    }

    /**
     * Acts only when the fromFrame extra was -2; the argument is not read.
     */
    public final void resetPatternSelection(int position) {
        if (currentIndex == -2) {
            cropManager.setSelectedPosition(0);
            patternRecycler.getLayoutManager().scrollToPosition(0);
        }
    }

    /**
     * Closes the skew session; applyResult true takes the skewed bitmap. openStickerEditMode hid
     * the sticker with alpha 0, so alpha is set back to 255 here, not to the value it had before.
     */
    public final void setStickerPanelVisible(boolean applyResult) {
        OverlayTool editView = overlayTool;
        if (editView == null) {
            return;
        }
        if (applyResult) {
            activeSticker.setBitmapSticker(editView.getSourceBitmap());
            activeSticker.setTransform(0.0F, 0.0F, 0, 0, 0);
        }
        activeSticker.setBitmapAlpha(255);
        overlayContainer.removeView(overlayTool);
        overlayTool = null;
        controlsLayout.setVisibility(View.GONE);
        bottomPanel2.setVisibility(View.VISIBLE);
        stickerPanelOpen = false;
    }

    // Panels 1..7 slide forward, back to 0 or away from 8 slide backward
    public void showToolPage(int index) {
        if (toolFlipper == null) {
            return;
        }
        int displayedChild = toolFlipper.getDisplayedChild();
        if (index == 0) {
            // The button highlight changes before the early return, so it follows the requested
            // page even when the flipper already shows it. Indexes above 8, such as 10 and 11 from
            // the cut and dispersion buttons, match no branch and change nothing.
            selectToolButton(0);
            if (displayedChild == 0) {
                return;
            }
            toolFlipper.setInAnimation(slideInLeft);
            toolFlipper.setOutAnimation(slideOutRight);
            toolFlipper.setDisplayedChild(0);
        } else if (index == 1) {
            selectToolButton(1);
            if (displayedChild == 1) {
                return;
            }
            if (displayedChild == 0) {
                toolFlipper.setInAnimation(slideInRight);
                toolFlipper.setOutAnimation(slideOutLeft);
            } else {
                toolFlipper.setInAnimation(slideInLeft);
                toolFlipper.setOutAnimation(slideOutRight);
            }
            toolFlipper.setDisplayedChild(1);
        } else if (index >= 2 && index <= 7) {
            selectToolButton(index);
            if (displayedChild == index) {
                return;
            }
            if (displayedChild == 8) {
                toolFlipper.setInAnimation(slideInLeft);
                toolFlipper.setOutAnimation(slideOutRight);
            } else {
                toolFlipper.setInAnimation(slideInRight);
                toolFlipper.setOutAnimation(slideOutLeft);
            }
            toolFlipper.setDisplayedChild(index);
        } else if (index == 8) {
            selectToolButton(-1);
            if (displayedChild != 8) {
                toolFlipper.setInAnimation(slideInRight);
                toolFlipper.setOutAnimation(slideOutLeft);
                toolFlipper.setDisplayedChild(8);
            }
        }
    }

    public final void showMainPanel() {
        mainPanelHidden = false;
        bottomPanel2.setVisibility(View.VISIBLE);
        alphaPanel.setVisibility(View.GONE);
    }

    /**
     * Looks up the eleven footer buttons once, then swaps the highlighted icon. The previous
     * button gets its normal icon and the black_30 text colour back; the new one gets its selected
     * icon. Only positions below ROTATE_STEPS.length (eight) have icons, and -1 only clears.
     */
    public final void selectToolButton(int selectedToolIndex) {
        if (toolButtons == null) {
            toolButtons = new Button[11];
            toolButtons[0] = (Button) findViewById(R.id.button_frame_overlay);
            toolButtons[1] = (Button) findViewById(R.id.button_pip);
            toolButtons[2] = (Button) findViewById(R.id.button_pip_layout);
            toolButtons[3] = (Button) findViewById(R.id.button_pip_sticker);
            toolButtons[4] = (Button) findViewById(R.id.button_pip_blender);
            toolButtons[5] = (Button) findViewById(R.id.button_pip_blur);
            toolButtons[6] = (Button) findViewById(R.id.button_pip_watermark);
            toolButtons[7] = (Button) findViewById(R.id.button_pip_cartoon);
            toolButtons[8] = (Button) findViewById(R.id.button_pip_cut);
            toolButtons[9] = (Button) findViewById(R.id.button_pip_dispersion);
            toolButtons[10] = (Button) findViewById(R.id.button_pip_brushes);
        }
        int previous = this.selectedToolIndex;
        if (previous >= 0) {
            Button button = toolButtons[previous];
            button.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, BLUR_MODE_IDS[previous]), null, null);
            button.setTextColor(ContextCompat.getColor(this, R.color.black_30));
        }
        if (selectedToolIndex >= 0 && selectedToolIndex < ROTATE_STEPS.length) {
            toolButtons[selectedToolIndex].setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, ROTATE_STEPS[selectedToolIndex]), null, null);
        }
        this.selectedToolIndex = selectedToolIndex;
    }

    /**
     * Shows the blur bar for the selected sticker, set from its current radius.
     */
    public final void openBlurMode() {
        pipMode = true;
        bottomPanel2.setVisibility(View.GONE);
        blurLayout.setVisibility(View.VISIBLE);
        blurSeekBar.setProgress(ImageUtils.blurToProgress(activeSticker.getBlurSticker()));
    }

    /**
     * Shows or hides the effect panel only when its state differs, then raises the panel's
     * container over the others.
     */
    public void setPipEffectFragmentVisible(boolean visible) {
        if (visible && effectFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().show(effectFragment).commit();
        }
        if (!visible && effectFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().hide(effectFragment).commit();
        }
        findViewById(R.id.pip_effect_fragment_container).bringToFront();
    }

    public final void openAdjustMode() {
        adjustMode = true;
        bottomPanel2.setVisibility(View.GONE);
        adjustLayout.setVisibility(View.VISIBLE);
    }

    public final void showStickerControls() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View childAt = stickerContainer.getChildAt(i);
            if (childAt instanceof StickerView) {
                ((StickerView) childAt).showControls();
            }
        }
    }

    /**
     * Starts an erase session on the selected sticker, which must exist. A new EraserTool takes
     * the sticker's alpha, reports undo and redo state to eraserListener and sits over the canvas
     * in overlayContainer. Every sticker's handles are hidden, and the option bar becomes
     * invisible but keeps its space until setEraserPanelVisible.
     */
    public final void openEraseMode() {
        eraserPanelOpen = true;
        stickerErased = true;
        eraserTool = null;
        eraserTool = new EraserTool(this, activeSticker);
        eraserTool.setBitmapAlpha(activeSticker.getBitmapAlpha());
        eraserTool.setUndoRedoStageChangeListener(eraserListener);
        eraserTool.setPipMatrix(imageMatrix);
        eraserTool.setPipView(editorView);
        eraserTool.postDelayed(() -> initEraserControls(), 50L);
        overlayContainer.addView(eraserTool);
        hideStickerControls();
        eraserRoot.setVisibility(View.VISIBLE);
        eraserRoot.bringToFront();
        bottomPanel2.setVisibility(View.INVISIBLE);
        if (!decorationVisible) {
            hideBanner();
        }
    }

    /**
     * Slides the footer and tool pages back after hideToolbarAnimated moved them, and shows the
     * decoration line again. Nothing happens when the footer is already in place.
     */
    public final void showToolBar() {
        if (toolBar.getTranslationY() != 0.0F) {
            toolBar.animate().translationY(toolBar.getHeight()).setDuration(0L).start();
            toolBar.animate().translationY(0.0F).setDuration(200L).start();
            toolFlipper.animate().translationY(0.0F).setDuration(200L).start();
            findViewById(R.id.rlt_pip_decoration_line).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts a skew session: the OverlayTool draws the sticker's saved bitmap while the real
     * sticker is made invisible with alpha 0.
     */
    public final void openStickerEditMode() {
        stickerPanelOpen = true;
        StickerView sticker = activeSticker;
        overlayTool = new OverlayTool(this, sticker, sticker.getSavedStickerBitmap());
        activeSticker.setBitmapAlpha(0);
        overlayContainer.addView(overlayTool);
        controlsLayout.setVisibility(View.VISIBLE);
        bottomPanel2.setVisibility(View.INVISIBLE);
    }

    public final void restoreBanner() {
        if (bannerWasShown) {
            CropOverlayView banner = bannerController;
            if (banner != null) {
                banner.setHidden(false);
            }
        }
    }

    /**
     * Seeds the opacity bar from the selected sticker before showing it.
     */
    public final void openAlphaMode() {
        mainPanelHidden = true;
        bottomPanel2.setVisibility(View.GONE);
        alphaPanel.setVisibility(View.VISIBLE);
        alphaSeekBar.setProgress(activeSticker.getBitmapAlpha());
    }

    public final void setOriginalBitmap(Bitmap bitmap) {
        // Both stages come from Bitmap.createBitmap of the argument; the originalBitmap field,
        // despite the method's name, is not touched.
        currentBitmap = Bitmap.createBitmap(bitmap);
        altBitmap = Bitmap.createBitmap(bitmap);
    }

    // Returns null when the asset cannot be opened
    public final Bitmap loadAssetBitmap(String path) {
        AssetManager assets = appContext.getAssets();
        InputStream stream = null;
        Bitmap bitmap = null;
        try {
            stream = assets.open(path);
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Installs a frame and its mask, or clears the frame when either is null. The canvas is
     * refitted in both cases, since the frame decides the fit.
     */
    public final void setFrameBitmaps(int frameIndex, Bitmap frame, Bitmap frameMask) {
        // A negative index counts as 0.
        if (frameIndex < 0) {
            frameIndex = 0;
        }
        if (frame != null && frameMask != null) {
            this.frameIndex = frameIndex;
            // The old frame and mask are recycled before being replaced, so no other code may
            // still draw them. When the frame is cleared, both are kept.
            Bitmap oldFrame = baseBitmap;
            if (oldFrame != null) {
                oldFrame.recycle();
            }
            baseBitmap = frame;
            Bitmap oldMask = originalBitmap;
            if (oldMask != null) {
                oldMask.recycle();
            }
            originalBitmap = frameMask;
            if (editorView != null) {
                editorView.fitToView();
                editorView.invalidate();
            }
            return;
        }
        this.frameIndex = -1;
        if (editorView != null) {
            editorView.fitToView();
            editorView.invalidate();
        }
    }

    /**
     * Returns the shared resultMatrix, filled from imageMatrix.
     */
    public Matrix getImageMatrix() {
        resultMatrix.reset();
        extraMatrix.reset();
        resultMatrix.set(imageMatrix);
        resultMatrix.postConcat(extraMatrix);
        return resultMatrix;
    }

    /**
     * Lists the images of one cut folder as type-3 items with asset paths, and shows the back
     * arrow that leads to the folder list. A listing error returns what was gathered.
     */
    public final List<EditorItem> loadCutItems(String folder) {
        previewImage.setVisibility(View.VISIBLE);
        List<EditorItem> list = new ArrayList<>();
        try {
            String[] files = getAssets().list("cut/" + folder);
            for (String file : files) {
                EditorItem item = new EditorItem(-1, "cut/" + folder + "/" + file);
                item.setType(3);
                list.add(item);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads the EXIF rotation of the file behind the uri. It gives 0 for a null uri or a read
     * error.
     */
    public final int getImageRotation(Uri uri) {
        if (uri != null) {
            String path = UriUtils.getPath(this, uri);
            try {
                return ImageUtils.getExifRotation(path);
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    // One item per cut folder, showing the folder's first image
    public final List<EditorItem> collectLayers() {
        previewImage.setVisibility(View.GONE);
        ArrayList<EditorItem> list = new ArrayList<>();
        try {
            String[] folders = getAssets().list("cut");
            cutFolders = folders;
            if (folders != null && folders.length > 0) {
                for (int i = 0; i < cutFolders.length; i++) {
                    try {
                        // An empty folder makes files[0] throw outside this IOException catch. The
                        // outer catch then ends the loop, so the list holds only the folders
                        // before it.
                        String[] files = getAssets().list("cut/" + cutFolders[i]);
                        EditorItem item = new EditorItem(-1, "cut/" + cutFolders[i] + "/" + files[0]);
                        item.setType(3);
                        list.add(item);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {}
        return list;
    }

    public final boolean hasStickers() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            if (stickerContainer.getChildAt(i) instanceof StickerView) {
                return true;
            }
        }
        return false;
    }

    public final void hideStickerControls() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View childAt = stickerContainer.getChildAt(i);
            if (childAt instanceof StickerView) {
                ((StickerView) childAt).hideControls();
            }
        }
    }

    public final void hideBanner() {
        CropOverlayView banner = bannerController;
        if (banner != null) {
            bannerWasShown = !banner.isHidden();
            if (bannerWasShown) {
                bannerController.hide();
            }
        }
    }

    /**
     * Creates a StickerView from an editor item: type 0 loads an asset path, type 2 decodes a
     * file, and any other type uses the item's own bitmap. The delete and zoom icons are decoded
     * once and shared by every sticker. A failed load shows a long toast, but the edit is still
     * marked pending and sticker mode still starts.
     */
    @Override
    public void addSticker(EditorItem item, int position) {
        if (deleteIcon == null) {
            deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
        }
        if (zoomIcon == null) {
            zoomIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom);
        }
        if (item.getType() == 0) {
            Bitmap bitmap = BitmapLoader.loadBitmap(this, item.assetPath);
            if (bitmap == null) {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG)
                        .show();
            } else {
                currentSticker = new StickerView(this, bitmap, null, deleteIcon, zoomIcon, item.tag, null);
                currentSticker.setTextAndStickerSelectedListner(StickerSelectListener.create(stickerContainer));
                currentSticker.setStickerViewEditModeListener(editModeListener);
                setupSticker(currentSticker);
                stickerContainer.addView(currentSticker);
            }
        } else if (item.getType() == 2) {
            Bitmap bitmap = BitmapLoader.decodeFile(item.filePath, -1);
            if (bitmap != null) {
                currentSticker = new StickerView(this, bitmap, null, deleteIcon, zoomIcon, item.tag, item.filePath);
                currentSticker.setTextAndStickerSelectedListner(StickerSelectListener.create(stickerContainer));
                currentSticker.setStickerViewEditModeListener(editModeListener);
                // Type-2 stickers skip selection when frameTypeCode is -1 or -2.
                if (frameTypeCode != -1 && frameTypeCode != -2) {
                    setupSticker(currentSticker);
                }
                stickerContainer.addView(currentSticker);
            } else {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            Bitmap bitmap = item.getBitmap();
            if (bitmap == null) {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG)
                        .show();
            } else {
                currentSticker = new StickerView(this, bitmap, null, deleteIcon, zoomIcon, item.tag, null);
                currentSticker.setTextAndStickerSelectedListner(StickerSelectListener.create(stickerContainer));
                currentSticker.setStickerViewEditModeListener(editModeListener);
                setupSticker(currentSticker);
                stickerContainer.addView(currentSticker);
            }
        }
        // After a failed load currentSticker is still the previous sticker, whose entry is stored
        // again.
        hasChanges = true;
        StickerView sticker = currentSticker;
        if (sticker != null) {
            stickerBitmapMap.put(sticker, sticker.getSavedStickerBitmap());
        }
        enterStickerMode();
    }

    /**
     * Slides the footer and tool pages down by the footer height in 200 ms. The option bar follows
     * only while the decoration is shown.
     */
    public final void hideToolbarAnimated() {
        toolBar.animate().translationY(toolBar.getHeight()).setDuration(200L).start();
        toolFlipper.animate().translationY(toolBar.getHeight()).setDuration(200L).start();
        if (decorationVisible) {
            bottomPanel2.animate().translationY(toolBar.getHeight()).setDuration(200L).start();
            findViewById(R.id.rlt_pip_decoration_line).setVisibility(View.GONE);
        }
    }

    /**
     * Creates both GPUImage instances and hands currentBitmap to gpuFilter once, on a worker
     * thread. It also builds the sticker colour list: colour i is stored on the selected sticker
     * and recolours that sticker's original bitmap, and 0 gives back the original.
     */
    public final void initColorPicker() {
        gpuImage = new GPUImage(this);
        gpuFilter = new GPUImage(this);
        if (pendingFilterImage) {
            new Thread() {
                @Override
                public void run() {
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    if (activity.currentBitmap != null) {
                        FrameEditorActivity.getGpuImage(activity).setImage(FrameEditorActivity.this.currentBitmap);
                        FrameEditorActivity.this.pendingFilterImage = false;
                    }
                }
            }.start();
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rcv_frame_hair_color);
        colorAdapter = new ColorAdapter(this);
        colorAdapter.setSingleSelection(true);
        colorAdapter.setOnColorClickListener(new ColorAdapter.OnColorClickListener() {
            @Override
            public void onColorClick(int colorIndex) {
                // Needs a selected sticker, since the click reads it without a check.
                FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this).setColorStickerIndex(colorIndex);
                StickerView sticker = FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this);
                FrameEditorActivity activity = FrameEditorActivity.this;
                sticker.setColorBitmap(activity.applyColorFilter(FrameEditorActivity.getSelectedSticker(activity).originalBitmap, colorIndex));
            }
        });
        recyclerView.setAdapter(colorAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setVerticalFadingEdgeEnabled(true);
    }

    /**
     * Looks up the sticker edit panels and eraser controls. It must run after setContentView.
     */
    public final void initStickerEditViews() {
        editLayer = (FrameLayout) findViewById(renviria.cut.paste.photo.editor.R.id.fl_sticker_edit);
        overlayContainer = (FrameLayout) findViewById(renviria.cut.paste.photo.editor.R.id.fl_eraser_sticker);
        bottomPanel2 = (LinearLayout) findViewById(renviria.cut.paste.photo.editor.R.id.ll_sticker_edit_option);
        eraserRoot = (RelativeLayout) findViewById(renviria.cut.paste.photo.editor.R.id.ll_sticker_edit_eraser);
        alphaPanel = (LinearLayout) findViewById(renviria.cut.paste.photo.editor.R.id.ll_sticker_edit_transparent);
        controlsLayout = (LinearLayout) findViewById(renviria.cut.paste.photo.editor.R.id.ll_sticker_skew);
        blurLayout = (LinearLayout) findViewById(renviria.cut.paste.photo.editor.R.id.ll_sticker_edit_blur);
        adjustLayout = (LinearLayout) findViewById(renviria.cut.paste.photo.editor.R.id.ll_sticker_hair_color);
        sizeCountText = (TextView) findViewById(renviria.cut.paste.photo.editor.R.id.tvSizeCount);
        hardnessCountText = (TextView) findViewById(renviria.cut.paste.photo.editor.R.id.tvHardnessCount);
        seekBarEraserSize = (SeekBar) findViewById(renviria.cut.paste.photo.editor.R.id.seekbar_size_cut);
        hardnessSeekBar = (SeekBar) findViewById(renviria.cut.paste.photo.editor.R.id.seekbar_hardness_cut);
        // Starting positions for the size and hardness bars; initEraserControls later replaces
        // them with the values saved in Prefs.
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
        btnBrush = (ImageButton) findViewById(renviria.cut.paste.photo.editor.R.id.btn_zoom_cut);
        btnEraser = (ImageButton) findViewById(renviria.cut.paste.photo.editor.R.id.btn_eraser_cut);
        btnEraser.setSelected(true);
        btnRestore = (ImageButton) findViewById(renviria.cut.paste.photo.editor.R.id.btn_redraw_cut);
        setSeekBarListeners();
        setEraserClickListeners();
        ImageUtils.styleSeekBar(this, alphaSeekBar);
        applyFooterBackground();
    }

    public final void setEraserClickListeners() {
        backEraserButton.setOnClickListener(view -> onCancelClicked(view));
        eraserOptionLayout.setOnClickListener(view -> onEraserModeClicked(view));
        redrawOptionLayout.setOnClickListener(view -> selectRestoreMode(view));
        zoomOptionLayout.setOnClickListener(view -> selectBrushMode(view));
    }

    /**
     * Handles a pattern list click. In folder view, position 0 picks a gallery image and the other
     * positions open a folder. Inside a folder, a click loads that asset as the new photo.
     */
    public final void onPhotoPicked(EditorItem item, int index) {
        if (isAnimating) {
            if (index == 0) {
                // First entry picks a picture from the gallery instead of a folder
                filterManager = new FilterManager(this);
                filterManager.setLoadListener(new FilterManager.LoadListener() {
                    @Override
                    public void onImageLoaded() {
                        FrameEditorActivity.getCropManager(FrameEditorActivity.this).setSelectedPosition(0);
                        // The picked file is scaled to the MAX_SIZE limit and becomes both photo
                        // stages. The frame is cleared and the transparent-photo hint shows.
                        Bitmap bitmap = ImageUtils.scaleBitmap(
                                BitmapFactory.decodeFile(FrameEditorActivity.getFilterManager(FrameEditorActivity.this).imagePath),
                                FrameEditorActivity.getEraserMode(FrameEditorActivity.this));
                        FrameEditorActivity activity = FrameEditorActivity.this;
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
                // Request code 1 brings the picked image back through onActivityResult to
                // filterManager.
                pickImageFromGallery(1);
            } else {
                isAnimating = false;
                // List position i is folder i-1, because setupPatternList put the no-pattern entry
                // at 0. Example: position 3 opens cutFolders[2].
                setupPatternList(loadCutItems(cutFolders[index - 1]), false);
            }
        } else {
            // Any frame is cleared, so the canvas shows the loaded asset alone.
            altBitmap = currentBitmap = loadAssetBitmap(item.getPath());
            cropManager.setSelectedPosition(index);
            setFrameBitmaps(index, null, null);
            showEmptyFrame(true);
        }
    }

    /**
     * Dispatches the footer, header and straighten buttons by view id. Every click first resets
     * the footer text colours, closes any erase session without applying it and unselects the
     * active sticker.
     */
    public void myClickHandler(View view) {
        tintFooterButtons();
        setEraserPanelVisible(false);
        StickerView sticker = activeSticker;
        if (sticker != null) {
            sticker.setViewSelected(false);
        }
        int id = view.getId();
        // Clicking the already selected button closes its page
        if (selectedButtonId == id) {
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
            // Opening stickers calls setFrameBitmaps with null bitmaps, which removes the frame.
            setFrameBitmaps(0, null, null);
            showToolPage(3);
            selectedButtonId = id;
            editorView.clearSelection();
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.button_pip_text) {
            showToolPage(8);
            TextStickerHelper helper = textStickerHelper;
            if (helper != null) {
                helper.addText(hostActivity, stickerContainer, stickerIndex);
            }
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
            // Save: pending sticker edits are baked first, image stickers into the photo and texts
            // kept as live views. With nothing pending, the first save writes a file and later
            // presses open it.
            if (!decorationVisible) {
                hasChanges = false;
            }
            if (hasChanges) {
                editorView.finishEditing();
                hasChanges = false;
                // Text stickers leave the container before the render task starts, so
                // BlurEraserTask bakes only image stickers and then adds the texts back.
                removeStickerViews2();
                commitEdits(true);
                return;
            }
            if (currentText.equals("")) {
                int requestType;
                // Up to API 32 the write permission is requested. requestPermissions only shows
                // the prompt and returns, so the second check stops this press unless the grant
                // already exists; a later press saves.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                    if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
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
            FileUtils.instance.openFile(new File(currentText));
            return;
        }
        // Cancel with pending edits drops them; without any, it asks before leaving the screen.
        if (id == renviria.cut.paste.photo.editor.R.id.button_cancel_pip_image) {
            if (!decorationVisible) {
                hasChanges = false;
            }
            if (hasChanges) {
                editorView.finishEditing();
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
                    .setTextColor(MainActivity.appBarSettings.getAccentColor());
            return;
        }
        // The straighten buttons map to setScaleMatrix modes: left rotates with 3 (-90), right
        // with 2 (+90), the flips use 4 and 5, and nocrop_center refits with 0.
        if (id == renviria.cut.paste.photo.editor.R.id.button_straighten_rotate_left) {
            editorView.setScaleMatrix(3);
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.button_straighten_rotate_right) {
            editorView.setScaleMatrix(2);
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.button_straighten_flip_horizontal) {
            editorView.setScaleMatrix(4);
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.button_straighten_flip_vertical) {
            editorView.setScaleMatrix(5);
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.nocrop_center) {
            editorView.setScaleMatrix(0);
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.button_pip_crop) {
            showToolPage(8);
            showCropFragment();
            selectedButtonId = -1;
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.button_pip_blur) {
            openBlur();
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
            // Page 10 matches no branch of showToolPage. The gallery result, request 9, leads on
            // to the cut screen.
            showToolPage(10);
            selectedButtonId = -1;
            pickImageFromGallery(9);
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
                    .setTextColor(MainActivity.appBarSettings.getAccentColor());
            showToolPage(6);
            selectedButtonId = id;
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.button_pip_cartoon) {
            showToolPage(7);
            selectedButtonId = id;
            ((Button) findViewById(renviria.cut.paste.photo.editor.R.id.button_pip_cartoon))
                    .setTextColor(MainActivity.appBarSettings.getAccentColor());
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.button_pip_pip) {
            openPipFragment();
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.button_pip_glitch) {
            openGlitchFragment();
            return;
        }
        if (id == renviria.cut.paste.photo.editor.R.id.button_pip_effect_blur) {
            showEffectBlurFragment();
            return;
        }
        // Remaining buttons belong to the open editor panel
        if (effectFragment != null && effectFragment.isVisible()) {
            effectFragment.myClickHandler(view);
        }
    }

    /**
     * The size and hardness bars drive the open EraserTool, update their labels and the brush
     * preview circle, and save the value to Prefs. While a bar is dragged, the preview shows the
     * eraser's current values. Without an erase session the bars only hide the preview on release.
     */
    public final void setSeekBarListeners() {
        seekBarEraserSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (FrameEditorActivity.getEraserTool(FrameEditorActivity.this) != null) {
                    EraserTool tool = FrameEditorActivity.getEraserTool(FrameEditorActivity.this);
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    // Same mapping as initEraserControls: progress 0..100 onto 0 to one fifth of
                    // the selected sticker's width.
                    tool.setSizeEraser((int) activity.interpolate(progress, 0.0F,
                            FrameEditorActivity.getSelectedSticker(activity).contentView.getWidth() / 5));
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

    public final void addOverlayViews() {
        int i = 0;
        while (i < this.stickerViews.size()) {
            this.stickerContainer.addView(this.stickerViews.get(i));
            i++;
        }
    }

    /**
     * Gives the effect panel the current photo and crop params, then shows it.
     */
    public void openEffectPanel() {
        this.effectFragment.updateBitmap(this.currentBitmap, this.colorController);
        setPipEffectFragmentVisible(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK. A cancelled result passes every check and does nothing.
        if (requestCode == 2311 && resultCode == -1) {
            return;
        }
        if (requestCode == 9 && resultCode == -1) {
            // Request 9 comes from the cut button. The picked image is loaded, then the cut screen
            // opens with its path, EXIF rotation and from = -2, answering with request 10.
            int orientation = getImageRotation(data.getData());
            FilterManager picker = new FilterManager(this);
            picker.setLoadListener(new FilterManager.LoadListener() {
                @Override
                public void onImageLoaded() {
                    Intent cutIntent = new Intent(FrameEditorActivity.this.getApplicationContext(), CutActivity.class);
                    cutIntent.putExtra("path", picker.imagePath);
                    cutIntent.putExtra("orientationImage", orientation);
                    cutIntent.putExtra("from", -2);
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
            // Request 10: the cut result is read from temp.png in the app's files and added as a
            // type-3 sticker. A read error is only logged.
            try (InputStream in = openFileInput("temp.png")) {
                android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeStream(in);
                EditorItem item = new EditorItem();
                item.setBitmap(bitmap);
                item.setType(3);
                addSticker(item, 0);
                this.currentSticker.refresh();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }
        if (requestCode == 1 && resultCode == -1) {
            // Request 1 comes from the gallery entry of the pattern list, where filterManager was
            // set up.
            this.filterManager.handleResult(data, 1);
        }
    }

    /**
     * Back closes the innermost open thing. With the decoration hidden, the first open sticker
     * sub-panel closes. With edits pending, a sub-panel closes or else the edits are dropped.
     * Otherwise a visible tool fragment handles it, then text input, the effect panel, the tool
     * page and a selected text sticker, and finally the discard dialog.
     */
    @Override
    public void onBackPressed() {
        if (!this.decorationVisible) {
            // A hidden decoration never keeps edits pending.
            this.hasChanges = false;
            if (this.stickerPanelOpen) {
                if (this.overlayTool != null) {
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
            this.editorView.finishEditing();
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
                discardEdits();
            }
        } else {
            // The helpers are recreated if missing, because the checks below call them.
            if (this.blurEditView == null) {
                this.blurEditView = new StickerSelectListener();
            }
            if (this.textStickerHelper == null) {
                this.textStickerHelper = new TextStickerHelper();
            }
            // Let the open tool fragment handle the back press first
            if (this.adjustController != null && this.adjustController.isVisible()) {
                this.adjustController.handleBack();
                return;
            }
            if (this.motionFragment != null && this.motionFragment.isVisible()) {
                this.motionFragment.handleBack();
                return;
            }
            if (this.pipFragment != null && this.pipFragment.isVisible()) {
                this.pipFragment.handleBack();
                return;
            }
            if (this.glitchFragment != null && this.glitchFragment.isVisible()) {
                this.glitchFragment.handleBack();
                return;
            }
            if (this.effectBlurFragment != null && this.effectBlurFragment.isVisible()) {
                this.effectBlurFragment.handleBack();
                return;
            }
            if (this.adjustmentManager != null && this.adjustmentManager.isVisible()) {
                this.adjustmentManager.handleBack();
                return;
            }
            if (this.blurController != null && this.blurController.isVisible()) {
                this.blurController.handleBack();
                return;
            }
            if (this.brushesFragment != null && this.brushesFragment.isVisible()) {
                this.brushesFragment.handleBack();
                return;
            }
            if (this.textStickerHelper != null && this.textStickerHelper.handleBack(this.hostActivity)) {
                return;
            }
            // The effect panel may take back itself; when it does not, the panel is hidden.
            if (this.effectFragment != null && this.effectFragment.isVisible()) {
                if (!this.effectFragment.handleBack()) {
                    this.setPipEffectFragmentVisible(false);
                }
            } else if (this.toolFlipper.getDisplayedChild() != 8) {
                this.showToolPage(8);
                this.selectedButtonId = -1;
            } else {
                if (this.textStickerHelper != null && this.textStickerHelper.closeTextInput(this.hostActivity)) {
                    return;
                }
                if (this.blurEditView != null && this.blurEditView.handleBack()) {
                    return;
                }
                if (this.textStickerHelper != null) {
                    FrameLayout container = this.stickerContainer;
                    if (container != null && TextStickerHelper.hasSelectedSticker(container)) {
                        // With a text sticker selected, back only hides the option bar and stays
                        // on the screen.
                        if (this.bottomPanel2.getVisibility() == View.VISIBLE) {
                            this.bottomPanel2.setVisibility(View.GONE);
                        }
                        return;
                    }
                }
                confirmDiscard();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // A window feature must be requested before setContentView, or Android throws, so these
        // calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(bundle);
        setContentView(R.layout.activity_frame);
        // 140 dp in pixels, the part of the screen height kept free of the canvas in
        // updateViewSize.
        this.zoomScale = getResources().getDisplayMetrics().density * 140.0f;
        ((TextView) findViewById(R.id.textEraserSticker)).setTypeface(h4.AppFonts.getInstance().typeface);
        this.mainRelativeLayout = (RelativeLayout) findViewById(R.id.ll_sticker_edit_motion_blur);
        this.blurLayout = (LinearLayout) findViewById(R.id.ll_sticker_edit_blur);
        this.adjustPanel = (RelativeLayout) findViewById(R.id.ll_sticker_edit_focal_zoom);
        this.motionDistanceSeek = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_distance);
        this.motionDistanceSeek.setOnSeekBarChangeListener(this.seekBarListener);
        this.motionAngleSeek = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_angle);
        this.motionAngleSeek.setOnSeekBarChangeListener(this.seekBarListener);
        this.blendSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_horizontal);
        this.blendSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.dispersionSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_vertical);
        this.dispersionSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.blurSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_blur);
        this.blurSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        ImageView cancelButton = (ImageButton) findViewById(R.id.button_cancel_pip_image);
        ImageView saveButton = (ImageButton) findViewById(R.id.button_save_pip_image);
        ThemeColors colors = MainActivity.appBarSettings;
        cancelButton.setColorFilter(colors.getIconColor());
        saveButton.setColorFilter(colors.getIconColor());
        this.adjustLayout = (LinearLayout) findViewById(R.id.ll_sticker_hair_color);
        findViewById(R.id.button_pip).setVisibility(View.GONE);
        this.previewImage = (ImageView) findViewById(R.id.back_frame);
        this.previewImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FrameEditorActivity.this.isAnimating = true;
                FrameEditorActivity.forwardLayerList(FrameEditorActivity.this, FrameEditorActivity.getLayerList(FrameEditorActivity.this), true);
            }
        });
        this.cropController = new CropController(this);
        // The intent must carry extras; every read below assumes a bundle.
        BaseBundle extras = getIntent().getExtras();
        String string = extras.getString("selectedImagePath");
        this.orientationImage = extras.getInt("orientationImage");
        this.currentMode = extras.getInt("MAX_SIZE");
        try {
            // Decodes at most MAX_SIZE and turns the photo by the EXIF orientation. A failure
            // leaves currentBitmap null, which the check below handles.
            this.currentBitmap = imaging.ImageUtils.decodeOriented(imaging.ImageUtils.decodeScaled(string, this.currentMode), this.orientationImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.previewBitmap = this.currentBitmap;
        this.currentIndex = extras.getInt("fromFrame", 0);
        if (this.currentIndex != 0) {
            findViewById(R.id.button_pip).setVisibility(View.GONE);
        }
        this.decorationVisible = true;
        findViewById(R.id.divider2).setVisibility(View.GONE);
        Bitmap bitmap = this.currentBitmap;
        // Every later step needs a decoded bitmap. Without one the user gets a long, centred toast
        // and the activity finishes; setup stops here.
        if (bitmap == null) {
            Toast toast = Toast.makeText(this.appContext, getString(R.string.save_image_lib_loading_error_message), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            finish();
            return;
        }
        setOriginalBitmap(bitmap);
        WindowManager windowManager = getWindowManager();
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        this.viewWidth = point.x;
        this.viewHeight = point.y;
        // Tall screens lose some height to the system bars
        if (this.viewHeight > 2100) {
            // Example: a 2340 px tall screen leaves 2165 px.
            this.viewHeight -= 175;
        }
        this.canvasLayout = (RelativeLayout) findViewById(R.id.layout_pip_main);
        // The canvas reads currentBitmap and viewWidth when built, so it comes only after both are
        // set.
        this.editorView = new EditCanvasView(this);
        // The canvas stays centred in its layout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.canvasLayout.addView(this.editorView, layoutParams);
        this.toolFlipper = (ViewFlipper) findViewById(R.id.pip_view_flipper);
        this.slideInLeft = AnimationUtils.loadAnimation(this, R.anim.slide_right_to_left_for_start);
        this.slideOutLeft = AnimationUtils.loadAnimation(this, R.anim.slide_right_to_left_for_exit);
        this.slideInRight = AnimationUtils.loadAnimation(this, R.anim.slide_left_to_right_for_start);
        this.slideOutRight = AnimationUtils.loadAnimation(this, R.anim.slide_left_to_right_for_exit);
        // frameTool must exist before any tool result reaches setBlurEraserBitmap or applyMatrix,
        // which call it.
        showStyleFragment();
        initStickerEditViews();
        // The pattern list starts on the cut folders, with the no-pattern entry first.
        setupPatternList(collectLayers(), true);
        this.stickerContainer = findViewById(R.id.sticker_view_container);
        this.stickerContainer.bringToFront();
        // From here on, each view added to stickerContainer gets the touch-up hook of
        // HierarchyListener.
        this.stickerContainer.setOnHierarchyChangeListener(new HierarchyListener());
        this.canvasContainer = findViewById(R.id.watermark_view_container);
        this.canvasContainer.bringToFront();

        List<EditorItem> overlays = common.FrameStore.overlays;
        LinearLayoutManager linearLayoutManager;
        if (overlays != null && overlays.size() > 0) {
            findViewById(R.id.button_frame_overlay).setVisibility(View.VISIBLE);
            this.adjustmentHelper = new CropManager(overlays, this, R.layout.item_overlay_pattern);
            this.adjustmentHelper.setSelectionEnabled(false);
            this.adjustmentHelper.setShowBorder(true);
            this.adjustmentHelper.setOnItemClickListener(new CropManager.OnItemClickListener() {
                @Override
                public void onItemClick(EditorItem item, int i) {
                    // Only a new position sets that overlay on the frame tool and redraws;
                    // clicking the selected one again does nothing.
                    if (FrameEditorActivity.getCropHelper(FrameEditorActivity.this).getSelectedPosition() != i) {
                        FrameEditorActivity.getPreviewRenderer(FrameEditorActivity.this).setOverlay(true, item.source);
                        FrameEditorActivity.getPreviewRenderer(FrameEditorActivity.this).refresh();
                        FrameEditorActivity.getCropHelper(FrameEditorActivity.this).setSelectedPosition(i);
                    }
                }
            });
            linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rcv_frame_overlay_list);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(this.adjustmentHelper);
            SeekBar seekBar = (SeekBar) findViewById(R.id.skb_frame_overlay_transparent);
            imaging.ImageUtils.styleSeekBar(this, seekBar);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                // Overlay alpha is applied only when the finger lifts.
                public void onStopTrackingTouch(SeekBar seekBar) {
                    FrameEditorActivity.getPreviewRenderer(FrameEditorActivity.this).setOverlayAlpha(seekBar.getProgress());
                }
            });
        } else {
            linearLayoutManager = null;
        }
        this.addTextWaterMarkView = findViewById(R.id.addTextWaterMarkView);
        LinearLayoutManager watermarkLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        View noneButton = findViewById(R.id.imvNone);
        this.watermarkPanel = findViewById(R.id.watermarkView);
        RecyclerView watermarkRecycler = (RecyclerView) findViewById(R.id.recyclerView_Watermark);
        watermarkRecycler.setLayoutManager(watermarkLayoutManager);

        // Watermark choices. The adapter starts on position 0, and a click redraws the overlay
        // with the chosen one.
        final List<EditorItem> watermarkList = watermark.WatermarkLoader.load(this.hostActivity);
        this.stickerList = watermarkList;

        final watermark.WatermarkAdapter watermarkAdapter = new watermark.WatermarkAdapter(watermarkList, this, R.layout.item_watermark);
        watermarkAdapter.setSelectionEnabled(true);
        watermarkAdapter.setShowLock(false);
        watermarkAdapter.setShowDownload(false);
        watermarkAdapter.setSelectedPosition(0);
        watermarkAdapter.setOnItemClickListener(new CropManager.OnItemClickListener() {
            @Override
            public void onItemClick(EditorItem item, int index) {
                watermarkAdapter.setSelectedPosition(index);
                FrameEditorActivity.accessStickerEditController(FrameEditorActivity.this).refresh();
            }
        });

        watermarkRecycler.setAdapter(watermarkAdapter);
        watermarkRecycler.setItemAnimator(new DefaultItemAnimator());
        // Builds the first watermark overlay on the fitted canvas.
        applyPattern();

        FrameEditorActivity activity = this;

        noneButton.setOnClickListener(view -> {
            activity.handleWatermarkClick(watermarkAdapter, view);
        });

        LinearLayoutManager cartoonLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        this.seekBarPip = (SeekBar) findViewById(R.id.cartoon_filter_transparent);
        final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.cartoon_seek_bar_view);
        RecyclerView cartoonRecycler = (RecyclerView) findViewById(R.id.recyclerView_cartoon);
        cartoonRecycler.setLayoutManager(cartoonLayoutManager);
        cartoonRecycler.setHasFixedSize(true);
        final List<EditorItem> cartoonItems = new ArrayList<>();
        final ArrayList cartoonEffects = cartoon.CartoonLoader.loadEffects();
        final cartoon.CartoonAdapter cartoonAdapter = new cartoon.CartoonAdapter(cartoonItems, this, R.layout.item_cartoon);
        // The cartoon previews are loaded off the UI thread and handed to the list on it
        new Thread(new Runnable() {
            public void run() {
                List<EditorItem> loaded = cartoon.CartoonLoader.load(FrameEditorActivity.this.hostActivity);
                FrameEditorActivity.this.runOnUiThread(() -> {
                    cartoonItems.addAll(loaded);
                    cartoonAdapter.setItems(cartoonItems);
                    cartoonAdapter.notifyDataSetChanged();
                });
            }
        }).start();
        cartoonAdapter.setSelectionEnabled(false);
        cartoonAdapter.setShowLock(false);
        cartoonAdapter.setShowDownload(false);
        cartoonAdapter.setSelectedPosition(0);
        cartoonAdapter.setOnItemClickListener(new CropManager.OnItemClickListener() {
            @Override
            public void onItemClick(EditorItem item, int i) {
                // Position 0 means no cartoon effect: the bar hides, the running task is cancelled
                // and the plain photo is drawn again.
                if (i == 0) {
                    linearLayout.setVisibility(View.GONE);
                    cartoonAdapter.setSelectedPosition(i);
                    if (FrameEditorActivity.getOverlayController(FrameEditorActivity.this) != null && FrameEditorActivity.this.currentBitmap != null) {
                        FrameEditorActivity.getOverlayController(FrameEditorActivity.this).cancel(true);
                        FrameEditorActivity.this.altBitmap = FrameEditorActivity.this.currentBitmap;
                        FrameEditorActivity.this.editorView.invalidate();
                    }
                    return;
                }
                // Each effect has its own bar range, and the bar starts at a third of it. Example:
                // item 1 has max 80, so progress 26 and level 26/10 = 2.
                setSeekBarMax(FrameEditorActivity.this.seekBarPip, i);
                if (FrameEditorActivity.this.currentBitmap != null) {
                    if (linearLayout.getVisibility() == View.GONE) {
                        linearLayout.animate().translationY(0.0f).alpha(1.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                            public void onAnimationEnd(Animator animator) {
                                super.onAnimationEnd(animator);
                                linearLayout.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    cartoonAdapter.setSelectedPosition(i);
                }
                // setProgress with the value the bar already shows fires no callback. So when the
                // stored slot equals the new default, the bar moves one step further to start the
                // effect.
                int max = FrameEditorActivity.this.seekBarPip.getMax() / 3;
                FrameEditorActivity.this.seekBarPip.setProgress(max);
                if (FrameEditorActivity.getCurrentSlot(FrameEditorActivity.this) == max) {
                    FrameEditorActivity.this.seekBarPip.setProgress(max + 1);
                }
                FrameEditorActivity.setCurrentSlot(FrameEditorActivity.this, max);
            }

            // Positions outside 1..20 keep the previous maximum.
            public final void setSeekBarMax(SeekBar seekBar2, int i) {
                switch (i) {
                    case 1:
                        seekBar2.setMax(80);
                        return;
                    case 2:
                    case 3:
                    case 11:
                        seekBar2.setMax(90);
                        return;
                    case 4:
                    case 15:
                        seekBar2.setMax(300);
                        return;
                    case 5:
                    case 6:
                        seekBar2.setMax(200);
                        return;
                    case 7:
                        seekBar2.setMax(28);
                        return;
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                        seekBar2.setMax(100);
                        return;
                    case 13:
                        seekBar2.setMax(50);
                        return;
                    default:
                        return;
                }
            }
        });
        cartoonRecycler.setAdapter(cartoonAdapter);
        cartoonRecycler.setItemAnimator(new DefaultItemAnimator());
        this.seekBarPip.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar2, int i, boolean z) {
                // Changes made in code (fromUser false) start the effect at once; drags start it
                // only on release, below. Each start cancels the running task first, and the level
                // passed is progress/10.
                int progress = seekBar2.getProgress() / 10;
                if (!z) {
                    if (FrameEditorActivity.getOverlayController(FrameEditorActivity.this) == null) {
                        // The effect is the one at the adapter's selected position in
                        // cartoonEffects.
                        FrameEditorActivity.setOverlayController(FrameEditorActivity.this, new ProcessTask((FilterEffect) cartoonEffects.get(cartoonAdapter.getSelectedPosition()), null).execute(progress));
                        return;
                    }
                    try {
                        FrameEditorActivity.getOverlayController(FrameEditorActivity.this).cancel(true);
                        FrameEditorActivity.setOverlayController(FrameEditorActivity.this, new ProcessTask((FilterEffect) cartoonEffects.get(cartoonAdapter.getSelectedPosition()), null).execute(progress));
                    } catch (Exception e) {
                        FrameEditorActivity.getOverlayController(FrameEditorActivity.this).cancel(true);
                        FrameEditorActivity.getOverlayController(FrameEditorActivity.this).release();
                    }
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar2) {
            }

            // A drag starts the effect once, at the level where the finger lifted.
            public void onStopTrackingTouch(SeekBar seekBar2) {
                int progress = seekBar2.getProgress() / 10;
                if (FrameEditorActivity.getOverlayController(FrameEditorActivity.this) == null) {
                    FrameEditorActivity.setOverlayController(FrameEditorActivity.this, new ProcessTask((FilterEffect) cartoonEffects.get(cartoonAdapter.getSelectedPosition()), null).execute(progress));
                    return;
                }
                FrameEditorActivity.getOverlayController(FrameEditorActivity.this).cancel(true);
                FrameEditorActivity.setOverlayController(FrameEditorActivity.this, new ProcessTask((FilterEffect) cartoonEffects.get(cartoonAdapter.getSelectedPosition()), null).execute(progress));
            }
        });

        FrameLayout shopSheet = (FrameLayout) findViewById(R.id.fml_sticker_shop_container);
        ViewGroup.LayoutParams sheetParams = shopSheet.getLayoutParams();
        // Sheet height comes from ScreenUtil.
        sheetParams.height = common.ScreenUtil.getSheetHeight();
        sheetParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        shopSheet.setLayoutParams(sheetParams);

        this.toolFlipper.bringToFront();
        findViewById(R.id.rlt_pip_decoration_line).bringToFront();
        this.toolBar = findViewById(R.id.pip_footer);

        FrameLayout header = findViewById(R.id.pip_header);
        header.bringToFront();
        ThemeColors headerColors = MainActivity.appBarSettings;
        header.setBackground(headerColors.getHeaderBackground());

        findViewById(R.id.rlt_collage_decoration).bringToFront();
        findViewById(this.stickerIndex).bringToFront();

        // Both helpers are restored from the saved state only when the activity is being
        // recreated.
        this.textStickerHelper = new TextStickerHelper();
        this.blurEditView = new StickerSelectListener();
        if (bundle != null) {
            TextStickerHelper helper = this.textStickerHelper;
            if (helper != null) {
                helper.restore(this.hostActivity, this.stickerContainer, this.stickerIndex);
            }
            StickerSelectListener selectListener = this.blurEditView;
            if (selectListener != null) {
                selectListener.restore(this.hostActivity, this.stickerContainer);
            }
        }

        this.brushContainer = (LinearLayout) findViewById(R.id.ll_frame_transparent_photo);
        this.hintView = (TextView) findViewById(R.id.txt_frame_transparent_frame);
        // The foreground, background and pip blur bars share seekBarListener. The pip blur bar's
        // id matches no branch, so it changes nothing.
        SeekBar seekBar2 = (SeekBar) findViewById(R.id.skb_pip_foreground);
        seekBar2.setOnSeekBarChangeListener(this.seekBarListener);
        imaging.ImageUtils.styleSeekBar(this, seekBar2);
        SeekBar seekBar3 = (SeekBar) findViewById(R.id.skb_pip_background);
        seekBar3.setOnSeekBarChangeListener(this.seekBarListener);
        imaging.ImageUtils.styleSeekBar(this, seekBar3);
        SeekBar seekBar4 = (SeekBar) findViewById(R.id.pip_blur_seek_bar);
        seekBar4.setOnSeekBarChangeListener(this.seekBarListener);
        imaging.ImageUtils.styleSeekBar(this, seekBar4);
        this.infoText = (TextView) findViewById(R.id.pip_blur_text_view);
        TextView textView = (TextView) findViewById(R.id.textView_header);
        textView.setTextColor(headerColors.getIconColor());
        textView.setTypeface(Typeface.createFromAsset(this.appContext.getAssets(), "fonts/PoppinsMedium.ttf"));
        textView.setText(headerColors.getHeaderTitle());
        // Crop params shared with the effect panel by crop, rotate and flip.
        this.colorController = new CropParams();
        showShopFragment();
        showFullEffectFragment();
        // Picks the starting tool. A selectedSticker extra wins, and its value _default_overlay
        // opens the overlay page at selectedStickerPos. Next come OpenTab 1, 2, 3 or 5, and
        // otherwise selectedFrameType.
        int openTab = extras.getInt("OpenTab", -1);
        String selectedStickerName = extras.getString("selectedSticker", null);
        if (selectedStickerName != null && !selectedStickerName.equals("")) {
            if (selectedStickerName.equals("_default_overlay")) {
                showToolPage(0);
                if (this.adjustmentHelper != null) {
                    int selectedStickerPos = extras.getInt("selectedStickerPos", -1);
                    if (selectedStickerPos >= 0 && overlays != null && overlays.size() > selectedStickerPos) {
                        EditorItem item = overlays.get(selectedStickerPos);
                        this.frameTool.setOverlay(true, item.source);
                        this.frameTool.refresh();
                        this.adjustmentHelper.setSelectedPosition(selectedStickerPos);
                        if (linearLayoutManager != null) {
                            linearLayoutManager.scrollToPosition(selectedStickerPos);
                        }
                    }
                }
            } else {
                openStickerTool();
            }
        } else if (openTab == 1) {
            findViewById(R.id.button_pip_motion).setVisibility(View.VISIBLE);
            openMotionPanel();
        } else if (openTab == 2) {
            findViewById(R.id.button_pip_pip).setVisibility(View.VISIBLE);
            openPipFragment();
        } else if (openTab == 3) {
            showStickerPicker();
        } else if (openTab == 5) {
            selectWatermarkTool();
        } else {
            int selectedFrameType = extras.getInt("selectedFrameType", -1);
            extras.getString("selectedPackFrame", (String) null);
            // Frame type 0 installs the frame resource, opens the frame page and adds temp.png
            // from the app's files as a sticker.
            if (selectedFrameType == 0) {
                selectFrame(extras.getInt("selectedFrameRes", 0));
                openFramePanel();
                if (selectedFrameType == 1) {
                    this.frameTypeCode = -1;
                } else if (selectedFrameType == 0) {
                    this.frameTypeCode = -2;
                }
                try (InputStream in = openFileInput("temp.png")) {
                    Bitmap stickerBitmap = BitmapFactory.decodeStream(in);
                    EditorItem item = new EditorItem();
                    item.setBitmap(stickerBitmap);
                    item.setType(3);
                    addSticker(item, 0);
                    this.currentSticker.refresh();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (selectedFrameType == 2) {
                openFramePanel();
            } else if (selectedFrameType == -2) {
                showToolPage(8);
                showEmptyFrame(true);
            } else {
                selectFrame(6);
                openFrameList();
            }
        }
        if (extras.getInt("ShowButton", -1) == 1) {
            findViewById(R.id.button_pip_brushes).setVisibility(View.VISIBLE);
        }
        if (common.FrameStore.selected == null) {
            showEmptyFrame(true);
        }
        tracking.Tracker.init(this);
        // Must run after currentBitmap is set, since its thread hands that bitmap to gpuFilter.
        initColorPicker();
        // Final button set: blur, pip, dispersion, motion, brushes and the pip button are hidden
        // whatever the extras asked for, and cartoon and glitch are shown.
        findViewById(R.id.button_pip_blur).setVisibility(View.GONE);
        findViewById(R.id.button_pip_pip).setVisibility(View.GONE);
        findViewById(R.id.button_pip_dispersion).setVisibility(View.GONE);
        findViewById(R.id.button_pip_motion).setVisibility(View.GONE);
        findViewById(R.id.button_pip_cartoon).setVisibility(View.VISIBLE);
        findViewById(R.id.button_pip_brushes).setVisibility(View.GONE);
        findViewById(R.id.button_pip_glitch).setVisibility(View.VISIBLE);
        findViewById(R.id.button_pip).setVisibility(View.GONE);
    }

    /**
     * Hooks every view added to stickerContainer. When a touch on it ends, its item gets the
     * current image matrix, which updateImageMatrix later composes with. Children must be
     * DecorateViews.
     */
    public class HierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewRemoved(View view, View child) {
        }

        @Override
        public void onChildViewAdded(View view, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.TouchUpListener() {
                @Override
                public void onTouchUp(DecorateItem item) {
                    item.applyMatrix(FrameEditorActivity.this.getImageMatrix());
                }
            });
        }
    }

    /**
     * Recycles the frame mask, the frame, the photo and the colour layer. altBitmap is left alone,
     * since several paths make it the same object as currentBitmap.
     */
    @Override
    public void onDestroy() {
        if (originalBitmap != null) {
            originalBitmap.recycle();
        }
        originalBitmap = null;
        if (baseBitmap != null) {
            baseBitmap.recycle();
        }
        baseBitmap = null;
        if (currentBitmap != null) {
            currentBitmap.recycle();
        }
        currentBitmap = null;
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
        }
        super.onDestroy();
    }

    /**
     * Buttons of the sticker option bar and its sub-panels. Openers hide the option bar and show
     * their panel, and done buttons reverse that. The motion blur and focal zoom done buttons
     * share the setVisibility at the end.
     */
    public void onEditStickerBtnClick(View v) {
        View view;
        switch (v.getId()) {
            case R.id.apply_skew:
                setStickerPanelVisible(true);
                return;
            case R.id.btn_eraser_redo:
                this.eraserTool.redo();
                return;
            case R.id.btn_eraser_sticker_done:
                setEraserPanelVisible(true);
                return;
            case R.id.btn_eraser_undo:
                this.eraserTool.undo();
                return;
            case R.id.btn_frame_hair_color:
                openAdjustMode();
                return;
            case R.id.btn_frame_hair_color_back:
                exitAdjustMode();
                return;
            case R.id.btn_sticker_blur:
                openBlurMode();
                return;
            case R.id.btn_sticker_eraser:
                openEraseMode();
                return;
            case R.id.btn_sticker_skew:
                openStickerEditMode();
                return;
            case R.id.btn_sticker_transparent:
                openAlphaMode();
                return;
            case R.id.btn_transparent_sticker_done:
                showMainPanel();
                return;
            case R.id.resetSkew:
                this.overlayTool.reset();
                return;
            case R.id.btn_sticker_motion_blur:
                // This swaps the sticker toolbar for the
                // motion blur panel.
                this.bottomPanel2.setVisibility(View.GONE);
                this.mainRelativeLayout.setVisibility(View.VISIBLE);
                SeekBar seekBar = this.motionDistanceSeek;
                StickerView stickerView = this.activeSticker;
                // Seeds both bars from the sticker's motion blur; the * 1.0f leaves the values as
                // they are.
                seekBar.setProgress((int) (stickerView.getMotionBlurDistance() * 1.0f));
                this.motionDistanceSeek.setMax(100);
                this.motionAngleSeek.setProgress((int) (stickerView.getMotionBlurAngle() * 1.0f));
                this.motionAngleSeek.setMax(100);
                return;
            case R.id.btn_motion_blur_sticker_done:
                this.bottomPanel2.setVisibility(View.VISIBLE);
                view = this.mainRelativeLayout;
                break;
            case R.id.btn_sticker_focal_zoom:
                this.bottomPanel2.setVisibility(View.GONE);
                this.adjustPanel.setVisibility(View.VISIBLE);
                this.blendSeekBar.setProgress(this.activeSticker.getFocalZoomHorizontal());
                this.dispersionSeekBar.setProgress(this.activeSticker.getFocalZoomVertical());
                return;
            case R.id.btn_focal_zoom_sticker_done:
                this.bottomPanel2.setVisibility(View.VISIBLE);
                view = this.adjustPanel;
                break;
            case R.id.btn_blur_sticker_done:
                refreshPipState();
                return;
            default:
                return;
        }
        // Hides the panel chosen by the done button above.
        view.setVisibility(View.GONE);
    }

    /**
     * Bakes the image stickers into a new photo. It renders the canvas and stickers on a worker
     * thread, then clears the container, puts back the text views set aside by
     * removeStickerViews2, and installs the render as currentBitmap, which refits the canvas.
     */
    public class BlurEraserTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... params) {
            return FrameEditorActivity.this.editorView.renderBitmap();
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Removing every view drops the baked stickers; only the saved text views return.
            FrameEditorActivity.this.stickerContainer.removeAllViews();
            FrameEditorActivity.setTransformCallback(FrameEditorActivity.this, null);
            if (!FrameEditorActivity.getStickerList(FrameEditorActivity.this).isEmpty()) {
                FrameEditorActivity.refreshStickers(FrameEditorActivity.this);
            }
            FrameEditorActivity.this.editorView.setBlurEraserBitmap(result);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Recreates helpers and container references if they are missing, then restores the text
     * stickers from the bundle into the container named by stickerIndex.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (this.textStickerHelper == null) {
            this.textStickerHelper = new TextStickerHelper();
        }
        if (this.blurEditView == null) {
            this.blurEditView = new StickerSelectListener();
        }
        if (this.stickerContainer == null) {
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.sticker_view_container);
            this.stickerContainer = frameLayout;
            frameLayout.bringToFront();
        }
        if (this.canvasContainer == null) {
            FrameLayout frameLayout2 = (FrameLayout) findViewById(R.id.watermark_view_container);
            this.canvasContainer = frameLayout2;
            frameLayout2.bringToFront();
        }
        if (this.textStickerHelper != null) {
            this.textStickerHelper.restoreState(this.hostActivity, savedInstanceState, this.stickerContainer, this.stickerIndex, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Text stickers are written into the bundle before the super call saves the rest.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        TextStickerHelper textStickerHelper = this.textStickerHelper;
        if (textStickerHelper != null) {
            textStickerHelper.saveState(outState, this.stickerContainer, null);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * A cartoon effect still running is cancelled when the screen stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (this.backgroundTask != null) {
            this.backgroundTask.cancel(true);
        }
    }

    /**
     * Opens or reuses the fragment tagged blur_fragment. A new one gets blurBitmapListener and the
     * given bitmap. In eraser_sticker mode it edits the selected sticker at the canvas offset
     * instead, and its result replaces the current sticker's bitmap. A reused one gets
     * blurBitmapListener and picks altBitmap or currentBitmap itself, ignoring both bitmaps passed
     * in.
     */
    public void showBlurFragment(String editMode, Bitmap bitmap, Bitmap roundBlurBitmap) {
        ((FrameLayout) findViewById(R.id.blur_fragment_container)).bringToFront();
        BlurController blurFragment = (BlurController) getSupportFragmentManager().findFragmentByTag("blur_fragment");
        this.blurController = blurFragment;
        if (blurFragment == null) {
            this.blurController = BlurController.newInstance(editMode);
            this.blurController.setListener(this.blurBitmapListener);
            if (editMode.equalsIgnoreCase("eraser_sticker")) {
                this.blurController.setSticker(this.activeSticker);
                this.blurController.setOffset(this.editorView.getOffsetX(), this.editorView.getOffsetY());
                this.blurController.setListener(new BlurController.Listener() {
                    @Override
                    public void onApply(Bitmap bitmap) {
                        FrameEditorActivity.setTextMode(FrameEditorActivity.this, false);
                        StickerView stickerView = FrameEditorActivity.getTransformCallback(FrameEditorActivity.this);
                        stickerView.setBitmapSticker(bitmap);
                        FrameEditorActivity.getBlurController(FrameEditorActivity.this).setBitmap(null);
                        FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getBlurController(FrameEditorActivity.this)).commitAllowingStateLoss();
                    }

                    @Override
                    public void onDismiss() {
                        FrameEditorActivity.getBlurController(FrameEditorActivity.this).setBitmap(null);
                        FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getBlurController(FrameEditorActivity.this)).commitAllowingStateLoss();
                    }
                });
            }
            if (roundBlurBitmap != null) {
                this.blurController.setSecondaryBitmap(roundBlurBitmap);
            }
            // Set the bitmap to the fragment
            this.blurController.setBitmap(bitmap);
            getSupportFragmentManager().beginTransaction().add(R.id.blur_fragment_container, this.blurController, "blur_fragment").commit();
            return;
        }
        blurFragment.setListener(this.blurBitmapListener);
        if (this.altBitmap == null || this.altBitmap.isRecycled()) {
            this.blurController.setBitmap(this.currentBitmap);
            return;
        }
        int i = this.activeMode;
        if (i == 0 || i == 2) {
            this.blurController.setBitmap(this.altBitmap);
        } else {
            this.blurController.setBitmap(this.currentBitmap);
        }
    }

    /**
     * Opens a chooser for any image; the result returns to onActivityResult with the given request
     * code. Without a picker app, a short toast shows.
     */
    public void pickImageFromGallery(int requestCode) {
        Intent i = new Intent();
        i.setType("image/*");
        i.setAction("android.intent.action.GET_CONTENT");
        try {
            startActivityForResult(Intent.createChooser(i, "Select Picture"), requestCode);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same pattern as the other tools, with the tag brushes_fragment; the result comes back
     * through brushesListener.
     */
    public final void showBrushesFragment() {
        FrameLayout fragmentBrushes = (FrameLayout) findViewById(R.id.pip_brushes_fragment_container);
        fragmentBrushes.bringToFront();

        this.brushesFragment = (BrushesFragment) getSupportFragmentManager().findFragmentByTag("brushes_fragment");
        if (this.brushesFragment == null) {
            this.brushesFragment = BrushesFragment.newInstance();
            this.brushesFragment.setListener(this.brushesListener);

            if (this.altBitmap != null && !this.altBitmap.isRecycled()) {
                // modes 0 and 2 work on the edited bitmap
                int i = this.activeMode;
                if (i == 0 || i == 2) {
                    this.brushesFragment.setBitmap(this.altBitmap);
                } else {
                    this.brushesFragment.setBitmap(this.currentBitmap);
                }
            } else {
                this.brushesFragment.setBitmap(this.currentBitmap);
            }

            getSupportFragmentManager().beginTransaction().add(R.id.pip_brushes_fragment_container, this.brushesFragment, "brushes_fragment").commit();
        } else {
            this.brushesFragment.setListener(this.brushesListener);

            if (this.altBitmap != null && !this.altBitmap.isRecycled()) {
                // modes 0 and 2 work on the edited bitmap
                int i = this.activeMode;
                if (i == 0 || i == 2) {
                    this.brushesFragment.setBitmap(this.altBitmap);
                } else {
                    this.brushesFragment.setBitmap(this.currentBitmap);
                }
            } else {
                this.brushesFragment.setBitmap(this.currentBitmap);
            }
        }
    }

    /**
     * Restores the footer, bakes the stickers only when keep is true, and resets the header. The
     * bake runs on AsyncTask, so the header is reset before the new bitmap arrives.
     */
    public final void commitEdits(boolean keep) {
        showToolBar();
        if (keep) {
            new BlurEraserTask().execute(new Void[0]);
        }
        exitStickerMode();
    }

    /**
     * Crop tool on the drawn bitmap. A new fragment also gets the intent extras, and the result
     * comes back through cropListener.
     */
    public void showCropFragment() {
        FrameLayout cropPanel = (FrameLayout) findViewById(R.id.crop_fragment_container);
        cropPanel.bringToFront();

        this.adjustController = (CropFragment) getSupportFragmentManager().findFragmentByTag("crop_fragment");
        if (this.adjustController == null) {
            this.adjustController = new CropFragment();
            this.adjustController.setListener(this.cropListener);

            if (this.altBitmap != null && !this.altBitmap.isRecycled()) {
                // modes 0 and 2 work on the edited bitmap
                int i = this.activeMode;
                if (i == 0 || i == 2) {
                    this.adjustController.setBitmap(this.altBitmap);
                } else {
                    this.adjustController.setBitmap(this.currentBitmap);
                }
            } else {
                this.adjustController.setBitmap(this.currentBitmap);
            }

            this.adjustController.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.crop_fragment_container, this.adjustController, "crop_fragment").commit();
        } else {
            this.adjustController.setListener(this.cropListener);

            if (this.altBitmap != null && !this.altBitmap.isRecycled()) {
                // modes 0 and 2 work on the edited bitmap
                int i = this.activeMode;
                if (i == 0 || i == 2) {
                    this.adjustController.setBitmap(this.altBitmap);
                } else {
                    this.adjustController.setBitmap(this.currentBitmap);
                }
            } else {
                this.adjustController.setBitmap(this.currentBitmap);
            }
        }
    }

    /**
     * Rebuilds the pattern adapter for pathList, and sends clicks to onPhotoPicked. The fall-down
     * layout animation is set only while isAnimating is false, that is for a folder's contents.
     */
    public final void setupPatternList(List<EditorItem> pathList, boolean addNoFilter) {
        this.adjustToolbar = (LinearLayout) findViewById(R.id.pattern_container);

        // The list must be mutable, since add(0, ...) changes the caller's list and moves every
        // folder down by one.
        if (addNoFilter) {
            EditorItem noFilterPattern = new EditorItem(R.drawable.no_pattern);
            pathList.add(0, noFilterPattern);
        }

        this.cropManager = new CropManager(pathList, this, R.layout.item_overlay_pattern);
        this.cropManager.setSelectionEnabled(false);
        this.cropManager.setShowBorder(true);
        this.cropManager.setOnItemClickListener(new CropManager.OnItemClickListener() {
            @Override
            public void onItemClick(EditorItem overlayPathItem, int index) {
                FrameEditorActivity.forwardLayerAction(FrameEditorActivity.this, overlayPathItem, index);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.appContext);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);

        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);

        this.patternRecycler = (RecyclerView) findViewById(R.id.recyclerView_pattern);
        this.patternRecycler.setLayoutManager(layoutManager);
        if (!this.isAnimating) {
            this.patternRecycler.setLayoutAnimation(animationController);
        }
        this.patternRecycler.setAdapter(this.cropManager);
        this.patternRecycler.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Same bitmap choice as the other tools, for a new fragment and a reused one alike.
     */
    public final void showDispersionFragment() {
        // Opens the dispersion tool, which returns its result through adjustListener.
        FrameLayout fragmentDispersion = (FrameLayout) findViewById(R.id.pip_dispersion_fragment_container);
        fragmentDispersion.bringToFront();

        this.adjustmentManager = (DispersionFragment) getSupportFragmentManager().findFragmentByTag("dispersion_fragment");
        if (this.adjustmentManager == null) {
            this.adjustmentManager = new DispersionFragment();
            this.adjustmentManager.setListener(this.adjustListener);
            this.adjustmentManager.setBitmap(this.altBitmap != null && !this.altBitmap.isRecycled()
                    && (this.activeMode == 0 || this.activeMode == 2) ? this.altBitmap : this.currentBitmap);
            this.adjustmentManager.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction().add(R.id.pip_dispersion_fragment_container, this.adjustmentManager, "dispersion_fragment").commit();
        } else {
            this.adjustmentManager.setListener(this.adjustListener);

            if (this.altBitmap != null && !this.altBitmap.isRecycled()) {
                // modes 0 and 2 work on the edited bitmap
                int i = this.activeMode;
                if (i == 0 || i == 2) {
                    this.adjustmentManager.setBitmap(this.altBitmap);
                } else {
                    this.adjustmentManager.setBitmap(this.currentBitmap);
                }
            } else {
                this.adjustmentManager.setBitmap(this.currentBitmap);
            }

            // A reused fragment that was hidden is shown again here.
            if (this.adjustmentManager.isHidden())
                getSupportFragmentManager().beginTransaction().show(this.adjustmentManager).commit();
        }
    }

    /** Maps a 0..100 progress value linearly onto the range start..end. */
    public float interpolate(int progress, float start, float end) {
        // Example: progress 25 between 0 and 80 gives 80 * 25 / 100 + 0 = 20. Progress outside
        // 0..100 extrapolates past the ends.
        return (end - start) * progress / 100.0f + start;
    }

    /**
     * Same pattern as the other tools, with the tag effect_blur_fragment in
     * motion_fragment_container; the result comes back through effectBlurListener.
     */
    public final void showEffectBlurFragment() {
        FrameLayout fragmentEffectBlur = (FrameLayout) findViewById(R.id.motion_fragment_container);
        fragmentEffectBlur.bringToFront();

        this.effectBlurFragment = (ToolState) getSupportFragmentManager().findFragmentByTag("effect_blur_fragment");
        if (this.effectBlurFragment == null) {
            this.effectBlurFragment = ToolState.newInstance();
            this.effectBlurFragment.setListener(this.effectBlurListener);

            if (this.altBitmap != null && !this.altBitmap.isRecycled()) {
                // modes 0 and 2 work on the edited bitmap
                int i = this.activeMode;
                if (i == 0 || i == 2) {
                    this.effectBlurFragment.setBitmap(this.altBitmap);
                } else {
                    this.effectBlurFragment.setBitmap(this.currentBitmap);
                }
            } else {
                this.effectBlurFragment.setBitmap(this.currentBitmap);
            }

            this.effectBlurFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.motion_fragment_container, this.effectBlurFragment, "effect_blur_fragment").commit();
        } else {
            this.effectBlurFragment.setListener(this.effectBlurListener);

            if (this.altBitmap != null && !this.altBitmap.isRecycled()) {
                // modes 0 and 2 work on the edited bitmap
                int i = this.activeMode;
                if (i == 0 || i == 2) {
                    this.effectBlurFragment.setBitmap(this.altBitmap);
                } else {
                    this.effectBlurFragment.setBitmap(this.currentBitmap);
                }
            } else {
                this.effectBlurFragment.setBitmap(this.currentBitmap);
            }
        }
    }

    /**
     * Removes the image stickers and keeps the text stickers.
     */
    public final void removeStickerViews() {
        int count = this.stickerContainer.getChildCount();
        List<View> tempList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View view = this.stickerContainer.getChildAt(i);
            if (view instanceof StickerView) {
                tempList.add(view);
            }
        }
        // The stickers are collected first and removed after, because removing while indexing
        // would shift later children and skip some.
        for (int j = 0; j < tempList.size(); j++) {
            View child = tempList.get(j);
            this.stickerContainer.removeView(child);
        }
    }

    /** Instantiates the frame/style fragment. */
    public final void showStyleFragment() {
        // Created once. It gets currentBitmap here; later tool results reach it through
        // setBlurEraserBitmap and applyMatrix. Both its preview and its commit replace altBitmap
        // and redraw the canvas.
        if (frameTool == null) {
            frameTool = new FrameTool();
            frameTool.setBitmap(this.currentBitmap);
            frameTool.setPreviewEnabled(true);
            frameTool.setHostActivity(this);
            frameTool.setListener(new FrameTool.PreviewListener() {
                @Override
                public void onBitmapUpdated(Bitmap bitmap) {
                    altBitmap = bitmap;
                    editorView.postInvalidate();
                }

                @Override
                public void onBitmapCommitted(Bitmap bitmap) {
                    altBitmap = bitmap;
                    editorView.postInvalidate();
                }
            });
        }
    }

    /**
     * Resets every footer button's text to the theme colour; some callers then tint the chosen one
     * with the accent colour.
     */
    public void tintFooterButtons() {
        FlexboxLayout footerBar = (FlexboxLayout) findViewById(R.id.pip_footer);
        for (int i = 0; i < footerBar.getChildCount(); i++) {
            View view = footerBar.getChildAt(i);
            if (view instanceof Button) {
                ((Button) view).setTextColor(MainActivity.appBarSettings.getTextColor());
            }
        }
    }

    /**
     * Shows the filter presets panel.
     */
    public void showFullEffectFragment() {
        // Added hidden at start. A fragment found by tag after recreation only gets the current
        // photo. Apply replaces both photo stages, hides the panel and redraws; progress goes to
        // lastSelected. Errors from the fragment transactions are swallowed.
        if (this.effectFragment == null) {
            this.effectFragment = (EditorPanel) getSupportFragmentManager().findFragmentByTag("FULL_FRAGMENT");
            if (this.effectFragment == null) {
                this.effectFragment = new EditorPanel();
                this.effectFragment.setArguments(getIntent().getExtras());

                // set the bitmap.
                this.effectFragment.setBitmap(this.currentBitmap);
                try {
                    getSupportFragmentManager().beginTransaction().add(R.id.pip_effect_fragment_container, this.effectFragment, "FULL_FRAGMENT").commit();
                } catch (Exception e) {
                }
            } else {
                this.effectFragment.updateBitmap(this.currentBitmap, this.colorController);
            }

            try {
                getSupportFragmentManager().beginTransaction().hide(this.effectFragment).commit();
            } catch (Exception e) {
            }

            this.effectFragment.setListener(new EditorPanel.ResultListener() {
                @Override
                public void onApply(Bitmap editorResult, CropParams filterParameter) {
                    FrameEditorActivity.applyOriginalBitmap(FrameEditorActivity.this, editorResult);
                    FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().hide(FrameEditorActivity.getStickerFragment(FrameEditorActivity.this)).commit();
                    FrameEditorActivity.this.editorView.postInvalidate();
                }

                @Override
                public void onProgress(int newProgress) {
                    FrameEditorActivity.setLastSelected(FrameEditorActivity.this, newProgress);
                }

                @Override
                public void onCancel() {
                    FrameEditorActivity.this.setPipEffectFragmentVisible(false);
                    FrameEditorActivity.this.editorView.postInvalidate();
                }
            });
            findViewById(R.id.pip_effect_fragment_container).bringToFront();
        }
    }

    /**
     * Picks the bitmap for the watermark overlay: currentBitmap without a frame, otherwise the
     * pattern list item at frameIndex, decoded from its resource. A missing adapter leaves the old
     * overlay in place.
     */
    public final void applyPattern() {
        int activeTool = this.frameIndex;
        Bitmap bitmap;
        if (activeTool == -1) {
            bitmap = this.currentBitmap;
        } else {
            CropManager cropManager = this.cropManager;
            if (cropManager == null || activeTool < 0) {
                return;
            }
            EditorItem item = cropManager.getItem(activeTool);
            bitmap = BitmapFactory.decodeResource(getResources(), item.resId);
        }
        resetCropView(bitmap);
    }

    /**
     * Same pattern as the other tools, with the tag motion_fragment; the result comes back through
     * filterBitmapListener.
     */
    public final void openMotionPanel() {

        FrameLayout frMaotion = findViewById(R.id.motion_fragment_container);
        frMaotion.bringToFront();
        motionFragment = (MotionFragment) getSupportFragmentManager().findFragmentByTag("motion_fragment");
        if (motionFragment == null) {
            motionFragment = MotionFragment.newInstance();
            motionFragment.setListener(filterBitmapListener);
            if (altBitmap != null && !altBitmap.isRecycled()) {
                if (activeMode == 0 || activeMode == 2) {
                    motionFragment.setBitmap(altBitmap);
                } else {
                    motionFragment.setBitmap(currentBitmap);
                }
            } else {
                motionFragment.setBitmap(currentBitmap);
            }
            motionFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.motion_fragment_container, motionFragment, "motion_fragment")
                    .commit();
        } else {
            motionFragment.setListener(filterBitmapListener);
            if (altBitmap != null && !altBitmap.isRecycled()) {
                if (activeMode == 0 || activeMode == 2) {
                    motionFragment.setBitmap(altBitmap);
                } else {
                    motionFragment.setBitmap(currentBitmap);
                }
            } else {
                motionFragment.setBitmap(currentBitmap);
            }
        }
    }

    /**
     * Replaces the watermark overlay with one that fits the canvas. It sits at the canvas offset,
     * spans the displayed width baseScale * bitmapWidth and keeps the old overlay's active state;
     * tapping it toggles the watermark panel.
     */
    public final void resetCropView(Bitmap bitmap) {
        boolean wasActive = bannerController != null && bannerController.isActive();
        if (bannerController != null) {
            canvasContainer.removeView(bannerController);
            bannerController = null;
        }
        bannerController = new CropOverlayView(hostActivity, bitmap,
                editorView.offsetX,
                editorView.offsetY,
                EditCanvasView.displayWidthOf(editorView), wasActive, () -> FrameEditorActivity.this.toggleWatermarkPanel());
        canvasContainer.addView(bannerController);
        bannerController.invalidate();
    }

    /**
     * Creates and adds the shop fragment only when neither the field nor the fragment manager
     * already has one.
     */
    public void showShopFragment() {
        if (shopFragment == null) {
            shopFragment = (ShopFragment) getSupportFragmentManager().findFragmentByTag("ShopFragmentTab");
            if (shopFragment == null) {
                shopFragment = new ShopFragment();
                shopFragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fml_sticker_shop_container, shopFragment, "ShopFragmentTab")
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * Runs SaveImageTask; key is the action SaveImageTask takes after the file is written.
     */
    public void applyEffect(int key) {
        SaveImageTask task = new SaveImageTask();
        task.execute(key);
    }

    /**
     * Recolours a sticker bitmap with ColorTable.colors[index-1]. A layer filled with that colour
     * is blended over it on gpuImage, and the brightness is then raised by 50. Index 0 returns the
     * bitmap unchanged. Example: index 3 uses the table's third colour.
     */
    public Bitmap applyColorFilter(Bitmap bm, int colorFilter) {
        if (colorFilter == 0) {
            return bm;
        }
        int color = ColorTable.colors[colorFilter - 1];
        gpuImage.setImage(bm);
        cachedBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cachedBitmap);
        TwoInputFilter blendFilter = new filters.BlendFilter();
        blendFilter.setBitmap(cachedBitmap);
        gpuImage.setFilter(blendFilter);
        canvas.drawColor(color);
        bm = gpuImage.getBitmapWithFilterApplied().copy(Bitmap.Config.ARGB_8888, true);
        bm = bm.copy(Bitmap.Config.ARGB_8888, true);
        Filter filter = new Filter();
        filter.addSubFilter(new BrightnessSubFilter(50));
        return filter.processFilter(bm.copy(Bitmap.Config.ARGB_8888, true));
    }

    /**
     * Returns the saved path to the caller with result code 123 and closes, unless MainActivity is
     * in share mode.
     */
    public void finishWithPath(String jsonPath) {
        if (!MainActivity.isShareMode) {
            setResult(123, new Intent().putExtra("path", jsonPath));
            finish();
        }
    }

    /**
     * Asks before leaving; confirming finishes the activity without saving.
     */
    public final void confirmDiscard() {
        DialogHelper.show(FrameEditorActivity.this, null, getString(R.string.discard_unsave_change),
                getString(R.string.discard), true, true,
                (dialog, which) -> FrameEditorActivity.this.finish());
    }

    /**
     * Moves the text stickers out of the container into stickerViews, in order, so the render that
     * follows bakes only the image stickers.
     */
    public final void removeStickerViews2() {
        stickerViews.clear();
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof TextStickerView) {
                stickerViews.add(child);
            }
        }

        for (int i1 = 0; i1 < stickerViews.size(); i1++) {
            View child1 = stickerViews.get(i1);
            for (int j = 0; j < stickerContainer.getChildCount(); j++) {
                View child2 = stickerContainer.getChildAt(j);

                if (child1 == child2) {

                    stickerContainer.removeView(child1);

                }
            }
        }
    }
    /**
     * Draws the photo, clipped by the frame mask when a frame is set, and turns touches into pans,
     * pinches and rotations of the activity's imageMatrix. It also renders the whole composition
     * at output size for saving and baking. The fit values set by fitToView feed saveToFile and
     * renderBitmap, so those must run after a fit.
     */
    public class EditCanvasView extends View {

        /**
         * Pans on scroll, moving imageMatrix against the scroll distance.
         */
        public class GestureListener extends GestureDetector.SimpleOnGestureListener {
            public GestureListener() {}

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                return super.onDoubleTap(event);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // onScroll distances are the old position minus the new one, hence the minus
                // signs.
                FrameEditorActivity.this.imageMatrix.postTranslate(-distanceX, -distanceY);
                EditCanvasView.refreshBoundsOf(EditCanvasView.this);
                EditCanvasView.this.invalidate();
                return true;
            }
        }
        /**
         * Screen height left for the photo after padding, header and footer; set by fitToView.
         */
        public float availableHeight;
        /**
         * Scale that fits the photo without a frame. Multiplied by bitmapWidth, it gives the width
         * handed to the watermark overlay.
         */
        public float baseScale;
        public float baseOffsetY;
        public float baseOffsetX;
        public float lastTouchX;
        public float lastTouchY;
        /**
         * Top-left corner on screen of the fitted frame, or of the photo when there is no frame.
         */
        public float offsetX;
        public float offsetY;
        /**
         * viewHeight minus zoomScale, set by updateViewSize.
         */
        public float fitHeight;
        /**
         * Equals viewWidth after updateViewSize; it is the width the photo is fitted into.
         */
        public float matrixRows;
        public float fitScale;
        /**
         * Passed to SizeUtils.getOutputSize to choose the render's longer side.
         */
        public int maxSize = 1280;
        public RectF imageBounds = new RectF();
        public RectF bitmapBounds = new RectF();
        /**
         * -1 while no finger drives the pan.
         */
        public int activePointerId = -1;
        /**
         * The mask's rectangle on screen; a touch that starts outside it does not pan.
         */
        public RectF cropBounds = new RectF();
        public float minScale = 0.05F;
        /**
         * Flags 3 mean anti-alias plus bitmap filtering. Its alpha is the photo opacity, and the
         * frame is drawn with it too.
         */
        public Paint bitmapPaint = new Paint(3);
        /**
         * Uses SRC_IN, set in the constructor, so the photo keeps only the pixels where the mask
         * layer has alpha.
         */
        public Paint maskPaint = new Paint(3);
        public float[] maskCenter = new float[2];
        public RectF layerBounds = new RectF();
        public boolean touchOutside = true;
        public float[] matrixValues = new float[9];
        /**
         * Draws the mask; its alpha comes from the background bar.
         */
        public Paint layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public float[] imageCenterPoints = new float[2];
        public PointF imageCenter = new PointF();
        public Path firstGuideMapped = new Path();
        public Path secondGuideMapped = new Path();
        public boolean showGuides = false;
        public RectF cropRect = new RectF();
        /**
         * Gesture angle at the last rotation applied; it goes back to 0 when a finger lifts.
         */
        public float lastRotation = 0.0F;
        /**
         * Degrees within which the image holds at a right angle, or shows the guides near one.
         */
        public float snapThreshold = 4.0F;
        /**
         * Placement that resetMatrix returns to, saved by snapshotMatrix.
         */
        public Matrix initialMatrix = new Matrix();
        /**
         * Turns the rotation gesture into rotations of imageMatrix about the photo's centre.
         */
        public RotationDetector.OnRotationListener rotationListener = new RotationDetector.OnRotationListener() {
            @Override
            public void onRotation(RotationDetector detector) {
                float angle = detector.getAngle();
                float current = getRotationAngle(FrameEditorActivity.this.imageMatrix);
                // Hold the image while it sits on a right angle and the gesture barely moved
                if (current == 0.0F || current == 90.0F || current == 180.0F || current == -180.0F || current == -90.0F) {
                    // Example: at 90 degrees with lastRotation 10, an angle of 12 differs by 2 and
                    // the image holds. Once the gesture reaches 14, the whole 4 degrees are
                    // applied at once.
                    if (Math.abs(lastRotation - angle) < snapThreshold) {
                        showGuides = true;
                        return;
                    }
                }
                // Show the guide lines when the resulting angle is close to a right angle
                float resulting = current - lastRotation + angle;
                showGuides = false;
                if (Math.abs(resulting) < snapThreshold) {
                    showGuides = true;
                }
                if (Math.abs(90.0F - resulting) < snapThreshold) {
                    showGuides = true;
                }
                if (Math.abs(180.0F - resulting) < snapThreshold) {
                    showGuides = true;
                }
                if (Math.abs(-180.0F - resulting) < snapThreshold) {
                    showGuides = true;
                }
                if (Math.abs(-90.0F - resulting) < snapThreshold) {
                    showGuides = true;
                }
                PointF center = getCenterOfImage();
                // Rotating by lastRotation minus angle applies only the change since the last
                // applied step.
                FrameEditorActivity.this.imageMatrix.postRotate(lastRotation - angle, center.x, center.y);
                lastRotation = angle;
                EditCanvasView.this.invalidate();
            }
        };
        public Paint guidePaint = new Paint();
        public int blurRadius = 0;
        /**
         * Net rotation in degrees from the rotate buttons. fitToView sets it to 0, and
         * setScaleMatrix(0) first turns the current sticker by it.
         */
        public int rotationDegrees = 0;
        /**
         * Midpoint of two fingers in pan mode, the pivot of the pinch there.
         */
        public float pivotX = 0.0f;
        public float pivotY = 0.0f;
        public Path verticalGuide = new Path();
        public Path horizontalGuide = new Path();
        public float baseSize;
        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        public float bitmapWidth;
        public float bitmapHeight;
        public RotationDetector rotationDetector;

        public float maxHeight;
        public float displayWidth;
        public float touchStartX;
        public float touchStartY;
        public float downX;
        public float downY;
        public float startScale;
        public int maxImageSize = 1280;
        public RectF tempRect = new RectF();
        public boolean firstDraw = true;
        public Paint maskBitmapPaint = new Paint(3);
        public RectF originalRect = new RectF();
        public int touchMode = 0;
        public int lastPointerCount = 0;
        public float shiftX = 0.0F;
        public float shiftY = 0.0F;
        public Path firstGuide = new Path();
        public Path secondGuide = new Path();
        public float maxWidth;
        public float height;
        public RectF bounds = new RectF();
        public float scaleTolerance = 0.05F;
        public float[] centerBuffer = new float[2];
        public boolean guideVisible = false;
        public int currentFlip = 0;
        public int currentMode = 0;
        public float rotationAngle = 0.0F;
        public float initialScale;
        public float currentScale;
        public RectF maskBounds = new RectF();
        public float degree = 0.0f;
        public float currentAngle;
        public GestureDetector simpleDetector;

        /**
         * Needs currentBitmap: it reads its size, fits the view and builds the dashed guides.
         */
        public EditCanvasView(Context context) {
            super(context);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            baseSize = FrameEditorActivity.this.viewWidth;
            updateViewSize();
            fitToView();
            scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            gestureDetector = new GestureDetector(context, new GestureListener());
            bitmapWidth = FrameEditorActivity.this.currentBitmap.getWidth();
            bitmapHeight = FrameEditorActivity.this.currentBitmap.getHeight();
            rotationDetector = new RotationDetector(rotationListener);
            cropRect.set(0.0F, 0.0F, bitmapWidth, bitmapHeight);
            // Dashed guide lines sized from the view width
            float dashLength = FrameEditorActivity.this.viewWidth / 40.0F;
            float fallbackWidth = 5.0F;
            if (dashLength <= 0.0F) {
                dashLength = 5.0F;
            }
            // Example: a 1080 px wide screen gives dashes and gaps of 27 px, drawn 4.5 px wide.
            float strokeWidth = dashLength / 6.0F;
            float guideStroke = !(strokeWidth <= 0.0F) ? strokeWidth : fallbackWidth;
            guidePaint.setStrokeWidth(guideStroke);
            guidePaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashLength}, 0.0F));
            guidePaint.setStyle(Paint.Style.STROKE);
            buildCrossPath();
        }

        public static float shiftXOf(EditCanvasView view) {
            return view.pivotX;
        }

        public static float shiftYOf(EditCanvasView view) {
            return view.pivotY;
        }

        public static void refreshBoundsOf(EditCanvasView view) {
            view.refreshBounds();
        }

        public static String describeStateOf(EditCanvasView view) {
            return view.saveToFile();
        }

        /**
         * Width at which the photo without a frame is drawn.
         */
        public static float displayWidthOf(EditCanvasView view) {
            return view.baseScale * view.bitmapWidth;
        }

        /**
         * Recomputes the photo's on-screen rectangle and moves the decorations along with the
         * photo.
         */
        public final void refreshBounds() {
            imageBounds.set(0.0F, 0.0F, FrameEditorActivity.this.currentBitmap.getWidth(), FrameEditorActivity.this.currentBitmap.getHeight());
            FrameEditorActivity.this.imageMatrix.mapRect(imageBounds);
            bitmapBounds.set(0.0F, 0.0F, FrameEditorActivity.this.currentBitmap.getWidth(), FrameEditorActivity.this.currentBitmap.getHeight());
            FrameEditorActivity activity = FrameEditorActivity.this;
            activity.updateImageMatrix(activity.getImageMatrix());
        }

        public final void drawLayers(Canvas canvas) {
            FrameEditorActivity activity = FrameEditorActivity.this;
            if (activity.frameIndex != -1) {
                // Draw the image through the mask, then the frame on top
                layerBounds.set(0.0F, 0.0F, activity.viewWidth, activity.viewHeight);
                Bitmap mask = activity.originalBitmap;
                if (mask != null && !mask.isRecycled()) {
                    // The separate layer keeps SRC_IN from reading what is already on the canvas,
                    // so only the mask cuts the photo.
                    int saveLayer = canvas.saveLayer(layerBounds, null, 31);
                    canvas.drawBitmap(activity.originalBitmap, activity.inverseMatrix, layerPaint);
                    Bitmap image = activity.currentBitmap;
                    if (image != null && !image.isRecycled()) {
                        Bitmap alt = activity.altBitmap;
                        Bitmap source;
                        if (alt != null && !alt.isRecycled()) {
                            int mode = activity.activeMode;
                            if (mode == 0 || mode == 2) {
                                source = activity.altBitmap;
                            } else {
                                source = activity.currentBitmap;
                            }
                        } else {
                            source = activity.currentBitmap;
                        }
                        canvas.drawBitmap(source, activity.imageMatrix, maskPaint);
                    }
                    canvas.restoreToCount(saveLayer);
                }
                Bitmap frame = activity.baseBitmap;
                if (frame != null && !frame.isRecycled()) {
                    // The frame is drawn last, over the masked photo.
                    canvas.drawBitmap(activity.baseBitmap, activity.imageMatrix2, bitmapPaint);
                }
            } else {
                Bitmap image = activity.currentBitmap;
                if (image != null && !image.isRecycled()) {
                    Bitmap alt = activity.altBitmap;
                    Bitmap source;
                    if (alt != null && !alt.isRecycled()) {
                        int mode = activity.activeMode;
                        if (mode == 0 || mode == 2) {
                            source = activity.altBitmap;
                        } else {
                            source = activity.currentBitmap;
                        }
                    } else {
                        source = activity.currentBitmap;
                    }
                    canvas.drawBitmap(source, activity.imageMatrix, bitmapPaint);
                }
            }
            // The guides are mapped through imageMatrix, so they turn and move with the photo.
            if (showGuides) {
                verticalGuide.transform(FrameEditorActivity.this.imageMatrix, firstGuideMapped);
                horizontalGuide.transform(FrameEditorActivity.this.imageMatrix, secondGuideMapped);
                canvas.drawPath(firstGuideMapped, guidePaint);
                canvas.drawPath(secondGuideMapped, guidePaint);
            }
        }

        /**
         * Photo centre in screen coordinates; the next call reuses the returned PointF.
         */
        public PointF getCenterOfImage() {
            if (imageCenter == null) {
                imageCenter = new PointF();
            }
            if (imageCenterPoints == null) {
                imageCenterPoints = new float[2];
            }
            float halfHeight = bitmapHeight / 2.0F;
            float[] points = imageCenterPoints;
            points[0] = bitmapWidth / 2.0F;
            points[1] = halfHeight;
            FrameEditorActivity.this.imageMatrix.mapPoints(points);
            imageCenter.set(imageCenterPoints[0], imageCenterPoints[1]);
            return imageCenter;
        }

        /**
         * Mask centre on screen, the pivot for pinch scaling; the next call reuses the returned
         * array.
         */
        public float[] getCenterOfMask() {
            maskCenter[0] = FrameEditorActivity.this.originalBitmap.getWidth() / 2.0F;
            maskCenter[1] = FrameEditorActivity.this.originalBitmap.getHeight() / 2.0F;
            FrameEditorActivity.this.inverseMatrix.mapPoints(maskCenter);
            return maskCenter;
        }

        /**
         * Drops the gesture in progress and hides the snap guides.
         */
        public void clearSelection() {
            activePointerId = -1;
            showGuides = false;
            invalidate();
        }

        /**
         * Ends editing: the gesture is dropped and the current matrix becomes the one resetMatrix
         * returns to.
         */
        public void finishEditing() {
            clearSelection();
            snapshotMatrix();
        }

        public float getOffsetX() {
            return offsetX;
        }

        public float getOffsetY() {
            return offsetY;
        }

        public float getRotationAngle(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            // 57.29577951308232 is 180/π, turning radians into degrees. The result is rounded to a
            // whole degree, so rotationListener compares it with right angles exactly.
            return Math.round(Math.atan2(values[1], values[0]) * 57.29577951308232);
        }

        /**
         * True when the bitmap, scaled to baseSize wide, fits in availableHeight. Example:
         * 2000x1500 with baseSize 1080 becomes 810 high, so true for availableHeight 1500, and
         * fitToView then fits by width.
         */
        public boolean isTallerThanView(Bitmap bitmap) {
            float ratio = baseSize / bitmap.getWidth();
            return availableHeight >= bitmap.getHeight() * ratio;
        }

        public void resetMatrix() {
            FrameEditorActivity.this.imageMatrix.set(initialMatrix);
            refreshBounds();
            invalidate();
        }

        public void applyMatrix(Matrix matrix) {
            Bitmap source = FrameEditorActivity.this.currentBitmap;
            // Bakes the matrix into a new filtered bitmap, so later drawing starts from the
            // transformed pixels with imageMatrix reset by the new view. The canvas and the save
            // (altBitmap), the frame overlay (its renderer) and the cartoon effects (GPUImage)
            // take it too.
            Bitmap transformed = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                    FrameEditorActivity.this.currentBitmap.getHeight(), matrix, true);
            FrameEditorActivity.this.altBitmap = FrameEditorActivity.setCurrentBitmap(FrameEditorActivity.this, transformed);
            FrameEditorActivity.getGpuImage(FrameEditorActivity.this).setImage(transformed);
            FrameEditorActivity.getPreviewRenderer(FrameEditorActivity.this).setBitmap(transformed);
            FrameEditorActivity.getPreviewRenderer(FrameEditorActivity.this).refresh();
            if (FrameEditorActivity.getStickerFragment(FrameEditorActivity.this) != null) {
                FrameEditorActivity.getStickerFragment(FrameEditorActivity.this).setBitmap(FrameEditorActivity.this.currentBitmap);
                // Crop params are applied again only when one of them is not zero.
                if (FrameEditorActivity.getCropParams(FrameEditorActivity.this).horizontalValue != 0
                        || FrameEditorActivity.getCropParams(FrameEditorActivity.this).verticalValue != 0) {
                    FrameEditorActivity.getStickerFragment(FrameEditorActivity.this)
                            .applyCropParams(FrameEditorActivity.getCropParams(FrameEditorActivity.this));
                }
                FrameEditorActivity.getStickerFragment(FrameEditorActivity.this)
                        .refresh(FrameEditorActivity.getLastSelected(FrameEditorActivity.this),
                        FrameEditorActivity.getCropParams(FrameEditorActivity.this));
            }
            // Replace the editor view with a fresh one for the transformed bitmap
            FrameEditorActivity activity = FrameEditorActivity.this;
            // The old view leaves the layout, and a fresh canvas fits the new size from scratch.
            // Code that runs after applyMatrix on this instance, as in setScaleMatrix, acts on the
            // removed view; editorView names the new one.
            activity.canvasLayout.removeView(activity.editorView);
            activity.editorView = activity.new EditCanvasView(activity.hostActivity);
            // Index 0 keeps the canvas beneath the other children of canvasLayout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            activity.editorView.bitmapPaint.setAlpha(FrameEditorActivity.getOpacityValue(activity));
            activity.canvasLayout.addView(activity.editorView, 0, params);
            FrameEditorActivity.refreshEditor(FrameEditorActivity.this);
        }

        /**
         * Renders the image with its stickers, texts and watermark at output size and saves it,
         * as PNG when a paint is translucent and as JPEG otherwise.
         *
         * @return the path of the saved file, or null when it could not be written
         */
        public final String saveToFile() {
            // textWidth is the output's longer side, as SizeUtils returns it.
            int textWidth = f3.SizeUtils.getOutputSize(appContext, maxSize);
            float sX = 0;
            float sY = 0;
            float baseScale = 0f;

            Bitmap outBitmap;
            Canvas compositeCanvas;
            Matrix matrix = new Matrix();
            // Without a frame the photo's own fit gives the scale and the screen origin (sX, sY);
            // with a frame, the frame's fit and offset do.
            if (frameIndex == -1) {
                float w = currentBitmap.getWidth();
                float h = currentBitmap.getHeight();
                float size;
                if (isTallerThanView(currentBitmap)) {
                    size = baseSize / currentBitmap.getWidth();
                    sX = (int) ((viewWidth - matrixRows) / 2);
                } else {
                    size = availableHeight / currentBitmap.getHeight();
                    sX = viewWidth / 2f - (currentBitmap.getWidth() * size) / 2;
                }
                sY = viewHeight / 2f - (currentBitmap.getHeight() * size) / 2;

                int newWidth = (int) (w * size);
                int newHeight = (int) (h * size);
                // Example: a 2000x1500 photo shown at 1080x810 with an output side of 2160 gets
                // baseScale 2 and a 2160x1620 file.
                baseScale = (float) textWidth / Math.max(newHeight, newWidth);
                int lWidth = (int) (newWidth * baseScale);
                int lHeight = (int) (newHeight * baseScale);

                // A size that rounds to zero falls back to the on-screen size.
                outBitmap = Bitmap.createBitmap(lWidth > 0 ? lWidth : newWidth, lHeight > 0 ? lHeight : newHeight, Bitmap.Config.ARGB_8888);
                compositeCanvas = new Canvas(outBitmap);
                matrix.reset();
                // Translating by -sX, -sY and then scaling maps screen coordinates onto the
                // output, so layers and stickers drawn with their screen matrices land in place.
                matrix.postTranslate(-sX, -sY);
                matrix.postScale(baseScale, baseScale);
                compositeCanvas.setMatrix(matrix);
            } else {
                sX = offsetX;
                sY = offsetY;
                float w = baseBitmap.getWidth();
                float h = baseBitmap.getHeight();
                float size;
                if (isTallerThanView(baseBitmap)) {
                    size = Math.min(matrixRows / w, fitHeight / h);
                } else {
                    size = fitScale;
                }
                int newWidth = (int) (w * size);
                int newHeight = (int) (h * size);
                baseScale = (float) textWidth / Math.max(newHeight, newWidth);
                int lWidth = (int) (newWidth * baseScale);
                int lHeight = (int) (newHeight * baseScale);

                outBitmap = Bitmap.createBitmap(lWidth > 0 ? lWidth : newWidth, lHeight > 0 ? lHeight : newHeight, Bitmap.Config.ARGB_8888);
                compositeCanvas = new Canvas(outBitmap);
                matrix.reset();
                matrix.postTranslate(-sX, -sY);
                matrix.postScale(baseScale, baseScale);
                compositeCanvas.setMatrix(matrix);
            }
            drawLayers(compositeCanvas);

            compositeCanvas.save();

            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                Matrix currentTransform = new Matrix();
                View childView = stickerContainer.getChildAt(i);

                if (childView instanceof StickerView) {
                    StickerView sticker = (StickerView) childView;
                    StickerData dataObj = sticker.getData();

                    currentTransform.set(dataObj.getMatrix());
                    currentTransform.postTranslate(-sX, -sY);
                    currentTransform.postScale(baseScale, baseScale);
                    compositeCanvas.setMatrix(currentTransform);
                    Bitmap bitmap = sticker.getSavedStickerBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // Image stickers draw their saved bitmap with their own paint, so their
                        // opacity carries over.
                        compositeCanvas.drawBitmap(bitmap, dataObj.left, dataObj.top, sticker.paint);
                    }
                } else if (childView instanceof TextStickerView) {
                    TextData textObj = ((TextStickerView) childView).getData();
                    // A text with no matrix yet is drawn with the output mapping alone.
                    if (!textObj.isMatrixUnset()) {
                        currentTransform.set(textObj.getMatrix());
                    }

                    currentTransform.postTranslate(-sX, -sY);
                    currentTransform.postScale(baseScale, baseScale);
                    compositeCanvas.setMatrix(currentTransform);
                    TextRenderer.drawText(compositeCanvas, textObj, viewWidth);
                }
            }
            compositeCanvas.restore();

            boolean parentBitmapIsStroke;
            // restore has brought back the output mapping, so the watermark is drawn at its screen
            // position scaled into the file.
            if (accessStickerEditController(FrameEditorActivity.this) != null
                    && !accessStickerEditController(FrameEditorActivity.this).isWaterMarkRemoved()) {
                compositeCanvas.drawText(accessStickerEditController(FrameEditorActivity.this).getWaterMarkText(),
                        accessStickerEditController(FrameEditorActivity.this).getWaterMarkPositionX(),
                        accessStickerEditController(FrameEditorActivity.this).getWaterMarkPositionY(),
                        accessStickerEditController(FrameEditorActivity.this).getWaterMarkTextPaint());
            }
            // PNG keeps transparency when the photo or mask paint is translucent; otherwise the
            // file is JPEG at quality 90.
            if (FrameEditorActivity.this.editorView.bitmapPaint.getAlpha() >= 255 && FrameEditorActivity.this.editorView.layerPaint.getAlpha() >= 255) {
                parentBitmapIsStroke = false;
            } else {
                parentBitmapIsStroke = true;
            }
            OutputStream stream;
            // Up to API 32 the file goes under the external storage root plus the directory
            // string, later under the public Pictures folder; the name is the current time in
            // milliseconds.
            String strImageUri = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2)
                    ? Environment.getExternalStorageDirectory().toString() +
                    FrameEditorActivity.this.getString(R.string.directory) +
                    String.valueOf(System.currentTimeMillis()) + (parentBitmapIsStroke ? ".png" : ".jpg")
                    : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() +
                    FrameEditorActivity.this.getString(R.string.directory) +
                    String.valueOf(System.currentTimeMillis()) + (parentBitmapIsStroke ? ".png" : ".jpg");
            File file = new File(strImageUri);
            file.getParentFile().mkdirs();
            try {
                stream = new FileOutputStream(file);
                if (parentBitmapIsStroke)
                    outBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                else
                    outBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                stream.flush();
                stream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                strImageUri = null;
            } catch (IOException e) {
                e.printStackTrace();
                strImageUri = null;
            }

            // The render is recycled here, so only the file remains.
            outBitmap.recycle();

            return strImageUri;
        }

        /**
         * Renders the image with its stickers and texts at output size, without the watermark.
         */
        public Bitmap renderBitmap() {
            // Same sizing and layering as saveToFile. The caller owns the returned bitmap, which
            // BlurEraserTask installs as the photo.
            int textWidth = f3.SizeUtils.getOutputSize(appContext, maxSize);
            float sX = 0;
            float sY = 0;
            float baseScale = 0f;

            Bitmap outBitmap;
            Canvas compositeCanvas;
            Matrix matrix = new Matrix();
            if (frameIndex == -1) {
                float w = currentBitmap.getWidth();
                float h = currentBitmap.getHeight();
                float size;
                if (isTallerThanView(currentBitmap)) {
                    size = baseSize / currentBitmap.getWidth();
                    sX = (int) ((viewWidth - matrixRows) / 2);
                } else {
                    size = availableHeight / currentBitmap.getHeight();
                    sX = viewWidth / 2f - (currentBitmap.getWidth() * size) / 2;
                }
                sY = viewHeight / 2f - (currentBitmap.getHeight() * size) / 2;

                int newWidth = (int) (w * size);
                int newHeight = (int) (h * size);
                baseScale = (float) textWidth / Math.max(newHeight, newWidth);
                int lWidth = (int) (newWidth * baseScale);
                int lHeight = (int) (newHeight * baseScale);
                outBitmap = Bitmap.createBitmap(lWidth > 0 ? lWidth : newWidth, lHeight > 0 ? lHeight : newHeight, Bitmap.Config.ARGB_8888);
                compositeCanvas = new Canvas(outBitmap);
                matrix.reset();
                matrix.postTranslate(-sX, -sY);
                matrix.postScale(baseScale, baseScale);
                compositeCanvas.setMatrix(matrix);
            } else {
                sX = offsetX;
                sY = offsetY;
                float w = baseBitmap.getWidth();
                float h = baseBitmap.getHeight();
                float size;
                if (isTallerThanView(baseBitmap)) {
                    size = Math.min(matrixRows / w, fitHeight / h);
                } else {
                    size = fitScale;
                }
                int newWidth = (int) (w * size);
                int newHeight = (int) (h * size);
                baseScale = (float) textWidth / Math.max(newHeight, newWidth);
                int lWidth = (int) (newWidth * baseScale);
                int lHeight = (int) (newHeight * baseScale);
                outBitmap = Bitmap.createBitmap(lWidth > 0 ? lWidth : newWidth, lHeight > 0 ? lHeight : newHeight, Bitmap.Config.ARGB_8888);
                compositeCanvas = new Canvas(outBitmap);
                matrix.reset();
                matrix.postTranslate(-sX, -sY);
                matrix.postScale(baseScale, baseScale);
                compositeCanvas.setMatrix(matrix);
            }

            drawLayers(compositeCanvas);
            compositeCanvas.save();

            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                Matrix currentTransform = new Matrix();
                View childView = stickerContainer.getChildAt(i);

                if (childView instanceof StickerView) {
                    StickerView sticker = (StickerView) childView;
                    StickerData dataObj = sticker.getData();

                    currentTransform.set(dataObj.getMatrix());
                    currentTransform.postTranslate(-sX, -sY);
                    currentTransform.postScale(baseScale, baseScale);
                    compositeCanvas.setMatrix(currentTransform);
                    Bitmap bitmap = sticker.getSavedStickerBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        compositeCanvas.drawBitmap(bitmap, dataObj.left, dataObj.top, sticker.paint);
                    }
                } else if (childView instanceof TextStickerView) {
                    TextData textObj = ((TextStickerView) childView).getData();
                    if (!textObj.isMatrixUnset()) {
                        currentTransform.set(textObj.getMatrix());
                    }

                    currentTransform.postTranslate(-sX, -sY);
                    currentTransform.postScale(baseScale, baseScale);
                    compositeCanvas.setMatrix(currentTransform);
                    TextRenderer.drawText(compositeCanvas, textObj, viewWidth);
                }
            }
            compositeCanvas.restore();

            return outBitmap;
        }

        /**
         * Crops the current bitmap to the given rectangle, clamped to the bitmap's size.
         */
        public void cropBitmap(int x1, int y1, int x2, int y2) {
            Bitmap tempBitmap = currentBitmap;
            // Example: (100, 50, 1200, 900) on a 1000x800 bitmap clamps to 1000 and 800, giving a
            // 900x750 crop from (100, 50). An empty or inverted rectangle changes nothing, and the
            // left and top edges are not clamped.
            int x2z = x2 > bitmapWidth ? (int) bitmapWidth : x2;
            int y2z = y2 > bitmapHeight ? (int) bitmapHeight : y2;
            int w = x2z - x1;
            int h = y2z - y1;
            if (w > 0 && h > 0) {
                currentBitmap = Bitmap.createBitmap(tempBitmap, x1, y1, w, h);
                altBitmap = currentBitmap;
                getStickerFragment(FrameEditorActivity.this).setBitmap(currentBitmap);
                if (getCropParams(FrameEditorActivity.this).horizontalValue != 0
                        || getCropParams(FrameEditorActivity.this).verticalValue != 0) {
                    getStickerFragment(FrameEditorActivity.this)
                            .applyCropParams(getCropParams(FrameEditorActivity.this));
                }
                getStickerFragment(FrameEditorActivity.this)
                        .refresh(getLastSelected(FrameEditorActivity.this),
                        getCropParams(FrameEditorActivity.this));
                editorView.bitmapPaint.setAlpha(getOpacityValue(FrameEditorActivity.this));
                // createBitmap of a sub-rectangle may return the source itself, so the old bitmap
                // is recycled only when a new one came back.
                if (tempBitmap != currentBitmap) {
                    tempBitmap.recycle();
                }
                bitmapHeight = currentBitmap.getHeight();
                bitmapWidth = currentBitmap.getWidth();
                cropRect.set(0, 0, bitmapWidth, bitmapHeight);
                updateViewSize();
                buildCrossPath();
                // Refits the canvas to the cropped size.
                setScaleMatrix(0);
            }
        }

        /**
         * Fits the image into the view and rebuilds the image matrices.
         */
        public void fitToView() {
            if (currentBitmap != null) {
                updateViewSize();
                rotationDegrees = 0;
                baseSize = viewWidth;
                float bitmapW = (originalBitmap == null) ? currentBitmap.getWidth() : originalBitmap.getWidth();
                float bitmapH = (originalBitmap == null) ? currentBitmap.getHeight() : originalBitmap.getHeight();
                float currentW = currentBitmap.getWidth();
                float currentH = currentBitmap.getHeight();
                // filter_intensity is the scale at which the photo covers the mask. Example: a
                // 500x800 photo under a 1000x1000 mask gets max(2, 1.25) = 2 and becomes
                // 1000x1600.
                float filter_intensity = Math.max(bitmapW / currentW, bitmapH / currentH);
                // Before the footer is laid out its height reads 0, and the header height stands
                // in for it.
                float heightPx = (accessBottomBarHeight(FrameEditorActivity.this) == 0)
                        ? getResources().getDimension(R.dimen.header_height)
                        : accessBottomBarHeight(FrameEditorActivity.this);
                availableHeight = viewHeight
                        - getResources().getDimension(R.dimen.frame_editor_padding_bitmap)
                        - getResources().getDimension(R.dimen.header_height) - heightPx;
                // With a frame the fit follows the frame bitmap, otherwise the photo.
                boolean isSizeLargery = (baseBitmap == null) ? isTallerThanView(currentBitmap) : isTallerThanView(baseBitmap);
                int fitWidth = (baseBitmap == null) ? currentBitmap.getWidth() : baseBitmap.getWidth();
                int fitHeight = (baseBitmap == null) ? currentBitmap.getHeight() : baseBitmap.getHeight();

                if (isSizeLargery) {
                    fitScale = baseSize / fitWidth;
                    offsetX = (int) ((viewWidth - matrixRows) / 2);
                } else {
                    fitScale = availableHeight / fitHeight;
                    offsetX = viewWidth / 2f - (fitWidth * fitScale) / 2;
                }
                offsetY = viewHeight / 2f - (fitHeight * fitScale) / 2;

                if (frameIndex == -1) {
                    if (imageMatrix == null) {
                        imageMatrix = new Matrix();
                    }
                    imageMatrix.reset();

                    if (isTallerThanView(currentBitmap)) {
                        baseScale = baseSize / currentBitmap.getWidth();
                        baseOffsetX = (int) ((viewWidth - matrixRows) / 2);
                    } else {
                        baseScale = availableHeight / currentBitmap.getHeight();
                        baseOffsetX = viewWidth / 2f - (currentBitmap.getWidth() * baseScale) / 2;
                    }
                    baseOffsetY = viewHeight / 2f - (currentBitmap.getHeight() * baseScale) / 2;
                    imageMatrix.postScale(baseScale, baseScale);
                    imageMatrix.postTranslate(baseOffsetX, baseOffsetY);
                } else {
                    if (imageMatrix == null) {
                        imageMatrix = new Matrix();
                    }
                    imageMatrix.reset();
                    imageMatrix.postScale(filter_intensity, filter_intensity);
                }

                // dx and dy centre the covered photo on the mask. In the example, dx = 0 and dy =
                // -(1600 - 1000)/2 = -300, so 300 mask pixels are cut above and below.
                float dx = -((currentW * filter_intensity) - bitmapW) / 2;
                float dy = -((currentH * filter_intensity) - bitmapH) / 2;
                imageMatrix2 = new Matrix();
                imageMatrix2.reset();
                imageMatrix2.postScale(fitScale, fitScale);
                imageMatrix2.postTranslate(offsetX, offsetY);
                inverseMatrix = new Matrix();
                inverseMatrix.reset();
                inverseMatrix.postScale(fitScale, fitScale);
                // With a frame, imageMatrix becomes the cover scale, then fitScale, then the
                // offset plus the scaled centring shift.
                if (frameIndex != -1) {
                    imageMatrix.postScale(fitScale, fitScale);
                }

                inverseMatrix.postTranslate(offsetX, offsetY);
                if (frameIndex != -1) {
                    imageMatrix.postTranslate(offsetX + dx * fitScale, offsetY + dy * fitScale);
                    // cropBounds becomes the mask's screen rectangle, the area where panning can
                    // start.
                    cropBounds.set(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
                    inverseMatrix.mapRect(cropBounds);
                }
                FrameEditorActivity.this.updateImageMatrix(FrameEditorActivity.this.getImageMatrix());
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            drawLayers(canvas);
        }

        /**
         * Scales a width x height image to cover the matrixRows x fitHeight area and centres it
         * there, starting from offsetX and offsetY. Example: 500x1000 in a 1000x1000 area scales
         * by 2 to 1000x2000 and moves up by 500.
         */
        public void computeFitMatrix(Matrix matrix, float width, float height) {
            matrix.reset();
            float scale = Math.max(this.matrixRows / width, this.fitHeight / height);
            float offsetX = this.offsetX + ((this.matrixRows - (width * scale)) / 2.0f);
            float offsetY = this.offsetY + ((this.fitHeight - (height * scale)) / 2.0f);
            matrix.postScale(scale, scale);
            matrix.postTranslate(offsetX, offsetY);
        }

        /**
         * Guide lines in bitmap coordinates run through the centre and reach a fifth past both
         * edges. Example: for a width of 1000 the horizontal line runs from -200 to 1200.
         */
        public final void buildCrossPath() {
            this.verticalGuide.reset();
            this.horizontalGuide.reset();
            this.verticalGuide.moveTo(this.bitmapWidth / 2.0f, (-this.bitmapHeight) / 5.0f);
            this.verticalGuide.lineTo(this.bitmapWidth / 2.0f, (this.bitmapHeight * 6.0f) / 5.0f);
            this.horizontalGuide.moveTo((-this.bitmapWidth) / 5.0f, this.bitmapHeight / 2.0f);
            this.horizontalGuide.lineTo((this.bitmapWidth * 6.0f) / 5.0f, this.bitmapHeight / 2.0f);
        }

        public void snapshotMatrix() {
            this.initialMatrix.set(FrameEditorActivity.this.imageMatrix);
        }

        /**
         * Also rebuilds the guides, since their length follows the bitmap size.
         */
        public void updateViewSize() {
            this.matrixRows = FrameEditorActivity.this.viewWidth;
            this.fitHeight = FrameEditorActivity.this.viewHeight - FrameEditorActivity.this.zoomScale;
            buildCrossPath();
        }

        @Override // android.view.View
        public boolean onTouchEvent(MotionEvent event) {
            // The scale and scroll detectors see every event first.
            this.scaleDetector.onTouchEvent(event);
            this.gestureDetector.onTouchEvent(event);
            // In pan mode, two fingers only set the pinch pivot; the event is consumed and nothing
            // else runs.
            if (FrameEditorActivity.isTouchToolActive(FrameEditorActivity.this) && FrameEditorActivity.isPanMode(FrameEditorActivity.this)) {
                if (event.getPointerCount() == 2) {
                    this.pivotX = (event.getX(0) + event.getX(1)) / 2.0f;
                    this.pivotY = (event.getY(0) + event.getY(1)) / 2.0f;
                }
                return true;
            }
            this.rotationDetector.onTouchEvent(event);
            int action = event.getAction();
            // Without a frame the view declines the event. Returning false for the down event
            // stops Android from sending this view the rest of the gesture.
            if (FrameEditorActivity.this.frameIndex == -1) {
                return false;
            }
            // Action codes: 0 down, 1 up, 2 move, 3 cancel, 6 pointer up.
            if ((action & 255) != 0) {
                if ((action & 255) != 1) {
                    if ((action & 255) != 2) {
                        if ((action & 255) != 3) {
                            if ((action & 255) == 6) {
                                this.lastRotation = 0.0f;
                                this.showGuides = false;
                                // Bits 8..15 of the action hold the index of the lifted pointer.
                                // If that pointer drove the pan, the other one takes over from its
                                // own position.
                                int pointerIndex = (65280 & action) >> 8;
                                if (event.getPointerId(pointerIndex) == this.activePointerId) {
                                    int newIndex = pointerIndex == 0 ? 1 : 0;
                                    this.lastTouchX = event.getX(newIndex);
                                    this.lastTouchY = event.getY(newIndex);
                                    this.activePointerId = event.getPointerId(newIndex);
                                }
                            }
                        } else {
                            this.activePointerId = -1;
                            this.showGuides = false;
                        }
                    } else {
                        if (this.touchOutside) {
                            return false;
                        }
                        int pointerIndex = event.findPointerIndex(this.activePointerId);
                        float x = event.getX(pointerIndex);
                        float y = event.getY(pointerIndex);
                        // Moves the photo by the finger's step since the last event.
                        FrameEditorActivity.this.imageMatrix.postTranslate(x - this.lastTouchX, y - this.lastTouchY);
                        refreshBounds();
                        this.lastTouchX = x;
                        this.lastTouchY = y;
                        invalidate();
                    }
                } else {
                    this.activePointerId = -1;
                    this.showGuides = false;
                }
            } else {
                float x2 = event.getX();
                float y2 = event.getY();
                this.lastTouchX = x2;
                this.lastTouchY = y2;
                this.activePointerId = event.getPointerId(0);
                // A touch that starts outside the mask rectangle sets touchOutside, and every move
                // of that gesture is then ignored.
                if (x2 < this.cropBounds.left || x2 > this.cropBounds.right || y2 < this.cropBounds.top || y2 > this.cropBounds.bottom) {
                    this.touchOutside = true;
                } else {
                    this.touchOutside = false;
                }
            }
            // Decorations follow the photo after every handled event.
            FrameEditorActivity.this.updateImageMatrix(FrameEditorActivity.this.getImageMatrix());
            postInvalidate();
            return true;
        }

        /**
         * Blurs currentBitmap into altBitmap. A negative radius counts as 0, and an unchanged
         * radius does no work. The result is drawn only while activeMode is 0 or 2.
         */
        public void setBlurBitmap(int radius) {
            if (radius < 0) {
                radius = 0;
            }
            if (this.blurRadius != radius) {
                BlurOptions blurOptions = new BlurOptions();
                blurOptions.width = FrameEditorActivity.this.currentBitmap.getWidth();
                blurOptions.height = FrameEditorActivity.this.currentBitmap.getHeight();
                blurOptions.radius = radius;
                FrameEditorActivity frameEditorActivity = FrameEditorActivity.this;
                frameEditorActivity.altBitmap = BlurHelper.blur(frameEditorActivity.appContext, FrameEditorActivity.this.currentBitmap, blurOptions);
                this.blurRadius = radius;
                postInvalidate();
            }
        }

        /**
         * Installs a tool result as the photo: the frame tool gets it, the sizes are stored and
         * setScaleMatrix(0) refits the canvas.
         */
        public void setBlurEraserBitmap(Bitmap bitmap) {
            FrameEditorActivity.this.currentBitmap = bitmap;
            FrameEditorActivity.getPreviewRenderer(FrameEditorActivity.this).setBitmap(FrameEditorActivity.this.currentBitmap);
            FrameEditorActivity.getPreviewRenderer(FrameEditorActivity.this).refresh();
            this.bitmapHeight = FrameEditorActivity.this.currentBitmap.getHeight();
            this.bitmapWidth = FrameEditorActivity.this.currentBitmap.getWidth();
            setScaleMatrix(0);
        }

        /**
         * Same steps as setBlurEraserBitmap, for the brushes tool.
         */
        public void setBrushesBitmap(Bitmap bitmap) {
            FrameEditorActivity.this.currentBitmap = bitmap;
            FrameEditorActivity.getPreviewRenderer(FrameEditorActivity.this).setBitmap(FrameEditorActivity.this.currentBitmap);
            FrameEditorActivity.getPreviewRenderer(FrameEditorActivity.this).refresh();
            this.bitmapHeight = FrameEditorActivity.this.currentBitmap.getHeight();
            this.bitmapWidth = FrameEditorActivity.this.currentBitmap.getWidth();
            setScaleMatrix(0);
        }

        /**
         * Same steps as setBlurEraserBitmap, for the dispersion tool.
         */
        public void setDispersionBitmap(Bitmap bitmap) {
            FrameEditorActivity.this.currentBitmap = bitmap;
            FrameEditorActivity.getPreviewRenderer(FrameEditorActivity.this).setBitmap(FrameEditorActivity.this.currentBitmap);
            FrameEditorActivity.getPreviewRenderer(FrameEditorActivity.this).refresh();
            this.bitmapHeight = FrameEditorActivity.this.currentBitmap.getHeight();
            this.bitmapWidth = FrameEditorActivity.this.currentBitmap.getWidth();
            setScaleMatrix(0);
        }

        // 0 resets, 1 fits the original bitmap, 2 and 3 rotate, 4 and 5 flip
        public void setScaleMatrix(int mode) {
            Matrix matrix = new Matrix();
            if (mode == 0) {
                // Turns the current sticker by the net rotate-button angle before fitToView clears
                // it.
                if (FrameEditorActivity.getTransformCallback(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getTransformCallback(FrameEditorActivity.this).rotate(this.rotationDegrees);
                }
                fitToView();
                FrameEditorActivity.getEditorController(FrameEditorActivity.this).reset();
            } else if (mode == 1) {
                computeFitMatrix(FrameEditorActivity.this.imageMatrix, FrameEditorActivity.this.originalBitmap.getWidth(), FrameEditorActivity.this.originalBitmap.getHeight());
            } else if (mode == 3) {
                // Rotating the photo by -90 turns the current sticker by +90 to match.
                this.rotationDegrees -= 90;
                matrix.postRotate(-90.0f, FrameEditorActivity.this.currentBitmap.getWidth() / 2.0f, FrameEditorActivity.this.currentBitmap.getHeight() / 2.0f);
                applyMatrix(matrix);
                if (FrameEditorActivity.getTransformCallback(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getTransformCallback(FrameEditorActivity.this).rotate(90.0f);
                }
            } else if (mode == 2) {
                this.rotationDegrees += 90;
                matrix.postRotate(90.0f, FrameEditorActivity.this.currentBitmap.getWidth() / 2.0f, FrameEditorActivity.this.currentBitmap.getHeight() / 2.0f);
                applyMatrix(matrix);
                if (FrameEditorActivity.getTransformCallback(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getTransformCallback(FrameEditorActivity.this).rotate(-90.0f);
                }
            } else if (mode == 4) {
                // Flips about the photo's centre and bakes the flip into a new bitmap; the current
                // sticker is flipped too.
                matrix.postScale(-1.0f, 1.0f, FrameEditorActivity.this.currentBitmap.getWidth() / 2.0f, FrameEditorActivity.this.currentBitmap.getHeight() / 2.0f);
                applyMatrix(matrix);
                if (FrameEditorActivity.getTransformCallback(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getTransformCallback(FrameEditorActivity.this).flip();
                }
            } else if (mode == 5) {
                matrix.postScale(1.0f, -1.0f, FrameEditorActivity.this.currentBitmap.getWidth() / 2.0f, FrameEditorActivity.this.currentBitmap.getHeight() / 2.0f);
                applyMatrix(matrix);
                if (FrameEditorActivity.getTransformCallback(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getTransformCallback(FrameEditorActivity.this).flip();
                }
            }
            FrameEditorActivity.this.updateImageMatrix(FrameEditorActivity.this.getImageMatrix());
            postInvalidate();
        }

        /**
         * Pinch scaling. In pan mode it scales around the two-finger midpoint with no limit;
         * otherwise each step is clamped to 0.1..5 around the mask centre.
         */
        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            public ScaleListener() {
            }

            @Override // android.view.ScaleGestureDetector.SimpleOnScaleGestureListener, android.view.ScaleGestureDetector.OnScaleGestureListener
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                if (FrameEditorActivity.isTouchToolActive(FrameEditorActivity.this) && FrameEditorActivity.isPanMode(FrameEditorActivity.this)) {
                    FrameEditorActivity.this.imageMatrix.postScale(scaleFactor, scaleFactor, EditCanvasView.shiftXOf(EditCanvasView.this), EditCanvasView.shiftYOf(EditCanvasView.this));
                } else if (detector.isInProgress()) {
                    float[] center = EditCanvasView.this.getCenterOfMask();
                    FrameEditorActivity.this.imageMatrix.postScale(Math.max(0.1f, Math.min(scaleFactor, 5.0f)), Math.max(0.1f, Math.min(scaleFactor, 5.0f)), center[0], center[1]);
                } else {
                    float[] center2 = EditCanvasView.this.getCenterOfMask();
                    FrameEditorActivity.this.imageMatrix.postScale(Math.max(0.1f, Math.min(scaleFactor, 5.0f)), Math.max(0.1f, Math.min(scaleFactor, 5.0f)), center2[0], center2[1]);
                }
                EditCanvasView.refreshBoundsOf(EditCanvasView.this);
                EditCanvasView.this.invalidate();
                return true;
            }
        }
    }

    /**
     * Saves while a progress dialog shows, then acts on the action code. finishAction closes the
     * screen, currentTool shares the file with one fixed app package, and saveRequestType stores
     * the path and turns the save button into share.
     */
    public class SaveImageTask extends BaseTask<Object, Object, Object> {
        public ProgressDialog progressDialog;
        public int action = 0;
        public String targetPath = null;

        public SaveImageTask() {
        }

        @Override // v2.BaseTask
        public void onPreExecute() {
            if (this.progressDialog != null) {
                this.progressDialog = null;
            }
            ProgressDialog progressDialog2 = new ProgressDialog(FrameEditorActivity.this.appContext);
            this.progressDialog = progressDialog2;
            progressDialog2.setMessage("Saving image ...");
            this.progressDialog.show();
        }

        @Override // v2.BaseTask
        public Object doInBackground(Object... params) {
            if (params != null) {
                // The first parameter must be an Integer action code.
                this.action = (Integer) params[0];
            }
            // saveToFile gives null when the file could not be written.
            this.targetPath = EditCanvasView.describeStateOf(FrameEditorActivity.this.editorView);
            return null;
        }

        @Override // v2.BaseTask
        public void onPostExecute(Object obj) {
            try {
                if (this.progressDialog != null && this.progressDialog.isShowing()) {
                    this.progressDialog.cancel();
                }
            } catch (Exception ignored) {
            }
            // A picture that could not be written is neither shared nor offered as saved.
            if (this.targetPath == null) {
                Toast.makeText(FrameEditorActivity.this.appContext, R.string.error, Toast.LENGTH_LONG).show();
                return;
            }
            int action = this.action;
            if (action == FrameEditorActivity.this.finishAction) {
                super.onPostExecute(obj);
                FrameEditorActivity.this.finish();
            } else if (action == FrameEditorActivity.this.currentTool) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    // The receiving app gets read access to the shared URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    Uri uri = ImageFileUtils.getFileUri(FrameEditorActivity.this, new File(this.targetPath), false);
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    // Adds the hashtag text resource as the share message.
                    intent.putExtra("android.intent.extra.TEXT", FrameEditorActivity.this.getString(R.string.hashtag_twitter) + " ");
                    // The share is limited to one package. If that app is missing, startActivity
                    // throws, the user gets a long centred toast, and the activity
                    // finishes with the saved path.
                    intent.setPackage("com.instagram.android");
                    FrameEditorActivity.this.startActivity(intent);
                } catch (Exception e) {
                    Toast toast = Toast.makeText(FrameEditorActivity.this.appContext, FrameEditorActivity.this.getString(R.string.no_instagram_app_install), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                    FrameEditorActivity.this.finishWithPath(this.targetPath);
                }
            } else if (action == FrameEditorActivity.this.saveRequestType) {
                // With currentText set, the next save press opens this file.
                FrameEditorActivity.setCurrentText(FrameEditorActivity.this, this.targetPath);
                ((ImageButton) FrameEditorActivity.this.findViewById(R.id.button_save_pip_image)).setImageResource(R.drawable.ic_menu_share);
            }
        }
    }

    /**
     * Applies one cartoon effect at a level. The level is set and the effect installed on
     * gpuFilter in doInBackground, the filtered bitmap becomes altBitmap in onProgressUpdate, and
     * the canvas redraws at the end.
     */
    public class ProcessTask extends BaseTask<Object, Object, Object> {
        public int mode;
        /**
         * Held weakly, so a collected effect ends the task with nothing drawn.
         */
        public final WeakReference<FilterEffect> layerRef;

        /**
         * The second argument is the one every caller passes (null); the task does not read it.
         */
        public ProcessTask(FilterEffect imageLayer, Object unused) {
            this.layerRef = new WeakReference<>(imageLayer);
        }

        @Override // v2.BaseTask
        public void onCancelled() {
            super.onCancelled();
        }

        @Override // v2.BaseTask
        public void onPreExecute() {
            super.onPreExecute();
            // A task that is already cancelled runs onCancelled at once.
            if (isCancelled()) {
                onCancelled();
            }
        }

        @Override // v2.BaseTask
        public Object doInBackground(Object... params) {
            if (params != null) {
                this.mode = (Integer) params[0];
            } else {
                this.mode = 0;
            }
            if (isCancelled()) {
                return null;
            }
            // A cancelled task or a collected effect returns before the filter is touched.
            FilterEffect imageLayer = this.layerRef.get();
            if (imageLayer == null) {
                return null;
            }
            FrameEditorActivity.applyFilterAt(FrameEditorActivity.this, imageLayer, this.mode, false);
            publishProgress();
            return null;
        }

        @Override // v2.BaseTask
        public void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            // The filtered photo replaces altBitmap, which drawLayers shows while activeMode is 0
            // or 2.
            FrameEditorActivity.this.altBitmap = FrameEditorActivity.getGpuImage(FrameEditorActivity.this).getBitmapWithFilterApplied();
        }

        @Override // v2.BaseTask
        public void onPostExecute(Object obj) {
            FrameEditorActivity.this.editorView.invalidate();
        }
    }
}
