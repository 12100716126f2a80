package renviria.dev.photoeditor.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import renviria.cut.paste.photo.editor.R;
import renviria.dev.photoeditor.main.collageFunction.textsticker.TextStickerHelper;
import renviria.dev.photoeditor.widgets.CircleSizePaint;

import com.google.android.flexbox.FlexboxLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adjust.AdjustController;
import adjustment.AdjustmentManager;
import core.BaseTask;
import core.CropParams;
import core.FilterManager;
import crop.CropManager;
import effects.FilterController;
import filters.FilterItem;
import imaging.ImageUtils;
import overlay.CropOverlayView;
import state.ToolState;
import sticker.EditorItem;
import sticker.EditorListener;
import sticker.EraserTool;
import sticker.OverlayTool;
import sticker.StickerHelper;
import sticker.StickerView;
import tools.BlendFragment;
import tools.BlurController;
import tools.BrushFragment;
import tools.BrushesFragment;
import tools.EditorPanel;
import tools.FrameTool;
import tools.MotionFragment;
import tools.ShopFragment;
import util.CropController;
import util.PrefsUtil;

/**
 * Editor screen that hosts the sticker, eraser, blur, crop and filter tools and listens for editor
 * events through EditorListener.
 */
public class FrameEditorActivity extends FragmentActivity implements EditorListener {

    /**
     * Default icons for the bottom tool buttons. Entry i pairs with ROTATE_STEPS[i], so both
     * arrays must keep the same length and order.
     */
    public static final int[] BLUR_MODE_IDS;
    /**
     * Selected-state icons, index-aligned with BLUR_MODE_IDS.
     */
    public static final int[] ROTATE_STEPS;

    public EditorPanel effectFragment;
    public LinearLayout adjustToolbar;
    public BrushesFragment brushesFragment;
    public FilterController filterController;
    public SeekBar blurSeekBar;
    public List<EditorItem> stickerList;
    public EraserTool eraserTool;
    public CropOverlayView cropOverlay;
    public boolean overlayShown;
    public StickerView activeSticker;
    public RelativeLayout adjustPanel;
    public BaseTask backgroundTask;
    public LinearLayout adjustToolsBar;
    public RelativeLayout mainRelativeLayout;
    public SeekBar seekBarPip;
    public SeekBar motionDistanceSeek;
    public int currentSlot;
    public SeekBar motionAngleSeek;
    public SeekBar dispersionSeekBar;
    public SeekBar seekBarEraserSize;
    public SeekBar blendSeekBar;
    public SeekBar hardnessSeekBar;
    public SeekBar alphaSeekBar;
    public TextView sizeCountText;
    public FilterManager filterManager;
    public TextView hardnessCountText;
    public Bitmap originalBitmap;
    public CircleSizePaint brushPreview;
    public jp.co.cyberagent.android.gpuimage.a_2 gpuFilter;
    public ImageButton backEraserButton;
    public int currentIndex;
    public LinearLayout colorPanel;
    public Bitmap currentBitmap;
    public LinearLayout eraserLayout;
    public String[] cutFolders;
    public int viewHeight;
    public LinearLayout controlsLayout;
    public ImageView overlayImageView;
    public ImageButton btnEraser;
    public Bitmap baseBitmap;
    public ImageButton btnRestore;
    public StickerView activeSticker2;
    public Bitmap cachedBitmap;
    public ImageButton btnBrush;
    public Bitmap previewBitmap;
    public OverlayTool overlayTool;
    public View bottomPanel;
    public Bitmap cutoutBitmap;
    public View bottomBar;
    public int eraserMode;
    public CropController cropController;
    public RelativeLayout canvasLayout;
    public Matrix imageMatrix;
    public AdjustController adjustController;
    public Matrix scaleMatrix;
    public Matrix drawMatrix;
    public AdjustmentManager adjustmentManager;
    public jp.co.cyberagent.android.gpuimage.a_2 gpuImage;
    public int currentFilter;
    public TextView infoText;
    public BrushFragment brushFragment;
    public EditCanvasView editorView;
    public int activeStickerIndex;
    public ToolState effectBlurFragment;
    public Animation slideInAnim;
    public Bitmap deleteIconBitmap;
    public Animation slideOutAnim;
    public Bitmap overlayBitmap;
    public BlendFragment blendFragment;
    public Animation fadeInAnim;
    public LinearLayout brushContainer;
    public MotionFragment eraserController;
    public Animation fadeOutAnim;
    public StickerHelper stickerHelper;
    public CropParams cropParams;
    public BlurController blurController;
    public Button[] bottomButtons;
    public LinearLayout toolsPanel;
    public FrameLayout stickerContainer;
    public TextView hintView;
    public ShopFragment shopFragment;
    public FrameLayout canvasContainer;
    public CropManager cropManager;
    public RecyclerView patternRecycler;
    public TextStickerHelper textStickerHelper;
    public FrameLayout editLayer;
    public float zoomScale;
    public FrameLayout pipEditorContainer;
    public ViewFlipper toolFlipper;
    public LinearLayout bottomPanel2;
    public FlexboxLayout bottomToolBar;
    public LinearLayout adjustLayout;
    public RelativeLayout eraserRoot;
    public FrameTool frameTool;
    public LinearLayout alphaPanel;

