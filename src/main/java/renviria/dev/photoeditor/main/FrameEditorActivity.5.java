package renviria.dev.photoeditor.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import renviria.cut.paste.photo.editor.R;
import renviria.dev.photoeditor.MainActivity;
import renviria.dev.photoeditor.main.collageFunction.textsticker.DecorateView;
import renviria.dev.photoeditor.main.collageFunction.textsticker.TextStickerHelper;

import com.google.android.flexbox.FlexboxLayout;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import adapters.ItemAdapter;
import common.BaseTask;
import common.CropParams;
import crop.CropController;
import eraser.EraserController;
import filters.FilterEffect;
import model.EditorItem;
import model.EditorListener;
import model.LayerState;
import model.TransformCallback;
import theme.ThemeColors;
import tools.AdjustController;
import tools.BrushFragment;
import tools.FrameTool;
import tools.MotionFragment;
import tools.ShopFragment;

/**
 * Editor screen for one decoded photo, with frames, overlays, watermarks, cartoon effects and text
 * stickers layered over an EditCanvasView.
 */
public class FrameEditorActivity extends FragmentActivity implements EditorListener {

    public LinearLayout hairColorLayout;
    public FrameTool frameTool;
    public List<EditorItem> stickerList;
    public RelativeLayout mainRelativeLayout;
    public BaseTask backgroundTask;
    public LinearLayout blurLayout;
    public RelativeLayout adjustPanel;
    public SeekBar seekBarPip;
    public SeekBar motionDistanceSeek;
    public int opacityValue;
    public SeekBar motionAngleSeek;
    public SeekBar blurSeekBar;
    public SeekBar hardnessSeekBar;
    public SeekBar blendSeekBar;
    public SeekBar seekBarEraserSize;
    public SeekBar dispersionSeekBar;
    public TextView sizeCountText;
    public int currentIndex;
    public Bitmap previewBitmap;
    public int frameTypeCode;
    public ImageView previewImage;
    public Bitmap baseBitmap;
    public TransformCallback activeSticker2;
    public Bitmap originalBitmap;
    public Bitmap currentBitmap;
    public View addTextWaterMarkView;
    public Bitmap altBitmap;
    public View watermarkView;
    public int orientationImage;
    public CropController cropController;
    public RelativeLayout canvasLayout;
    public EraserController eraserController;
    public TextView infoText;
    public BrushFragment brushFragment;
    public EditCanvasView editorView;
    public Animation slideInAnim;
    public Animation slideOutAnim;
    public Animation fadeInAnim;
    public MotionFragment motionFragment;
    public Animation fadeAnimation;
    public LayerState layerState;
    public CropParams colorController;
    public LinearLayout brushContainer;
    public FrameLayout stickerContainer;
    public TextView hintView;
    public AdjustController adjustController;
    public FrameLayout canvasContainer;
    public TextStickerHelper textStickerHelper;
    public FrameLayout frameContainer;
    public float zoomScale;
    public FrameLayout overlayContainer;
    public ViewFlipper toolFlipper;
    public FlexboxLayout bottomToolBar;
    public LinearLayout controlsLayout;
    public ShopFragment shopFragment;
    public LinearLayout alphaPanel;
    public final int minSize;
    public final int defaultSize;
    public final int initialSize;
    public int currentMode;
    public FragmentActivity hostActivity;
    public Context appContext;
    public int viewHeight;
    public int frameIndex;
    public int stickerIndex;
    public ItemAdapter adjustmentHelper;
    public int currentSlot;
    public boolean adjustMode;
    public boolean decorationVisible;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public boolean isAnimating;
    public boolean isVisible;
    public ArrayList<View> stickerViews;

