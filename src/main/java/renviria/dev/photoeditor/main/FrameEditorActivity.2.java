package renviria.dev.photoeditor.main;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import renviria.cut.paste.photo.editor.R;
import renviria.dev.photoeditor.MainActivity;
import renviria.dev.photoeditor.main.collageFunction.textsticker.DecorateView;
import renviria.dev.photoeditor.main.collageFunction.textsticker.TextStickerHelper;

import com.google.android.flexbox.FlexboxLayout;

import a4.ItemAdapter;
import b3.PatternAdapter;
import d3.MixFilter;
import e4.CropOverlayView;
import g3.BlendController;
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
import java.util.ArrayList;

import l3.StickerData;
import l3.StickerMatrix;
import n3.EditorListener;
import n3.EraserView;
import n3.OverlayView;
import n3.StickerEditView;
import n3.StickerView;

import q3.ToolState;

import r3.BlurFragment;
import r3.EditorPanel;
import r3.EffectFragment;
import r3.FrameTool;
import r3.GlitchFragment;
import r3.PipFragment;

import v2.CropParams;
import v3.StickerColorAdapter;
import z7.AmountFilter;
import z7.ImageFilter;
import z7.InverseLevelFilter;
import z7.LevelFilter;
import z7.ScaleFilter;
import z7.SpreadFilter;
import z7.StrengthFilter;

/**
 * Holds the views and bitmap state of the frame editor screen. currentFilter is -1 when no tool is
 * selected and a tool button's id otherwise.
 */
public class FrameEditorActivity extends FragmentActivity implements EditorListener {
    public static final int[] BLUR_MODE_IDS;
    public static final int[] ROTATE_STEPS;
    public LinearLayout adjustLayout;
    public FrameTool frameTool;
    public StickerColorAdapter stickerColorHelper;
    public SeekBar alphaSeekBar;
    public EraserView overlayView;
    public CropOverlayView bannerController;
    public StickerView activeSticker;
    public RelativeLayout mainRelativeLayout;
    public LinearLayout blurLayout;
    public RelativeLayout overlayLayout;
    public SeekBar blurSeekBar;
    public SeekBar motionAngleSeek;
    public SeekBar motionDistanceSeek;
    public SeekBar blendSeekBar;
    public SeekBar dispersionSeekBar;
    public jp.co.cyberagent.android.gpuimage.a_2 gpuImage;
    public int currentIndex;
    public ImageButton btnEraser;
    public ImageButton btnRestore;
    public StickerView activeSticker2;
    public ImageButton btnBrush;
    public Bitmap sourceBitmap;
    public StickerEditView overlayTool;
    public View activePanel;
    public Bitmap blurredBitmap;
    public View watermarkPanel;
    public BlendController stickerBlendController;
    public jp.co.cyberagent.android.gpuimage.a_2 previewGpuImage;
    public int currentFilter;
    public TextView infoText;
    public GlitchFragment glitchFragment;
    public EditCanvasView editorView;
    public int activeTool;
    public ToolState toolState;
    public Animation fadeInAnim;
    public Bitmap deleteIconBitmap;
    public Bitmap overlayBitmap;
    public PipFragment pipFragment;
    public Animation slideInAnim;
    public LinearLayout brushContainer;
    public Animation slideOutAnim;
    public OverlayView overlayView2;
    public CropParams colorController;
    public Button[] bottomButtons;
    public LinearLayout frameOptionsLayout;
    public FrameLayout stickerContainer;
    public TextView hintView;
    public FrameLayout canvasContainer;
    public PatternAdapter patternAdapter;
    public RecyclerView patternRecycler;
    public TextStickerHelper textStickerHelper;
    public float zoomScale;
    public FrameLayout editLayer;
    public ViewFlipper toolFlipper;
    public LinearLayout bottomPanel2;
    public FlexboxLayout bottomToolBar;
    public LinearLayout controlsLayout;
    public RelativeLayout eraserRoot;
    public EditorPanel editorPanel;
    public final int baseWidth;
    public final int baseHeight;
    public int activeMode;
    public Matrix savedMatrix;
    public int stickerIndex;
    public int effectIndex;
    public int frameIndex;
    public int lastSelected2;
    public boolean hasChanges;
    public boolean isEraserMode;
    public boolean adjustMode;
    public boolean stickerFlagTwo;
    public boolean decorationVisible;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public int lastSelected;
    public String currentText;
    public StickerView.ItemListener itemListener;
    public ArrayList<View> stickerViews;
    public BlurFragment.Listener blurBitmapListener;