    public final int modeNone = 0;
    public final int initialSize = 1;
    public final int maxHeight = 2;
    public final int minScale = 3;
    public final int modeBrush = 4;
    public final int maxScale = 6;
    public final int modeSticker = 7;
    public final int baseWidth = 10;
    public final int baseHeight = 11;
    /**
     * activeTool, currentTool and finishAction are mutable, unlike the final mode constants above
     * them.
     */
    public int activeTool = 4;
    public int currentTool = 5;
    public int finishAction = 3;
    public final int defaultSize = -1;
    public final int hiddenState = 8;
    public final String shareKey = "ShopFragmentTab";
    public final int REQUEST_PICK_IMAGE = 2311;
    public int currentMode = 600;
    public FragmentActivity hostActivity = this;
    public Context appContext = this;
    public int activeMode = 2;
    public Matrix savedMatrix = new Matrix();
    public Matrix tempMatrix = new Matrix();
    public int effectIndex = 0;
    public int stickerIndex = 0;
    public int lastSelected = -1;
    public int textFragmentContainerId = R.id.pip_text_view_fragment_container;
    public int selectedPosition = -1;
    public CropManager adjustmentHelper = null;
    public boolean isVisible = true;
    public int opacityValue = 255;
    public boolean adjustMode = false;
    public boolean alphaMode = false;
    public boolean isSizeMode = false;
    public boolean needsRestore = false;
    public boolean hasChanges = false;
    public boolean blurMode = false;
    public boolean decorationVisible = false;

    /**
     * Receives the crop tool's result. Both outcomes dismiss the same fragment; only an applied
     * crop touches the canvas.
     */
    public AdjustController.CropListener cropListener = new AdjustController.CropListener() {
        @Override
        public void onCancelled() {
            getSupportFragmentManager().beginTransaction().p(getLayerManager(FrameEditorActivity.this)).h();
        }

        @Override
        public void onCropApplied(int left, int top, int right, int bottom) {
            // The crop rect is set on the canvas before the fragment goes away, so the refresh
            // below draws the new bounds.
            editorView.setCropRect(left, top, right, bottom);
            // The listener is detached before dismissal so the fragment cannot report into this
            // activity again.
            getLayerManager(FrameEditorActivity.this).setListener(null);
            getSupportFragmentManager().beginTransaction().p(getLayerManager(FrameEditorActivity.this)).h();
            refreshEditor(FrameEditorActivity.this);
        }
    };

    public AdjustmentManager.SelectionListener adjustListener = new AdjustmentManager.SelectionListener() {};

