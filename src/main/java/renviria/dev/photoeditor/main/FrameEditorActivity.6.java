package renviria.dev.photoeditor.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import renviria.cut.paste.photo.editor.R;
import renviria.dev.photoeditor.MainActivity;
import renviria.dev.photoeditor.main.collageFunction.textsticker.TextStickerHelper;
import renviria.dev.photoeditor.widgets.CircleSizePaint;

import adapter.PatternAdapter;
import com.google.android.flexbox.FlexboxLayout;
import crop.CropFragment;
import dispersion.DispersionFragment;
import java.util.ArrayList;
import java.util.List;

import editor.BlurEditView;
import editor.EditorItem;
import editor.EditorListener;
import editor.EraserTool;
import editor.OverlayTool;
import editor.StickerView;

import blur.ToolState;

import panels.BlendFragment;
import panels.BlurFragment;
import panels.BrushesFragment;
import panels.EditorPanel;
import panels.FrameToolFragment;
import panels.MotionFragment;

import filter.BaseTask;
import filter.CropParams;
import filter.FilterManager;

/**
 * Photo editing screen for the frame tools. It keeps several bitmap stages (original, base,
 * current, alternate, cached) and opens one tool fragment at a time over the canvas. Most tools
 * edit altBitmap when it is alive and activeMode is 0 or 2, and currentBitmap otherwise.
 */
public class FrameEditorActivity extends FragmentActivity implements EditorListener {
    public static final int[] PRIMARY_TABLE;
    public static final int[] SECONDARY_TABLE;
    public EditorPanel effectFragment;
    public FrameToolFragment frameTool;
    public EraserTool eraserTool;
    public StickerView activeSticker;
    public RelativeLayout mainRelativeLayout;
    public BaseTask backgroundTask;
    public RelativeLayout adjustPanel;
    public SeekBar motionDistanceSeek;
    public SeekBar motionAngleSeek;
    public SeekBar stickerSeekBar;
    public SeekBar blendSeekBar;
    public SeekBar dispersionSeekBar;
    public FilterManager filterManager;
    public TextView hintView;
    public Bitmap cachedBitmap;
    public CircleSizePaint circleSizePaint;
    public jp.co.cyberagent.android.gpuimage.a_2 gpuImage;
    public int toolValue;
    public Bitmap resultBitmap;
    public Bitmap originalBitmap;
    public Bitmap baseBitmap;
    public Bitmap currentBitmap;
    public OverlayTool overlayTool;
    public Bitmap altBitmap;
    public CropFragment adjustController;
    public DispersionFragment adjustmentManager;
    public FrameCanvasView editorView;
    public ToolState effectBlurFragment;
    public BlendFragment blendFragment;
    public LinearLayout adjustToolbar;
    public Animation slideAnimation;
    public BlurEditView blurEditView;
    public CropParams colorController;
    public BlurFragment blurController;
    public LinearLayout toolbarLayout;
    public FrameLayout stickerContainer;
    public TextView titleView;
    public BrushesFragment brushesFragment;
    public FrameLayout canvasContainer;
    public PatternAdapter cropManager;
    public RecyclerView patternRecycler;
    public TextStickerHelper textStickerHelper;
    public FrameLayout overlayContainer;
    public FrameLayout frameContainer;
    public LinearLayout bottomPanel2;
    public final int layoutWidth;
    public final int layoutHeight;
    public FragmentActivity hostActivity;
    public Context appContext;
    public int activeMode;
    public int activeTool;
    public int stickerIndex;
    public int pipSelectedIndex;
    public CropFragment.CropListener cropListener;
    public DispersionFragment.DispersionListener adjustListener;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public boolean isAnimating;
    public ArrayList<View> stickerViews;
    public MotionFragment.EffectBlurListener effectBlurListener;
    public BlurFragment.BitmapListener blurBitmapListener;
    public BrushesFragment.BrushesListener brushesListener;