    /**
     * The button highlights change even when no eraser overlay exists; only the mode call is
     * skipped.
     */
    private void selectRestoreMode(View view) {
        EraserView eraserView = overlayView;
        if (eraserView != null) {
            eraserView.setMode(3);
        }
        btnEraser.setSelected(false);
        btnBrush.setSelected(false);
        btnRestore.setSelected(true);
    }

    /**
     * Static pass-throughs that take the activity as an argument. They add no checks of their own.
     */
    public static RelativeLayout getMainRelativeLayout(FrameEditorActivity activity) {
        return activity.mainRelativeLayout;
    }

    public static ArrayList getStickerList(FrameEditorActivity activity) {
        return activity.stickerViews;
    }

    /**
     * Same rule as selectRestoreMode: the buttons update even with no overlay, and the mode is set
     * only if one exists.
     */
    private void selectBrushMode(View view) {
        btnEraser.setSelected(false);
        btnBrush.setSelected(true);
        btnRestore.setSelected(false);
        EraserView eraserView = overlayView;
        if (eraserView != null) {
            eraserView.setMode(4);
        }
    }

    public static LinearLayout getBlurLayout(FrameEditorActivity activity) {
        return activity.blurLayout;
    }

    public static void callUpdatePreview(FrameEditorActivity activity) {
        activity.updatePreview();
    }

    private void resetSelection(ItemAdapter adapter, View view) {
        adapter.setSelectedPosition(-1);
        bannerController.refresh();
    }

    public static RelativeLayout getOverlayLayout(FrameEditorActivity activity) {
        return activity.overlayLayout;
    }

    public static SeekBar getBlendSeekBar(FrameEditorActivity activity) {
        return activity.blendSeekBar;
    }

    /**
     * Ignores the toggle while another panel is shown.
     */
    private void toggleWatermarkPanel() {
        // Ignore the toggle while another panel is shown
        View view = activePanel;
        if (view != null && view.getVisibility() == View.VISIBLE) {
            return;
        }
        int toolId;
        // The panel is hidden with INVISIBLE, not GONE, so it keeps its layout space.
        if (watermarkPanel.getVisibility() == View.VISIBLE) {
            watermarkPanel.setVisibility(View.INVISIBLE);
            showToolPanel(8);
            toolId = -1;
        } else {
            watermarkPanel.setVisibility(View.VISIBLE);
            showToolPanel(6);
            toolId = R.id.button_pip_watermark;
        }
        // currentFilter is -1 when the watermark panel closes and the watermark button's id when
        // it opens.
        currentFilter = toolId;
    }

    public static void callSyncStickerColorIndex(FrameEditorActivity activity) {
        activity.syncStickerColorIndex();
    }