    /**
     * Opacity and blur update live while dragging. All other bars in this listener apply only on
     * release, in onStopTrackingTouch.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (bar.getId() == R.id.seekbar_sticker_opacity) {
                if (getSelectedSticker(FrameEditorActivity.this) != null) {
                    // Progress is passed to setBitmapAlpha unchanged, so the bar's range is the
                    // alpha range.
                    getSelectedSticker(FrameEditorActivity.this).setBitmapAlpha(progress);
                }
            } else if (bar.getId() == R.id.seekbar_sticker_blur
                    && getSelectedSticker(FrameEditorActivity.this) != null) {
                // The converted blur value is truncated to an int, so small differences in
                // progress can give the same radius.
                int blurRadius = (int) ImageUtils.progressToBlur(progress);
                getSelectedSticker(FrameEditorActivity.this).setBlurSticker(blurRadius);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {}

        // Dispatches on the bar id. The background and foreground bars change paint alpha, the
        // motion and focal bars change the selected sticker, and any other id returns without
        // effect.
        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            int id = bar.getId();
            int progress = bar.getProgress();
            Paint paint;
            // Paint.setAlpha takes 0 to 255, so these two bars are expected to use that range.
            if (id == R.id.skb_pip_background) {
                paint = editorView.backgroundPaint;
            } else {
                if (id != R.id.skb_pip_foreground) {
                    if (id != R.id.seekbar_sticker_motion_blur_distance
                            && id != R.id.seekbar_sticker_motion_blur_angle) {
                        // The && binds before ||. The method returns unless the bar is one of the
                        // two focal-zoom bars and a sticker is selected.
                        if (id != R.id.seekbar_sticker_focal_zoom_vertical
                                && id != R.id.seekbar_sticker_focal_zoom_horizontal
                                || getSelectedSticker(FrameEditorActivity.this) == null) {
                            return;
                        }
                        // Both focal-zoom bars are read on every release, so moving one axis
                        // reapplies the current value of the other.
                        getSelectedSticker(FrameEditorActivity.this)
                                .setFocalZoom(getSeekBarFocalZoomVertical(FrameEditorActivity.this).getProgress(),
                                        getSeekBarFocalZoomHorizontal(FrameEditorActivity.this).getProgress());
                        return;
                    }
                    if (getSelectedSticker(FrameEditorActivity.this) != null) {
                        // Dividing by 1.0F only widens to float. Progress 30 becomes 30.0 with no
                        // scaling.
                        float distance = getSeekBarMotionDistance(FrameEditorActivity.this).getProgress() / 1.0F;
                        float angle = getSeekBarMotionAngle(FrameEditorActivity.this).getProgress() / 1.0F;
                        getSelectedSticker(FrameEditorActivity.this).setMotionBlur(distance, angle);
                    }
                    return;
                }
                // Only the foreground value is stored in opacityValue. The background alpha goes
                // to the paint alone.
                setOpacityValue(FrameEditorActivity.this, progress);
                paint = editorView.foregroundPaint;
            }
            paint.setAlpha(progress);
            // postInvalidate queues the redraw instead of drawing synchronously.
            editorView.postInvalidate();
        }
    };

    public int selectedFilter = -1;
    public boolean isActive = true;
    public boolean isEraserMode = true;
    public Map<StickerView, Bitmap> stickerBitmapMap = new HashMap<>();
    public String currentText = "";

    /**
     * Keeps the eraser undo and redo buttons enabled only while the tool reports something to undo
     * or redo.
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

    public StickerView.Listener itemListener = new StickerView.Listener() {
        @Override
        public void onStickerSelected(StickerView stickerView) {
            // The order matters. The filter selection is cleared with -1 and the sticker is
            // recorded before any panel visibility changes.
            setStickerTouched(FrameEditorActivity.this, true);
            showToolPage(hiddenState);
            setLayerIndex(FrameEditorActivity.this, -1);
            setSelectedSticker(FrameEditorActivity.this, stickerView);
            getStickerLayer(FrameEditorActivity.this).setVisibility(View.VISIBLE);
            getSizePanel(FrameEditorActivity.this).setVisibility(View.VISIBLE);
            getEraserRoot(FrameEditorActivity.this).setVisibility(View.GONE);
            getOpacityPanel(FrameEditorActivity.this).setVisibility(View.GONE);
            getBottomToolbar(FrameEditorActivity.this).setVisibility(View.GONE);
            // bringToFront runs after the layer is made visible so it draws above its sibling
            // panels.
            getStickerLayer(FrameEditorActivity.this).bringToFront();
            getPipFooterContainer(FrameEditorActivity.this).setVisibility(View.GONE);
            getStickerPanelLayout(FrameEditorActivity.this).setVisibility(View.GONE);
            blurEraserView(FrameEditorActivity.this).setVisibility(View.GONE);
            applyPipColor(FrameEditorActivity.this);
        }

        @Override
        public void onStickerCreated(Bitmap bitmap, Matrix matrix) {
            // A new sticker shares deleteIconBitmap and overlayBitmap with every other sticker.
            setNewSticker(FrameEditorActivity.this, new StickerView(FrameEditorActivity.this, bitmap, null,
                    deleteIconBitmap, overlayBitmap, "", ""));
            getNewSticker(FrameEditorActivity.this)
                    .setTextAndStickerSelectedListner(StickerHelper.create(stickerContainer));
            getNewSticker(FrameEditorActivity.this)
                    .setStickerViewEditModeListener(getEditModeListener(FrameEditorActivity.this));
            getNewSticker(FrameEditorActivity.this).refresh();
            // postTranslate changes the caller's matrix in place, shifting the new sticker 100 px
            // right of where it was created.
            matrix.postTranslate(100.0F, 0.0F);
            getNewSticker(FrameEditorActivity.this).setMatix(matrix);
            // The sticker is selected before it is added to the container, then its saved bitmap
            // is recorded under that view in stickerBitmapMap.
            selectSticker(getNewSticker(FrameEditorActivity.this));
            stickerContainer.addView(getNewSticker(FrameEditorActivity.this));
            stickerBitmapMap.put(getNewSticker(FrameEditorActivity.this),
                    getNewSticker(FrameEditorActivity.this).getSavedStickerBitmap());
        }

        @Override
        public void onStickerDeselected(StickerView stickerView) {
            setSelectedSticker(FrameEditorActivity.this, null);
            getStickerLayer(FrameEditorActivity.this).setVisibility(View.GONE);
            getSizePanel(FrameEditorActivity.this).setVisibility(View.GONE);
            // The touched flag and the footer are reset only when fadeOutAnimation returns false.
            if (!fadeOutAnimation(FrameEditorActivity.this)) {
                setStickerTouched(FrameEditorActivity.this, false);
                setPipFooterVisible(FrameEditorActivity.this, false);
            }
        }
    };

    public ArrayList<View> viewList = new ArrayList<>();

    /**
     * Applies a MotionFragment result to the canvas, dismisses that fragment and redraws. A cancel
     * only dismisses.
     */
    public MotionFragment.Listener effectBlurListener = new MotionFragment.Listener() {
        @Override
        public void onBitmapApplied(Bitmap resultBitmap) {
            editorView.setBlurEraserBitmap(resultBitmap);
            getSupportFragmentManager().beginTransaction().p(getEraserLayer(FrameEditorActivity.this)).h();
            refreshEditor(FrameEditorActivity.this);
        }

        @Override
        public void onCancelled() {
            getSupportFragmentManager().beginTransaction().p(getEraserLayer(FrameEditorActivity.this)).h();
        }
    };