    /**
     * Frees the pixel memory of the held bitmaps before the activity goes away. A recycled bitmap
     * must not be drawn or passed to a fragment afterwards.
     */
    @Override
    public void onDestroy() {
        // Each bitmap is nulled after recycling so that later null checks skip it instead of
        // touching a recycled bitmap.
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
     * Click handler shared by the sticker edit buttons, chosen by view id. Cases that return
     * finish their own work. The two "done" cases break out so that the panel they picked is
     * hidden at the end.
     */
    public void onEditStickerBtnClick(View v) {
        View view;
        switch (v.getId()) {
            case R.id.apply_skew:
                closeSkewPanel(true);
                return;
            case R.id.btn_eraser_redo:
                this.eraserTool.redo();
                return;
            case R.id.btn_eraser_sticker_done:
                closeEraserPanel(true);
                return;
            case R.id.btn_eraser_undo:
                this.eraserTool.undo();
                return;
            case R.id.btn_frame_hair_color:
                showAdjustPanel();
                return;
            case R.id.btn_frame_hair_color_back:
                closeHairColorPanel();
                return;
            case R.id.btn_sticker_blur:
                showBlurPanel();
                return;
            case R.id.btn_sticker_eraser:
                showPipEditor();
                return;
            case R.id.btn_sticker_skew:
                showTextEditor();
                return;
            case R.id.btn_sticker_transparent:
                showAlphaPanel();
                return;
            case R.id.btn_transparent_sticker_done:
                showMainPanel();
                return;
            case R.id.resetSkew:
                this.overlayTool.reset();
                return;
            case R.id.btn_sticker_motion_blur:
                // 8 is View.GONE and 0 is View.VISIBLE. This swaps the sticker toolbar for the
                // motion blur panel.
                this.bottomPanel2.setVisibility(8);
                this.mainRelativeLayout.setVisibility(0);
                SeekBar seekBar = this.motionDistanceSeek;
                StickerView stickerView = this.activeSticker;
                // Casting to int truncates, so a distance of 37.8 shows as 37. A SeekBar clamps
                // progress to its current max when the progress is set. Because the max of 100 is
                // applied only afterwards, a smaller earlier max would cut the value.
                seekBar.setProgress((int) (stickerView.getMotionBlurDistance() * 1.0f));
                this.motionDistanceSeek.setMax(100);
                this.motionAngleSeek.setProgress((int) (stickerView.getMotionBlurAngle() * 1.0f));
                this.motionAngleSeek.setMax(100);
                return;
            case R.id.btn_motion_blur_sticker_done:
                this.bottomPanel2.setVisibility(0);
                view = this.mainRelativeLayout;
                break;
            case R.id.btn_sticker_focal_zoom:
                this.bottomPanel2.setVisibility(8);
                this.adjustPanel.setVisibility(0);
                this.blendSeekBar.setProgress(this.activeSticker.getFocalZoomHorizontal());
                this.dispersionSeekBar.setProgress(this.activeSticker.getFocalZoomVertical());
                return;
            case R.id.btn_focal_zoom_sticker_done:
                this.bottomPanel2.setVisibility(0);
                view = this.adjustPanel;
                break;
            case R.id.btn_blur_sticker_done:
                closeBlurPanel();
                return;
            default:
                return;
        }
        // Only the two "done" cases reach here. They have already shown bottomPanel2 again, and
        // now hide the panel that was open.
        view.setVisibility(8);
    }

    /**
     * Renders the editor canvas off the UI thread, then rebuilds the sticker layer on the UI
     * thread. onPostExecute runs on the main thread, so the view changes there are allowed.
     */
    public class BlurEraserTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... params) {
            return FrameEditorActivity.this.editorView.renderBitmap();
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Sticker views are cleared and the transform callback is reset before the rendered
            // bitmap is handed over. Stickers are rebuilt only when the sticker list has entries.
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
     * Restores sticker state after the activity is recreated. The containers are looked up first
     * because restoreState receives stickerContainer and would otherwise get null.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (this.textStickerHelper == null) {
            this.textStickerHelper = new TextStickerHelper();
        }
        if (this.blurEditView == null) {
            this.blurEditView = new BlurEditView();
        }
        if (this.stickerContainer == null) {
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.sticker_view_container);
            this.stickerContainer = frameLayout;
            // Brought to front so that restored stickers sit above the canvas views.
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes sticker state into the same bundle that onRestoreInstanceState later reads. It is
        // skipped when no helper exists yet.
        TextStickerHelper textStickerHelper = this.textStickerHelper;
        if (textStickerHelper != null) {
            textStickerHelper.saveState(outState, this.stickerContainer, null);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels pending background work once the activity is no longer visible. Reaching onStop
        // with no task is allowed.
        if (this.backgroundTask != null) {
            this.backgroundTask.cancel(true);
        }
    }