    @Override
    public void onCreate(Bundle bundle) {
        // Constant 1 is Window.FEATURE_NO_TITLE and 1024 is FLAG_FULLSCREEN. A window feature must
        // be requested before setContentView, or Android throws, so these calls come first.
        requestWindowFeature(1);
        getWindow().addFlags(1024);
        super.onCreate(bundle);
        setContentView(R.layout.activity_frame);
        // 140 dp converted to pixels. For example, a density of 3.0 gives 420.
        this.zoomScale = getResources().getDisplayMetrics().density * 140.0f;
        ((TextView) findViewById(R.id.textEraserSticker)).setTypeface(fonts.AppFonts.get().typeface);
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
        ImageView imageView = (ImageButton) findViewById(R.id.button_cancel_pip_image);
        ImageView imageView2 = (ImageButton) findViewById(R.id.button_save_pip_image);
        ThemeColors colors = MainActivity.appBarSettings;
        imageView.setColorFilter(colors.getIconColor());
        imageView2.setColorFilter(colors.getIconColor());
        this.hairColorLayout = (LinearLayout) findViewById(R.id.ll_sticker_hair_color);
        findViewById(R.id.button_pip).setVisibility(8);
        this.previewImage = (ImageView) findViewById(R.id.back_frame);
        this.previewImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FrameEditorActivity.this.isAnimating = true;
                FrameEditorActivity.forwardLayerList(FrameEditorActivity.this, FrameEditorActivity.getLayerList(FrameEditorActivity.this), true);
            }
        });
        this.cropController = new CropController(this);
        // The launching intent must carry extras, because every value below is read from them
        // without a default bundle.
        BaseBundle extras = getIntent().getExtras();
        String string = extras.getString("selectedImagePath");
        this.orientationImage = extras.getInt("orientationImage");
        this.currentMode = extras.getInt("MAX_SIZE");
        // A failed decode is only logged and leaves currentBitmap null. The null check further
        // down then handles it.
        try {
            this.currentBitmap = imaging.ImageUtils.decodeOriented(imaging.ImageUtils.decodeScaled(string, this.currentMode), this.orientationImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.previewBitmap = this.currentBitmap;
        this.currentIndex = extras.getInt("fromFrame", 0);
        if (this.currentIndex != 0) {
            findViewById(R.id.button_pip).setVisibility(8);
        }
        this.decorationVisible = true;
        findViewById(R.id.divider2).setVisibility(8);
        Bitmap bitmap = this.currentBitmap;
        // Every later step needs a decoded bitmap. Without one the user gets a long, centred toast
        // (17 is Gravity.CENTER), the activity finishes, and setup stops here.
        if (bitmap == null) {
            Toast makeText = Toast.makeText(this.appContext, getString(R.string.save_image_lib_loading_error_message), 1);
            makeText.setGravity(17, makeText.getXOffset() / 2, makeText.getYOffset() / 2);
            makeText.show();
            finish();
            return;
        }
        setupCanvas(bitmap);
        WindowManager windowManager = getWindowManager();
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        // frameIndex holds the display width in pixels, and viewHeight holds the height.
        this.frameIndex = point.x;
        this.viewHeight = point.y;
        // Tall screens lose some height to the system bars
        if (this.viewHeight > 2100) {
            // For example, a height of 2340 becomes 2165. A height of 2100 or less is left as is.
            this.viewHeight -= 175;
        }
        this.canvasLayout = (RelativeLayout) findViewById(R.id.layout_pip_main);
        this.editorView = new EditCanvasView(this);
        // WRAP_CONTENT in both directions. Rule 13 is CENTER_IN_PARENT, so the canvas stays
        // centred in its layout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(13, -1);
        this.canvasLayout.addView(this.editorView, layoutParams);
        this.toolFlipper = (ViewFlipper) findViewById(R.id.pip_view_flipper);
        this.slideInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_right_to_left_for_start);
        this.slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_right_to_left_for_exit);
        this.fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_left_to_right_for_start);
        this.fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left_to_right_for_exit);
        showStyleFragment();
        initViews();
        setupPatternList(loadStickerFolders(), true);
        this.stickerContainer = findViewById(R.id.sticker_view_container);
        // bringToFront puts a child last in z-order, so each later call lands on top. The
        // watermark container ends up above the stickers, and the header and toolbars brought
        // forward further down sit above both.
        this.stickerContainer.bringToFront();
        // The listener is attached before saved text stickers are restored further down, so
        // restored views also get the touch-up hook.
        this.stickerContainer.setOnHierarchyChangeListener(new HierarchyListener());
        this.canvasContainer = findViewById(R.id.watermark_view_container);
        this.canvasContainer.bringToFront();

        List<EditorItem> overlays = common.FrameStore.overlays;
        LinearLayoutManager linearLayoutManager;
        // With no overlays the adapter stays null and the layout manager is null. The preselection
        // code further down checks both before using them.
        if (overlays != null && overlays.size() > 0) {
            ((Button) findViewById(R.id.button_frame_overlay)).setVisibility(0);
            this.adjustmentHelper = new ItemAdapter(overlays, this, R.layout.item_overlay_pattern);
            this.adjustmentHelper.setSelectionEnabled(false);
            this.adjustmentHelper.setShowBorder(true);
            this.adjustmentHelper.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(EditorItem item, int i) {
                    // Tapping the overlay that is already selected does nothing, so the preview is
                    // not rebuilt for no change.
                    if (FrameEditorActivity.getCropHelper(FrameEditorActivity.this).getSelectedPosition() != i) {
                        FrameEditorActivity.getPreviewRenderer(FrameEditorActivity.this).setOverlay(true, item.source);
                        FrameEditorActivity.getPreviewRenderer(FrameEditorActivity.this).refresh();
                        FrameEditorActivity.getCropHelper(FrameEditorActivity.this).setSelectedPosition(i);
                    }
                }
            });
            linearLayoutManager = new LinearLayoutManager(this, 0, false);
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

                // Overlay transparency is applied only when the thumb is released, not on every
                // step of the drag.
                public void onStopTrackingTouch(SeekBar seekBar) {
                    FrameEditorActivity.getPreviewRenderer(FrameEditorActivity.this).setOverlayAlpha(seekBar.getProgress());
                }
            });
        } else {
            linearLayoutManager = null;
        }
        this.addTextWaterMarkView = findViewById(R.id.addTextWaterMarkView);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this, 0, false);
        View imageView3 = (ImageView) findViewById(R.id.imvNone);
        this.watermarkView = findViewById(R.id.watermarkView);
        RecyclerView recyclerView2 = (RecyclerView) findViewById(R.id.recyclerView_Watermark);
        recyclerView2.setLayoutManager(linearLayoutManager2);

        final List<EditorItem> watermarkList = watermark.WatermarkLoader.load(this.hostActivity);
        this.stickerList = watermarkList;

        final watermark.WatermarkAdapter watermarkAdapter = new watermark.WatermarkAdapter(watermarkList, this, R.layout.item_watermark);
        watermarkAdapter.setSelectionEnabled(true);
        watermarkAdapter.setShowLock(false);
        watermarkAdapter.setShowDownload(false);
        // The first watermark starts out selected.
        watermarkAdapter.setSelectedPosition(0);
        watermarkAdapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(EditorItem item, int index) {
                watermarkAdapter.setSelectedPosition(index);
                FrameEditorActivity.getWatermarkLayer(FrameEditorActivity.this).refresh(false);
            }
        });

        recyclerView2.setAdapter(watermarkAdapter);
        recyclerView2.setItemAnimator(new DefaultItemAnimator());
        initWatermarkView();

        FrameEditorActivity activity = this;

        imageView3.setOnClickListener(view -> {
            activity.handleWatermarkClick(watermarkAdapter, view);
        });

        LinearLayoutManager linearLayoutManager4 = new LinearLayoutManager(this, 0, false);
        this.seekBarPip = (SeekBar) findViewById(R.id.cartoon_filter_transparent);
        final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.cartoon_seek_bar_view);
        RecyclerView recyclerView3 = (RecyclerView) findViewById(R.id.recyclerView_cartoon);
        recyclerView3.setLayoutManager(linearLayoutManager4);
        recyclerView3.setHasFixedSize(true);
        // cartoonItems and cartoonEffects are used in parallel: the adapter's selected position is
        // used as an index into cartoonEffects.
        final List<EditorItem> cartoonItems = new ArrayList<>();
        final ArrayList cartoonEffects = cartoon.CartoonLoader.loadEffects();
        final cartoon.CartoonAdapter cartoonAdapter = new cartoon.CartoonAdapter(cartoonItems, this, R.layout.item_cartoon);
        // The cartoon previews are loaded off the UI thread
        new Thread(new Runnable() {
            public void run() {
                cartoonItems.addAll(cartoon.CartoonLoader.load(FrameEditorActivity.this.hostActivity));
                cartoonAdapter.setItems(cartoonItems);
                cartoonAdapter.t();
            }
        }).start();
        cartoonAdapter.setSelectionEnabled(false);
        cartoonAdapter.setShowLock(false);
        cartoonAdapter.setShowDownload(false);
        // Position 0 is the entry that the click handler treats as "no effect".
        cartoonAdapter.setSelectedPosition(0);
        cartoonAdapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(EditorItem item, int i) {
                // Index 0 hides the strength bar, cancels any running effect task and points
                // altBitmap back at the unfiltered bitmap.
                if (i == 0) {
                    linearLayout.setVisibility(8);
                    cartoonAdapter.setSelectedPosition(i);
                    if (FrameEditorActivity.getOverlayController(FrameEditorActivity.this) != null && FrameEditorActivity.this.currentBitmap != null) {
                        FrameEditorActivity.getOverlayController(FrameEditorActivity.this).cancel(true);
                        FrameEditorActivity.this.altBitmap = FrameEditorActivity.this.currentBitmap;
                        FrameEditorActivity.this.editorView.invalidate();
                    }
                    return;
                }
                setSeekBarMax(FrameEditorActivity.this.seekBarPip, i);
                if (FrameEditorActivity.this.currentBitmap != null) {
                    // The strength bar is faded in only when it is GONE. It is marked VISIBLE once
                    // the animation ends.
                    if (linearLayout.getVisibility() == 8) {
                        linearLayout.animate().translationY(0.0f).alpha(1.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                            public void onAnimationEnd(Animator animator) {
                                super.onAnimationEnd(animator);
                                linearLayout.setVisibility(0);
                            }
                        });
                    }
                    cartoonAdapter.setSelectedPosition(i);
                }
                // Each effect starts at one third of its range. For example, a max of 90 gives
                // progress 30, which is level 3 after the divide by 10 in the listener.
                int max = FrameEditorActivity.this.seekBarPip.getMax() / 3;
                FrameEditorActivity.this.seekBarPip.setProgress(max);
                // SeekBar calls onProgressChanged only when the value actually changes. If the
                // slot already equals the target, the bar is nudged by 1 so a new task still runs.
                // For example, 31 / 10 is still level 3.
                if (FrameEditorActivity.getCurrentSlot(FrameEditorActivity.this) == max) {
                    FrameEditorActivity.this.seekBarPip.setProgress(max + 1);
                }
                FrameEditorActivity.setCurrentSlot(FrameEditorActivity.this, max);
            }

            // Sets a range for each effect index. Indices not listed, such as 0 or anything above
            // 20, keep the previous max.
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
        recyclerView3.setAdapter(cartoonAdapter);
        recyclerView3.setItemAnimator(new DefaultItemAnimator());
        this.seekBarPip.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar2, int i, boolean z) {
                // The effect level is progress / 10 with integer division. For example, 85 gives
                // 8, and a max of 300 gives levels 0 to 30.
                int progress = seekBar2.getProgress() / 10;
                // Only changes made in code start a task here. User drags are handled in
                // onStopTrackingTouch, so one drag starts a single task on release.
                if (!z) {
                    if (FrameEditorActivity.getOverlayController(FrameEditorActivity.this) == null) {
                        FrameEditorActivity.setOverlayController(FrameEditorActivity.this, new ProcessTask((FilterEffect) cartoonEffects.get(cartoonAdapter.getSelectedPosition()), null).execute(progress));
                        return;
                    }
                    // Any earlier task is cancelled before a new one replaces it. If that fails,
                    // the current controller is cancelled again and released.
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

            // On release, the running task is always replaced by one for the selected effect at
            // the final level.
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
        ViewGroup.LayoutParams layoutParams2 = shopSheet.getLayoutParams();
        // Sheet height comes from ScreenUtil and width is MATCH_PARENT (-1).
        layoutParams2.height = common.ScreenUtil.getSheetHeight();
        layoutParams2.width = -1;
        shopSheet.setLayoutParams(layoutParams2);

        this.toolFlipper.bringToFront();
        findViewById(R.id.rlt_pip_decoration_line).bringToFront();
        this.bottomToolBar = findViewById(R.id.pip_footer);

        FrameLayout header = findViewById(R.id.pip_header);
        header.bringToFront();
        ThemeColors headerColors = MainActivity.appBarSettings;
        header.setBackground(headerColors.getHeaderBackground());

        findViewById(R.id.rlt_collage_decoration).bringToFront();
        findViewById(this.stickerIndex).bringToFront();

        this.textStickerHelper = new TextStickerHelper();
        this.layerState = new LayerState();
        // Text stickers and layers are restored only when the activity is recreated from saved
        // state.
        if (bundle != null) {
            TextStickerHelper textStickerHelper2 = this.textStickerHelper;
            if (textStickerHelper2 != null) {
                textStickerHelper2.restore(this.hostActivity, this.stickerContainer, this.stickerIndex);
            }
            LayerState layerState2 = this.layerState;
            if (layerState2 != null) {
                layerState2.restore(this.hostActivity, this.stickerContainer);
            }
        }

        this.brushContainer = (LinearLayout) findViewById(R.id.ll_frame_transparent_photo);
        this.hintView = (TextView) findViewById(R.id.txt_frame_transparent_frame);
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
        this.colorController = new CropParams();
        showShopFragment();
        showFullEffectFragment();
        // Which panel opens first goes in this order: a non-empty "selectedSticker", then
        // "OpenTab", then "selectedFrameType".
        int i2 = extras.getInt("OpenTab", -1);
        String string2 = extras.getString("selectedSticker", (String) null);
        if (string2 != null && !string2.equals("")) {
            if (string2.equals("_default_overlay")) {
                showToolPage(0);
                if (this.adjustmentHelper != null) {
                    int i4 = extras.getInt("selectedStickerPos", -1);
                    // A stored overlay position is used only when it is within the overlay list. A
                    // position of -1 or one past the end skips the preselection.
                    if (i4 >= 0 && overlays != null && overlays.size() > i4) {
                        EditorItem item = overlays.get(i4);
                        this.frameTool.setOverlay(true, item.source);
                        this.frameTool.refresh();
                        this.adjustmentHelper.setSelectedPosition(i4);
                        if (linearLayoutManager != null) {
                            linearLayoutManager.G1(i4);
                        }
                    }
                }
            } else {
                openStickerPanel();
            }
        } else if (i2 == 1) {
            findViewById(R.id.button_pip_motion).setVisibility(0);
            openMotionPanel();
        } else if (i2 == 2) {
            findViewById(R.id.button_pip_pip).setVisibility(0);
            openPipPanel();
        } else if (i2 == 3) {
            openThirdTab();
        } else if (i2 == 5) {
            openFifthTab();
        } else {
            int i5 = extras.getInt("selectedFrameType", -1);
            extras.getString("selectedPackFrame", (String) null);
            if (i5 == 0) {
                selectFrame(extras.getInt("selectedFrameRes", 0));
                openFramePanel();
                if (i5 == 1) {
                    this.frameTypeCode = -1;
                } else if (i5 == 0) {
                    this.frameTypeCode = -2;
                }
                // temp.png is read from the app's private files. If the file is missing, this is
                // logged and no sticker is added.
                try {
                    Bitmap decodeStream = BitmapFactory.decodeStream(openFileInput("temp.png"));
                    EditorItem item2 = new EditorItem();
                    item2.setBitmap(decodeStream);
                    item2.setType(3);
                    onItemSelected(item2, 0);
                    this.activeSticker2.update();
                } catch (FileNotFoundException e2) {
                    e2.printStackTrace();
                }
            } else if (i5 == 2) {
                openFramePanel();
            } else if (i5 == -2) {
                showToolPage(8);
                showEmptyFrame(true);
            } else {
                selectFrame(6);
                openFrameList();
            }
        }
        // The block after Tracker.init runs last, so it decides the final visibility of these
        // buttons. Buttons shown earlier in the chosen branch, such as motion or brushes, end up
        // hidden.
        if (extras.getInt("ShowButton", -1) == 1) {
            findViewById(R.id.button_pip_brushes).setVisibility(0);
        }
        if (common.FrameStore.selected == null) {
            showEmptyFrame(true);
        }
        tracking.Tracker.init(this);
        setupHairColorList();
        findViewById(R.id.button_pip_blur).setVisibility(8);
        findViewById(R.id.button_pip_pip).setVisibility(8);
        findViewById(R.id.button_pip_dispersion).setVisibility(8);
        findViewById(R.id.button_pip_motion).setVisibility(8);
        findViewById(R.id.button_pip_cartoon).setVisibility(0);
        findViewById(R.id.button_pip_brushes).setVisibility(8);
        findViewById(R.id.button_pip_glitch).setVisibility(0);
        findViewById(R.id.button_pip).setVisibility(8);
    }

    /**
     * Every child added to the sticker container is cast to DecorateView, so only DecorateView
     * instances may be added there. Each one applies the current image matrix to its data on every
     * touch-up.
     */
    public class HierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewRemoved(View view, View view2) {
        }

        @Override
        public void onChildViewAdded(View view, View view2) {
            ((DecorateView) view2).setOnDecorateViewTouchUp(new DecorateView.TouchUpListener() {
                @Override
                public void onTouchUp(decoration.DecorateItem decorationData) {
                    decorationData.applyMatrix(FrameEditorActivity.this.getImageMatrix());
                }
            });
        }
    }
}