    public MotionFragment.Listener filterBitmapListener = new MotionFragment.Listener() {
        @Override
        public void onBitmapApplied(Bitmap resultBitmap) {
            editorView.setBlurEraserBitmap(resultBitmap);
            // This listener also detaches itself before dismissal; effectBlurListener does not.
            getEraserController(FrameEditorActivity.this).setListener(null);
            getSupportFragmentManager().beginTransaction().p(getEraserController(FrameEditorActivity.this)).h();
            refreshEditor(FrameEditorActivity.this);
        }

        @Override
        public void onCancelled() {
            getSupportFragmentManager().beginTransaction().p(getEraserController(FrameEditorActivity.this)).h();
        }
    };

    /**
     * After a blur is applied, the eraser layer is also dismissed if it is still active. This path
     * does not call refreshEditor.
     */
    public BlurController.Listener blurBitmapListener = new BlurController.Listener() {
        @Override
        public void onBitmapApplied(Bitmap resultBitmap) {
            editorView.setBlurEraserBitmap(resultBitmap);
            getBlurController(FrameEditorActivity.this).setListener(null);
            getSupportFragmentManager().beginTransaction().p(getBlurController(FrameEditorActivity.this)).h();
            // The null check covers the case where the eraser layer was never opened.
            if (getEraserLayer(FrameEditorActivity.this) != null
                    && getEraserLayer(FrameEditorActivity.this).isActive()) {
                getSupportFragmentManager().beginTransaction().p(getEraserLayer(FrameEditorActivity.this)).h();
            }
        }

        @Override
        public void onCancelled() {
            getSupportFragmentManager().beginTransaction().p(getBlurController(FrameEditorActivity.this)).h();
        }
    };

    public ShopFragment.Listener shopListener = new ShopFragment.Listener() {};