    public static SeekBar getDispersionSeekBar(FrameEditorActivity activity) {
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
     * Returns the value it stored so callers can use the assignment inline.
     */
    public static boolean setHasChanges(FrameEditorActivity activity, boolean changed) {
        activity.hasChanges = changed;
        return changed;
    }

    public static StickerView getTransformCallback(FrameEditorActivity activity) {
        return activity.activeSticker2;
    }

    public static StickerView setTransformCallback(FrameEditorActivity activity, StickerView sticker) {
        activity.activeSticker2 = sticker;
        return sticker;
    }

    public static StickerView.ItemListener getItemListener(FrameEditorActivity activity) {
        return activity.itemListener;
    }

    public static jp.co.cyberagent.android.gpuimage.a_2 getGpuImage(FrameEditorActivity activity) {
        return activity.gpuImage;
    }

    public static boolean isLastListItem(FrameEditorActivity activity) {
        return activity.decorationVisible;
    }

    public static StickerView getActiveSticker(FrameEditorActivity activity) {
        return activity.activeSticker;
    }

    public static StickerView setActiveSticker(FrameEditorActivity activity, StickerView sticker) {
        activity.activeSticker = sticker;
        return sticker;
    }

    public static CropParams getColorController(FrameEditorActivity activity) {
        return activity.colorController;
    }

    public static FrameTool getFrameTool(FrameEditorActivity activity) {
        return activity.frameTool;
    }

    public static int getLastSelected(FrameEditorActivity activity) {
        return activity.lastSelected;
    }

    public static int setLastSelected(FrameEditorActivity activity, int lastSelected) {
        activity.lastSelected = lastSelected;
        return lastSelected;
    }

    public static CropOverlayView getBannerController(FrameEditorActivity activity) {
        return activity.bannerController;
    }

    /**
     * Pending edits are handled with commitEdits(false) before hasChanges is cleared. Reversing
     * that order would hand commitEdits a cleared flag.
     */
    public final void resetToolState() {
        clearTextFocus();
        commitEdits(false);
        hasChanges = false;
        // The panel is switched, and currentFilter cleared, only if panel 8 is not already
        // displayed. If it is, currentFilter keeps its value.
        if (toolFlipper.getDisplayedChild() != 8) {
            showToolPanel(8);
            currentFilter = -1;
        }
        // The active sticker is deselected only while bottomPanel2 is shown.
        if (bottomPanel2.isShown()) {
            StickerView sticker = activeSticker;
            if (sticker != null) {
                sticker.setViewSelected(false);
            }
        }
    }

    public final void openBlur() {
        showToolPanel(8);
        Bitmap blurred = blurredBitmap;
        Bitmap source;
        // Uses blurredBitmap only when it exists, is not recycled, and activeMode is 0 or 2; every
        // other case falls back to sourceBitmap. The same rule is repeated in openGlitchFragment
        // and openPipFragment, so all three must be changed together.
        if (blurred != null && !blurred.isRecycled()) {
            int mode = activeMode;
            if (mode == 0 || mode == 2) {
                source = blurredBitmap;
            } else {
                source = sourceBitmap;
            }
        } else {
            source = sourceBitmap;
        }
        openEffectFragment("blur", source, null);
        currentFilter = -1;
    }

    /**
     * Deselects every StickerView child first so that only the given sticker stays selected. The
     * argument must be non-null, since it is used after the loop without a check.
     */
    public void selectSticker(StickerView sticker) {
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

    public final void showStickerPicker() {
        showToolPanel(8);
        currentFilter = -1;
        openStickerPicker();
    }

    /**
     * Does nothing unless decorationVisible is set. exitStickerMode undoes the header and banner
     * changes under the same condition.
     */
    public final void enterStickerMode() {
        if (decorationVisible) {
            FrameEditorActivity activity = this;
            // prepareStickerMode runs 50 ms later on the main thread. It therefore runs after the
            // header icon, title and banner below have been changed.
            new Handler(Looper.getMainLooper()).postDelayed(() -> activity.prepareStickerMode(), 50L);
            ((ImageButton) findViewById(R.id.button_save_pip_image))
                    .setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((TextView) findViewById(R.id.textView_header)).setText("Sticker");
            showBanner();
        }
    }

    public final void selectPipTool() {
        currentFilter = R.id.button_pip;
        showToolPanel(1);
    }

    /**
     * Maps the seek bar level onto each filter's own parameter range. The checks are separate ifs,
     * not else-ifs, so a filter matching several types gets every matching setter. Integer math
     * happens before the float divide: LevelFilter gets (level + 10) / 2, so level 5 gives 7, not
     * 7.5. StrengthFilter gets level * 3 / 10, so level 4 gives 1.2. InverseLevelFilter gets 10 -
     * level, so the range is reversed (0 gives 10).
     */
    public final void applyFilterIntensity(ImageFilter filter, int level, boolean fromUser) {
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
        // ScaleFilter starts at 0.3 for level 0 and reaches 3.0 at level 9.
        if (filter instanceof ScaleFilter) {
            ((ScaleFilter) filter).setScale((level * 3 + 3) / 10.0F);
        }
        if (filter instanceof FadeFilter) {
            ((FadeFilter) filter).setIntensity(level / 10.0F);
        }
        if (filter instanceof StepFilter) {
            ((StepFilter) filter).setIntensity(level);
        }
        // InvertedFilter runs downward: level 0 gives 0.9 and level 9 gives 0.0.
        if (filter instanceof InvertedFilter) {
            ((InvertedFilter) filter).setIntensity(0.9F - level / 10.0F);
        }
        if (filter instanceof ShiftFilter) {
            ((ShiftFilter) filter).setIntensity((level + 1) / 10.0F);
        }
        // OffsetFilter and BandFilter start at 0.6 for level 0. Most other filters here use (level
        // + 1) / 10, which starts at 0.1.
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
        // Runs after every parameter is set, including when no type matched.
        gpuImage.m(filter);
    }

    public final void showTextEditor() {
        showToolPanel(8);
        currentFilter = -1;
        openTextEditor();
    }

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
     * The editor's selection is cleared before the sticker panel opens.
     */
    public final void openStickerTool() {
        editorView.clearSelection();
        showToolPanel(3);
        currentFilter = R.id.button_pip_sticker;
    }

    /**
     * Frame options are hidden for a transparent photo and shown for a transparent frame, and the
     * hint text follows the same choice.
     */
    public final void updateTransparencyMode(boolean transparentPhoto) {
        TextView hint;
        int textId;
        if (transparentPhoto) {
            frameOptionsLayout.setVisibility(View.GONE);
            hint = this.hintView;
            textId = R.string.transparent_photo;
        } else {
            frameOptionsLayout.setVisibility(View.VISIBLE);
            hint = this.hintView;
            textId = R.string.transparent_frame;
        }
        hint.setText(getString(textId));
    }

    public final void selectWatermarkTool() {
        currentFilter = R.id.button_pip_watermark;
        ((Button) findViewById(R.id.button_pip_watermark))
                .setTextColor(MainActivity.themeManager.getAccentColor());
        showToolPanel(6);
    }

    /**
     * A null matrix leaves every sticker unchanged. Every child of stickerContainer is cast to
     * DecorateView, so any other child type here throws ClassCastException.
     */
    public void applyMatrixToStickers(Matrix matrix) {
        if (matrix != null) {
            ViewGroup container = this.stickerContainer;
            if (container != null && container.getChildCount() > 0) {
                int childCount = this.stickerContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    DecorateView child = (DecorateView) this.stickerContainer.getChildAt(i);
                    StickerData data = child.getData();
                    StickerMatrix stickerMatrix = data.getSavedMatrix();
                    // Only stickers with a saved matrix are updated; the rest keep their current
                    // matrix.
                    if (stickerMatrix != null) {
                        child.setMatrix(stickerMatrix);
                        // postConcat appends, so the base matrix is applied first and savedMatrix
                        // second. Swapping the order changes the result.
                        StickerMatrix combined = new StickerMatrix(data.getBaseMatrix());
                        combined.postConcat(savedMatrix);
                        child.setMatrix(combined);
                        child.postInvalidate();
                    }
                }
            }
        }
    }

    public final void openGlitchFragment() {
        EffectFragment.Listener listener = new EffectFragment.Listener() {
            // Only a result updates the editor's bitmap and refreshes it. Cancelling just makes
            // the fragment call, leaving the editor untouched.
            @Override
            public void onBitmapResult(Bitmap bitmap) {
                FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.this.J().m().p(FrameEditorActivity.getGlitchFragment(FrameEditorActivity.this)).h();
                FrameEditorActivity.refreshEditor(FrameEditorActivity.this);
            }

            @Override
            public void onCancelled() {
                FrameEditorActivity.this.J().m().p(FrameEditorActivity.getGlitchFragment(FrameEditorActivity.this)).h();
            }
        };
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        GlitchFragment fragment = (GlitchFragment) J().j0("glitch_fragment");
        this.glitchFragment = fragment;
        if (fragment == null) {
            this.glitchFragment = new GlitchFragment();
            Bitmap blurred = blurredBitmap;
            GlitchFragment target;
            Bitmap source;
            if (blurred != null && !blurred.isRecycled()) {
                int mode = activeMode;
                if (mode == 0 || mode == 2) {
                    target = this.glitchFragment;
                    source = blurredBitmap;
                } else {
                    target = this.glitchFragment;
                    source = sourceBitmap;
                }
            } else {
                target = this.glitchFragment;
                source = sourceBitmap;
            }
            target.setSourceBitmap(source);
            this.glitchFragment.setListener(listener);
            // Intent extras are passed only when the fragment is first created. A reused fragment
            // gets only a fresh listener and source bitmap.
            this.glitchFragment.M1(getIntent().getExtras());
            J().m().c(R.id.motion_fragment_container, this.glitchFragment, "glitch_fragment").i();
            return;
        }
        // The existing fragment is re-pointed at this call's listener and a newly chosen bitmap,
        // so it reflects the current blur state.
        fragment.setListener(listener);
        Bitmap blurred = blurredBitmap;
        GlitchFragment target;
        Bitmap source;
        if (blurred != null && !blurred.isRecycled()) {
            int mode = activeMode;
            if (mode == 0 || mode == 2) {
                target = this.glitchFragment;
                source = blurredBitmap;
            } else {
                target = this.glitchFragment;
                source = sourceBitmap;
            }
        } else {
            target = this.glitchFragment;
            source = sourceBitmap;
        }
        target.setSourceBitmap(source);
    }

    public void onStickerBitmapChanged(Bitmap bitmap) {}

    public final void openPipFragment() {
        showToolPanel(8);
        currentFilter = -1;
        EffectFragment.Listener listener = new EffectFragment.Listener() {
            @Override
            public void onBitmapResult(Bitmap bitmap) {
                FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.this.J().m().p(FrameEditorActivity.getPipFragment(FrameEditorActivity.this)).h();
                FrameEditorActivity.refreshEditor(FrameEditorActivity.this);
            }

            @Override
            public void onCancelled() {
                FrameEditorActivity.this.J().m().p(FrameEditorActivity.getPipFragment(FrameEditorActivity.this)).h();
            }
        };
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        // Same lookup and reuse rule as in openGlitchFragment, under "pip_fragment".
        PipFragment fragment = (PipFragment) J().j0("pip_fragment");
        this.pipFragment = fragment;
        if (fragment == null) {
            this.pipFragment = new PipFragment();
            Bitmap blurred = blurredBitmap;
            PipFragment target;
            Bitmap source;
            if (blurred != null && !blurred.isRecycled()) {
                int mode = activeMode;
                if (mode == 0 || mode == 2) {
                    target = this.pipFragment;
                    source = blurredBitmap;
                } else {
                    target = this.pipFragment;
                    source = sourceBitmap;
                }
            } else {
                target = this.pipFragment;
                source = sourceBitmap;
            }
            target.setSourceBitmap(source);
            this.pipFragment.setListener(listener);
            this.pipFragment.M1(getIntent().getExtras());
            J().m().c(R.id.motion_fragment_container, this.pipFragment, "pip_fragment").i();
            return;
        }
        fragment.setListener(listener);
        Bitmap blurred = blurredBitmap;
        PipFragment target;
        Bitmap source;
        if (blurred != null && !blurred.isRecycled()) {
            int mode = activeMode;
            if (mode == 0 || mode == 2) {
                target = this.pipFragment;
                source = blurredBitmap;
            } else {
                target = this.pipFragment;
                source = sourceBitmap;
            }
        } else {
            target = this.pipFragment;
            source = sourceBitmap;
        }
        target.setSourceBitmap(source);
    }

    /**
     * Clears the blur flag and brings bottomPanel2 back in place of the blur layout.
     */
    public final void closeBlurLayout() {
        stickerFlagTwo = false;
        bottomPanel2.setVisibility(View.VISIBLE);
        blurLayout.setVisibility(View.GONE);
    }

    public final void applyFooterBackground() {
        ((FlexboxLayout) findViewById(R.id.pip_footer)).setBackground(MainActivity.themeManager.getFooterBackground());
    }

    /**
     * Clears adjust mode and brings bottomPanel2 back in place of the adjust layout.
     */
    public final void closeAdjustLayout() {
        adjustMode = false;
        bottomPanel2.setVisibility(View.VISIBLE);
        adjustLayout.setVisibility(View.GONE);
    }

    /**
     * Does nothing if there is no active sticker or no color adapter yet.
     */
    public final void syncStickerColorIndex() {
        StickerView sticker = activeSticker;
        if (sticker != null) {
            StickerColorAdapter colorAdapter = stickerColorHelper;
            if (colorAdapter != null) {
                colorAdapter.setSelectedIndex(sticker.getColorStickerIndex());
            }
        }
    }

    /**
     * Does nothing without an eraser overlay. Otherwise activeSticker must be non-null, since it
     * is dereferenced unconditionally.
     */
    public final void closeSticker(boolean applyResult) {
        EraserView eraserView = overlayView;
        if (eraserView == null) {
            return;
        }
        // On apply, the overlay's bitmap replaces the sticker's and the transform is zeroed.
        // Otherwise the sticker keeps its bitmap but still takes the overlay's alpha below.
        if (applyResult) {
            activeSticker.setBitmapSticker(eraserView.getSourceBitmap());
            activeSticker.setTransform(0.0F, 0.0F, 0, 0, 0);
        }
        overlayView.release();
        refreshHeaderButtons();
        // Must be read before overlayView is nulled two lines down.
        activeSticker.setBitmapAlpha(overlayView.getBitmapAlpha());
        editLayer.removeView(overlayView);
        overlayView = null;
        eraserRoot.setVisibility(View.GONE);
        bottomPanel2.setVisibility(View.VISIBLE);
        // The banner stays up only while decorationVisible is set.
        if (!decorationVisible) {
            hideBanner();
        }
    }

    /**
     * position is not used. The selection returns to the first item only when currentIndex is -2.
     */
    public final void resetPatternSelection(int position) {
        if (currentIndex == -2) {
            patternAdapter.setSelectedPosition(0);
            patternRecycler.getLayoutManager().G1(0);
        }
    }

    /**
     * Does nothing without an edit overlay. activeSticker must be non-null otherwise.
     */
    public final void removeStickerOverlay(boolean applyResult) {
        StickerEditView editView = overlayTool;
        if (editView == null) {
            return;
        }
        if (applyResult) {
            activeSticker.setStickerSource(editView.getSourceBitmap());
            activeSticker.setTransform(0.0F, 0.0F, 0, 0, 0);
        }
        // Opacity is reset to full (255) whether or not the result was applied.
        activeSticker.setBitmapAlpha(255);
        editLayer.removeView(overlayTool);
        overlayTool = null;
        controlsLayout.setVisibility(View.GONE);
        bottomPanel2.setVisibility(View.VISIBLE);
        // Cleared last so eraser mode ends together with the overlay's removal.
        isEraserMode = false;
    }
}