    /**
     * Reuses a fragment already registered under "blur_fragment" so that repeated calls or
     * recreation do not add a second one. editMode must not be null because equalsIgnoreCase is
     * called on it. Only a new fragment receives the bitmap argument; a reused one picks altBitmap
     * or currentBitmap instead.
     */
    public void showBlurFragment(String editMode, Bitmap bitmap, Bitmap roundBlurBitmap) {
        ((FrameLayout) findViewById(R.id.blur_fragment_container)).bringToFront();
        BlurFragment blurFragment = (BlurFragment) getSupportFragmentManager().findFragmentByTag("blur_fragment");
        this.blurController = blurFragment;
        if (blurFragment == null) {
            this.blurController = BlurFragment.newInstance(editMode);
            this.blurController.setListener(this.blurBitmapListener);
            // In "eraser_sticker" mode the default listener is replaced, so the result goes onto
            // the active sticker rather than to blurBitmapListener.
            if (editMode.equalsIgnoreCase("eraser_sticker")) {
                this.blurController.setSticker(this.activeSticker);
                this.blurController.setOffset(this.editorView.getOffsetX(), this.editorView.getOffsetY());
                this.blurController.setListener(new BlurFragment.BitmapListener() {
                    @Override
                    public void onApply(Bitmap bitmap) {
                        FrameEditorActivity.setTextMode(FrameEditorActivity.this, false);
                        StickerView stickerView = FrameEditorActivity.getTransformCallback(FrameEditorActivity.this);
                        stickerView.setBitmapSticker(bitmap);
                        // Drops the fragment's bitmap reference before the transaction that
                        // follows.
                        FrameEditorActivity.getBlurController(FrameEditorActivity.this).setBitmap(null);
                        FrameEditorActivity.this.getSupportFragmentManager().m().p(FrameEditorActivity.getBlurController(FrameEditorActivity.this)).h();
                    }

                    @Override
                    public void onDismiss() {
                        FrameEditorActivity.getBlurController(FrameEditorActivity.this).setBitmap(null);
                        FrameEditorActivity.this.getSupportFragmentManager().m().p(FrameEditorActivity.getBlurController(FrameEditorActivity.this)).h();
                    }
                });
            }
            // The secondary bitmap is optional. Null leaves the fragment's own value untouched.
            if (roundBlurBitmap != null) {
                this.blurController.setSecondaryBitmap(roundBlurBitmap);
            }
            // Set the bitmap to the fragment
            this.blurController.setBitmap(bitmap);
            getSupportFragmentManager().m().c(R.id.blur_fragment_container, this.blurController, "blur_fragment").i();
            return;
        }
        blurFragment.setListener(this.blurBitmapListener);
        // A null or recycled altBitmap must not be handed on, so currentBitmap is used regardless
        // of mode.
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
     * Asks any image picker for a file. The result comes back through onActivityResult with the
     * given requestCode. If no app can handle the intent, a toast is shown instead of crashing.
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
     * Finds or creates the brushes fragment under "brushes_fragment". The listener is set on both
     * paths because a fragment found by tag may have been recreated without one.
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

            getSupportFragmentManager().m().c(R.id.pip_brushes_fragment_container, this.brushesFragment, "brushes_fragment").i();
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
     * resetEditState runs right after the task starts, so it always happens before the task's
     * onPostExecute. Rendering and reapplying only happen when keep is true.
     */
    public final void commitEdits(boolean keep) {
        toggleBottomBar();
        if (keep) {
            new BlurEraserTask().execute(new Void[0]);
        }
        resetEditState();
    }

    /**
     * Same bitmap choice as the other tools. The intent extras are passed only when the crop
     * fragment is first created.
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

            this.adjustController.M1(getIntent().getExtras());
            getSupportFragmentManager().m().c(R.id.crop_fragment_container, this.adjustController, "crop_fragment").i();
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
     * With addNoFilter the caller's list is changed in place. The "no pattern" item takes index 0
     * and every other item shifts by one, which is the index that applyPattern receives.
     */
    public final void setupPatternList(List<EditorItem> pathList, boolean addNoFilter) {
        this.adjustToolbar = (LinearLayout) findViewById(R.id.pattern_container);

        if (addNoFilter) {
            EditorItem noFilterPattern = new EditorItem(R.drawable.no_pattern);
            pathList.add(0, noFilterPattern);
        }

        this.cropManager = new PatternAdapter(pathList, this, R.layout.item_overlay_pattern);
        this.cropManager.setSelectable(false);
        this.cropManager.setHighlightSelected(true);
        this.cropManager.setOnItemClickListener(new PatternAdapter.ItemClickListener() {
            @Override
            public void onItemClick(EditorItem overlayPathItem, int index) {
                FrameEditorActivity.forwardLayerAction(FrameEditorActivity.this, overlayPathItem, index);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.appContext);
        layoutManager.H2(0);

        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);

        this.patternRecycler = (RecyclerView) findViewById(R.id.recyclerView_pattern);
        this.patternRecycler.setLayoutManager(layoutManager);
        // The fall-down layout animation is only attached while isAnimating is false.
        if (!this.isAnimating) {
            this.patternRecycler.setLayoutAnimation(animationController);
        }
        this.patternRecycler.setAdapter(this.cropManager);
        this.patternRecycler.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * A newly created dispersion fragment always starts from currentBitmap. Only a reused one
     * applies the altBitmap and mode rule.
     */
    public final void showDispersionFragment() {
        FrameLayout fragmentDispersion = (FrameLayout) findViewById(R.id.pip_dispersion_fragment_container);
        fragmentDispersion.bringToFront();

        this.adjustmentManager = (DispersionFragment) getSupportFragmentManager().findFragmentByTag("dispersion_fragment");
        if (this.adjustmentManager == null) {
            this.adjustmentManager = new DispersionFragment();
            this.adjustmentManager.setListener(this.adjustListener);
            this.adjustmentManager.setBitmap(this.currentBitmap);
            this.adjustmentManager.M1(getIntent().getExtras());

            getSupportFragmentManager().m().c(R.id.pip_dispersion_fragment_container, this.adjustmentManager, "dispersion_fragment").i();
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

            if (this.adjustmentManager.l0())
                getSupportFragmentManager().m().u(this.adjustmentManager).i();
        }
    }

    /** Maps a 0..100 progress value linearly onto the range start..end. */
    public float interpolate(int progress, float start, float end) {
        // Example: progress 25 from 10 to 30 gives 20 * 25 / 100 + 10 = 15. Progress outside
        // 0..100 extrapolates past the ends, and end below start gives a falling value.
        return (end - start) * progress / 100.0f + start;
    }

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

            this.effectBlurFragment.M1(getIntent().getExtras());
            getSupportFragmentManager().m().c(R.id.motion_fragment_container, this.effectBlurFragment, "effect_blur_fragment").i();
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
     * Collects the views first and removes them afterwards. Removing by index while looping would
     * shift later children down and skip some. Only StickerView children are removed; other views
     * in the container stay.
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
        for (int j = 0; j < tempList.size(); j++) {
            View view2 = (View) tempList.get(j);
            this.stickerContainer.removeView(view2);
        }
    }

    /** Instantiates the frame/style fragment. */
    public final void showStyleFragment() {
        // Built only once. Later calls keep the first fragment along with the bitmap it was given.
        if (frameTool == null) {
            frameTool = new FrameToolFragment();
            frameTool.setBitmap(this.currentBitmap);
            frameTool.setPreviewEnabled(true);
            frameTool.setHostActivity(this);
            frameTool.setListener(new FrameToolFragment.PreviewListener() {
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

    public void tintFooterButtons() {
        FlexboxLayout footerBar = (FlexboxLayout) findViewById(R.id.pip_footer);
        // Only direct Button children of the footer are tinted. Buttons nested inside other views
        // keep their color.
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
        // Nothing happens while effectFragment is already set, so the listener and bring-to-front
        // run only on the first call.
        if (this.effectFragment == null) {
            this.effectFragment = (EditorPanel) getSupportFragmentManager().findFragmentByTag("FULL_FRAGMENT");
            if (this.effectFragment == null) {
                this.effectFragment = new EditorPanel();
                this.effectFragment.M1(getIntent().getExtras());

                // set the bitmap.
                this.effectFragment.setBitmap(this.currentBitmap);
                // Any exception from this transaction is ignored, so setup goes on and the
                // listener is still attached.
                try {
                    getSupportFragmentManager().m().c(R.id.pip_effect_fragment_container, this.effectFragment, "FULL_FRAGMENT").i();
                } catch (Exception e) {
                }
            } else {
                // A fragment found by tag is given the current bitmap together with
                // colorController instead of being rebuilt.
                this.effectFragment.updateBitmap(this.currentBitmap, this.colorController);
            }

            try {
                getSupportFragmentManager().m().o(this.effectFragment).i();
            } catch (Exception e) {
            }

            this.effectFragment.setListener(new EditorPanel.ResultListener() {
                @Override
                public void onApply(Bitmap editorResult, CropParams filterParameter) {
                    FrameEditorActivity.pushBitmap(FrameEditorActivity.this, editorResult);
                    FrameEditorActivity.this.getSupportFragmentManager().m().o(FrameEditorActivity.getStickerPanel(FrameEditorActivity.this)).i();
                    FrameEditorActivity.this.editorView.postInvalidate();
                }

                @Override
                public void onProgress(int newProgress) {
                    FrameEditorActivity.setPipSelectedIndex(FrameEditorActivity.this, newProgress);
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

    public final void applyPattern() {
        int activeTool = this.activeTool;
        Bitmap bitmap;
        // activeTool -1 means the current bitmap is used. Any other negative value, or a missing
        // adapter, leaves the view unchanged. Other values index the pattern adapter, where index
        // 0 may be the "no pattern" item.
        if (activeTool == -1) {
            bitmap = this.currentBitmap;
        } else {
            PatternAdapter cropManager = this.cropManager;
            if (cropManager == null || activeTool < 0) {
                return;
            }
            EditorItem item = cropManager.getItem(activeTool);
            // The selected pattern is decoded from resources on each call, so a new bitmap is
            // created every time.
            bitmap = BitmapFactory.decodeResource(getResources(), item.resId);
        }
        resetCropView(bitmap);
    }
}