    static {
        // Native filters used by the image processing code
        System.loadLibrary("NativeImageProcessor");
        // Loads the native processing library once, when the class initialises, before any
        // instance can run a native filter.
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
     * The static helpers below take the activity explicitly and read or write its fields. Setters
     * return the value they assign so callers can use them inside expressions.
     */
    public static void applyOriginalBitmap(FrameEditorActivity frameEditor, Bitmap bitmap) {
        frameEditor.setOriginalBitmap(bitmap);
    }

    public static int getActiveStickerIndex(FrameEditorActivity frameEditor) {
        return frameEditor.activeStickerIndex;
    }

    public static void applyFilterAt(FrameEditorActivity frameEditor, FilterItem filterItem, int position, boolean isFavorite) {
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

    public static List getLayerList(FrameEditorActivity frameEditor) {
        return frameEditor.collectLayers();
    }

    public static void forwardLayerList(FrameEditorActivity frameEditor, List list, boolean flag) {
        frameEditor.setupPatternList(list, flag);
    }

    public static CropManager getCropHelper(FrameEditorActivity frameEditor) {
        return frameEditor.adjustmentHelper;
    }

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

    public static EditorPanel getStickerPanel(FrameEditorActivity frameEditor) {
        return frameEditor.effectFragment;
    }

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

    public static int getEraserMode(FrameEditorActivity frameEditor) {
        return frameEditor.eraserMode;
    }

    public static void applyBitmapPair(FrameEditorActivity frameEditor, int position, Bitmap bitmap, Bitmap bitmap2) {
        frameEditor.setFrameBitmaps(position, bitmap, bitmap2);
    }

    public static void forwardToggleState(FrameEditorActivity frameEditor, boolean flag) {
        frameEditor.toggleState(flag);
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

    public static AdjustController getLayerManager(FrameEditorActivity frameEditor) {
        return frameEditor.adjustController;
    }

    public static CircleSizePaint getBrushPreview(FrameEditorActivity frameEditor) {
        return frameEditor.brushPreview;
    }

    public static void refreshEditor(FrameEditorActivity frameEditor) {
        frameEditor.applyPattern();
    }

    public static TextView getHardnessLabel(FrameEditorActivity frameEditor) {
        return frameEditor.hardnessCountText;
    }

    /**
     * Despite its name, this writes currentFilter. The sticker-selection path passes -1 here.
     */
    public static int setLayerIndex(FrameEditorActivity frameEditor, int index) {
        frameEditor.currentFilter = index;
        return index;
    }

    public static SeekBar getSeekBarMotionAngle(FrameEditorActivity frameEditor) {
        return frameEditor.motionAngleSeek;
    }

    public static FrameLayout getStickerLayer(FrameEditorActivity frameEditor) {
        return frameEditor.editLayer;
    }

    public static BrushFragment getFrameController(FrameEditorActivity frameEditor) {
        return frameEditor.brushFragment;
    }

    public static LinearLayout getSizePanel(FrameEditorActivity frameEditor) {
        return frameEditor.bottomPanel2;
    }

    public static ToolState getEraserLayer(FrameEditorActivity frameEditor) {
        return frameEditor.effectBlurFragment;
    }

    /**
     * Resetting the editor here only hides the toolbar with its animation.
     */
    private void resetEditor() {
        hideToolbarAnimated();
    }

    public static RelativeLayout getEraserRoot(FrameEditorActivity frameEditor) {
        return frameEditor.eraserRoot;
    }

    public static BlendFragment getFilterController(FrameEditorActivity frameEditor) {
        return frameEditor.blendFragment;
    }

    /**
     * Opens the eraser in eraser mode. Eraser is the only selected button, and size and hardness
     * come from preferences with a default of 50.
     */
    private void initEraserControls() {
        btnEraser.setSelected(true);
        btnBrush.setSelected(false);
        btnRestore.setSelected(false);
        int sizeEraser = PrefsUtil.getInt(this, "sizeEraserSticker", 50);
        int hardnessEraser = PrefsUtil.getInt(this, "hardnessEraser", 50);
        // The bars are set from the stored values before the tool, so what the UI shows matches
        // what the tool uses.
        seekBarEraserSize.setProgress(sizeEraser);
        hardnessSeekBar.setProgress(hardnessEraser);
        // The size is scaled against a maximum of one fifth of the sticker content width, using
        // integer division. A width of 500 gives 100 and 499 gives 99. activeSticker must be set
        // and laid out, otherwise the width is 0 and the maximum is 0.
        eraserTool.setSizeEraser((int) interpolate(sizeEraser, 0.0F, activeSticker.contentView.getWidth() / 5));
        eraserTool.setHardnessEraser(hardnessEraser);
    }

    public static LinearLayout getOpacityPanel(FrameEditorActivity frameEditor) {
        return frameEditor.alphaPanel;
    }

    public static MotionFragment getEraserController(FrameEditorActivity frameEditor) {
        return frameEditor.eraserController;
    }

    /**
     * Cancel goes through the back handling, so both paths share one exit route.
     */
    private void onCancelClicked(View v) {
        onBackPressed();
    }

    public static boolean setTextMode(FrameEditorActivity frameEditor, boolean flag) {
        frameEditor.isSizeMode = flag;
        return flag;
    }

    /**
     * Button states update even when eraserTool is still null, leaving Eraser as the only selected
     * button.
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

    public static LinearLayout getBottomToolbar(FrameEditorActivity frameEditor) {
        return frameEditor.adjustToolbar;
    }

    public static BlurController getBlurController(FrameEditorActivity frameEditor) {
        return frameEditor.blurController;
    }
}
