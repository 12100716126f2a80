package renviria.dev.photoeditor.main;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import renviria.cut.paste.photo.editor.R;
import com.google.android.flexbox.FlexboxLayout;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ads.BannerController;
import color.ColorAdapter;
import data.ItemRepository;
import dialog.LoadingDialog;
import effect.EffectAdapter;
import effect.EffectFragment;
import file.FileUtils;
import image.ImageUtils;
import loader.BitmapLoader;
import loader.FilterManager;
import sticker.OnStickerItemClickListener;
import sticker.StickerEditView;
import sticker.StickerEraseView;
import sticker.StickerItem;
import sticker.StickerSelectListener;
import sticker.StickerView;

/**
 * Editor screen for placing frames, a picture-in-picture image and stickers, with one ViewFlipper
 * panel per tool. Sticker editing modes (erase, edit, alpha, blur, adjust) swap stickerToolsLayout
 * for their own layout.
 */
public class FrameEditorActivity extends FragmentActivity implements OnStickerItemClickListener {
    // icons of the tool buttons in their normal and selected state
    public static final int[] NORMAL_ICONS;
    /**
     * Both arrays are indexed by the same position as toolButtons, so index i must name the icon
     * of button i.
     */
    public static final int[] SELECTED_ICONS;
    public EffectFragment effectFragment;
    public LinearLayout adjustLayout;
    public ColorAdapter colorAdapter;
    public SeekBar alphaSeekBar;
    public StickerEraseView eraseView;
    public BannerController bannerController;
    public StickerView selectedSticker;
    public boolean bannerWasShown;
    public LinearLayout blurLayout;
    public SeekBar blurSeekBar;
    public SeekBar seekBar;
    public FilterManager filterManager;
    public Bitmap sourceBitmap;
    public jp.co.cyberagent.android.gpuimage.a_2 gpuFilter;
    public int selectedFilterIndex;
    public Bitmap filteredBitmap;
    public String[] cutFolders;
    public int sourceMode;
    public ImageView cutBackButton;
    public Bitmap frameMaskBitmap;
    public StickerView currentSticker;
    public Bitmap frameBitmap;
    public Bitmap workingBitmap;
    public StickerEditView stickerEditView;
    public View emptyView;
    public Bitmap originalBitmap;
    public View selectedView;
    public int screenWidth;
    public RelativeLayout mainLayout;
    public Matrix pipMatrix;
    public LoadingDialog loadingDialog;
    public jp.co.cyberagent.android.gpuimage.a_2 gpuImage;
    public PipView pipView;
    public Animation slideInLeft;
    public Bitmap deleteIcon;
    public Animation slideOutLeft;
    public Bitmap zoomIcon;
    public Animation slideInRight;
    public Animation slideOutRight;
    public Button[] toolButtons;
    public FrameLayout stickerContainer;
    public ItemRepository itemRepository;
    public FrameLayout editContainer;
    public ViewFlipper toolFlipper;
    public LinearLayout stickerToolsLayout;
    public FlexboxLayout toolBar;
    public LinearLayout stickerEditLayout;
    public RelativeLayout eraseLayout;
    public LinearLayout alphaLayout;
    /**
     * baseWidth, baseHeight and previewSize are final and are not changed by any method shown
     * here.
     */
    public final int baseWidth;
    public final int baseHeight;
    public int mode;
    public final int previewSize;
    public Context context;
    public Matrix resultMatrix;
    public Matrix extraMatrix;
    public int frameIndex;
    public int toolIndex;
    public int selectedToolIndex;
    public boolean pendingFilterImage;
    public boolean hasChanges;
    public boolean stickerEditMode;
    public boolean eraseMode;
    public boolean adjustMode;
    public boolean alphaMode;
    public boolean blurMode;
    public boolean pipEditMode;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public boolean stickerLoaded;
    public boolean stickerErased;
    public Map<StickerView, Bitmap> stickerBitmapMap;
    public StickerEraseView.UndoRedoStageChangeListener undoRedoListener;
    public StickerView.EditModeListener editModeListener;
    public ArrayList<View> stickerViews;
    public EffectAdapter.Listener effectListener;

    // Panels 1..7 slide forward, back to 0 or away from 8 slide backward
    public void showToolPanel(int index) {
        if (toolFlipper == null) {
            return;
        }
        // The button is highlighted before the early returns, so it is updated even when its panel
        // is already showing.
        int displayedChild = toolFlipper.getDisplayedChild();
        if (index == 0) {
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
            // Index 8 clears every button highlight instead of selecting one. Indices outside 0..8
            // do nothing.
            selectToolButton(-1);
            if (displayedChild != 8) {
                toolFlipper.setInAnimation(slideInRight);
                toolFlipper.setOutAnimation(slideOutLeft);
                toolFlipper.setDisplayedChild(8);
            }
        }
    }

    public final void closeAlphaMode() {
        alphaMode = false;
        stickerToolsLayout.setVisibility(View.VISIBLE);
        alphaLayout.setVisibility(View.GONE);
    }

    /**
     * A negative index unhighlights the previous button and leaves none selected.
     */
    public final void selectToolButton(int selectedToolIndex) {
        if (toolButtons == null) {
            // The buttons are looked up on first use only, so this must run after the content view
            // holds these ids.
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
        // A stored index of -1 means no button is currently highlighted.
        if (previous >= 0) {
            Button button = toolButtons[previous];
            button.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, NORMAL_ICONS[previous]), null, null);
            button.setTextColor(ContextCompat.getColor(this, R.color.black_30));
        }
        // Out-of-range indices are still stored as the current selection, but no icon is changed
        // for them.
        if (selectedToolIndex >= 0 && selectedToolIndex < SELECTED_ICONS.length) {
            toolButtons[selectedToolIndex].setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, SELECTED_ICONS[selectedToolIndex]), null, null);
        }
        this.selectedToolIndex = selectedToolIndex;
    }

    public final void openBlurMode() {
        blurMode = true;
        stickerToolsLayout.setVisibility(View.GONE);
        blurLayout.setVisibility(View.VISIBLE);
        // Needs a selectedSticker; the slider starts from that sticker's current blur, converted
        // to a progress value.
        blurSeekBar.setProgress(ImageUtils.blurToProgress(selectedSticker.getBlurSticker()));
    }

    public void setEffectFragmentVisible(boolean visible) {
        // Show or hide is committed only when the state actually changes, so repeated calls add no
        // transactions.
        if (visible && effectFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().show(effectFragment).commit();
        }
        if (!visible && effectFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().hide(effectFragment).commit();
        }
        // Runs whether or not the state changed, so the effect container always ends up above its
        // siblings.
        findViewById(R.id.pip_effect_fragment_container).bringToFront();
    }

    public final void openAdjustMode() {
        adjustMode = true;
        stickerToolsLayout.setVisibility(View.GONE);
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

    public final void openEraseMode() {
        eraseMode = true;
        stickerErased = true;
        eraseView = null;
        // A new erase view is built on every entry, so undo and redo history from a previous erase
        // session does not carry over.
        eraseView = new StickerEraseView(this, selectedSticker);
        eraseView.setBitmapAlpha(selectedSticker.getBitmapAlpha());
        eraseView.setUndoRedoStageChangeListener(undoRedoListener);
        eraseView.setPipMatrix(pipMatrix);
        eraseView.setPipView(pipView);
        // initEraseView is deferred 50 ms, so it runs after the view has been added to
        // editContainer below.
        eraseView.postDelayed(() -> initEraseView(), 50L);
        editContainer.addView(eraseView);
        hideStickerControls();
        eraseLayout.setVisibility(View.VISIBLE);
        eraseLayout.bringToFront();
        stickerToolsLayout.setVisibility(View.INVISIBLE);
        // In pip edit mode the banner is left as it is, and bannerWasShown is not updated.
        if (!pipEditMode) {
            hideBanner();
        }
    }

    public final void showToolBar() {
        // Only acts when the bar is offset. It first jumps to the fully hidden offset with zero
        // duration, then slides up over 200 ms.
        if (toolBar.getTranslationY() != 0.0F) {
            toolBar.animate().translationY(toolBar.getHeight()).setDuration(0L).start();
            toolBar.animate().translationY(0.0F).setDuration(200L).start();
            toolFlipper.animate().translationY(0.0F).setDuration(200L).start();
            findViewById(R.id.rlt_pip_decoration_line).setVisibility(View.VISIBLE);
        }
    }

    public final void openStickerEditMode() {
        stickerEditMode = true;
        StickerView sticker = selectedSticker;
        stickerEditView = new StickerEditView(this, sticker, sticker.getSavedStickerBitmap());
        // The sticker is made fully transparent so only the edit view's copy is seen while
        // editing.
        selectedSticker.setBitmapAlpha(0);
        editContainer.addView(stickerEditView);
        stickerEditLayout.setVisibility(View.VISIBLE);
        stickerToolsLayout.setVisibility(View.INVISIBLE);
    }

    public final void restoreBanner() {
        // Shows the banner again only if hideBanner found it visible, so a banner hidden for other
        // reasons stays hidden.
        if (bannerWasShown) {
            BannerController banner = bannerController;
            if (banner != null) {
                banner.setHidden(false);
            }
        }
    }

    public final void openAlphaMode() {
        alphaMode = true;
        stickerToolsLayout.setVisibility(View.GONE);
        alphaLayout.setVisibility(View.VISIBLE);
        alphaSeekBar.setProgress(selectedSticker.getBitmapAlpha());
    }

    public final void setWorkingBitmap(Bitmap bitmap) {
        // The image is stored twice, in workingBitmap and originalBitmap.
        workingBitmap = Bitmap.createBitmap(bitmap);
        originalBitmap = Bitmap.createBitmap(bitmap);
    }

    // Returns null when the asset cannot be opened
    public final Bitmap loadAssetBitmap(String path) {
        AssetManager assets = context.getAssets();
        InputStream stream = null;
        Bitmap bitmap = null;
        try {
            stream = assets.open(path);
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            return null;
        } finally {
            // The stream is closed in every case, including after the early return from the catch
            // block.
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
     * A negative index is treated as 0. If either bitmap is null, frameIndex becomes -1 and the
     * current bitmaps are kept.
     */
    public final void setFrame(int frameIndex, Bitmap frame, Bitmap frameMask) {
        if (frameIndex < 0) {
            frameIndex = 0;
        }
        if (frame != null && frameMask != null) {
            this.frameIndex = frameIndex;
            Bitmap oldFrame = frameBitmap;
            // Old bitmaps are recycled before being replaced. Callers must pass new instances:
            // passing the one currently held would recycle it.
            if (oldFrame != null) {
                oldFrame.recycle();
            }
            frameBitmap = frame;
            Bitmap oldMask = frameMaskBitmap;
            if (oldMask != null) {
                oldMask.recycle();
            }
            frameMaskBitmap = frameMask;
            if (pipView != null) {
                pipView.refresh();
                pipView.invalidate();
            }
            return;
        }
        this.frameIndex = -1;
        if (pipView != null) {
            pipView.refresh();
            pipView.invalidate();
        }
    }

    public Matrix getPipMatrix() {
        // extraMatrix is reset to identity, so the result equals pipMatrix. The same resultMatrix
        // object is returned each time, so callers that keep it must copy it.
        resultMatrix.reset();
        extraMatrix.reset();
        resultMatrix.set(pipMatrix);
        resultMatrix.postConcat(extraMatrix);
        return resultMatrix;
    }

    public final List<StickerItem> loadCutItems(String folder) {
        // Shows the back button because the list now shows the contents of a single folder.
        cutBackButton.setVisibility(View.VISIBLE);
        List<StickerItem> list = new ArrayList<>();
        try {
            String[] files = getAssets().list("cut/" + folder);
            for (String file : files) {
                StickerItem item = new StickerItem(-1, "cut/" + folder + "/" + file);
                item.setType(3);
                list.add(item);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns 0 for a null uri or when the rotation cannot be read.
     */
    public final int getImageRotation(Uri uri) {
        if (uri != null) {
            String path = FileUtils.getPath(this, uri);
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
    public final List<StickerItem> loadCutCategories() {
        // Hides the back button because this is the top level of the cut browser.
        cutBackButton.setVisibility(View.GONE);
        ArrayList<StickerItem> list = new ArrayList<>();
        try {
            String[] folders = getAssets().list("cut");
            cutFolders = folders;
            if (folders != null && folders.length > 0) {
                for (int i = 0; i < cutFolders.length; i++) {
                    try {
                        String[] files = getAssets().list("cut/" + cutFolders[i]);
                        // An empty folder ends the loop. The index error is not an IOException, so
                        // it reaches the outer catch, and only categories before that folder are
                        // returned.
                        StickerItem item = new StickerItem(-1, "cut/" + cutFolders[i] + "/" + files[0]);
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
        BannerController banner = bannerController;
        if (banner != null) {
            // Records whether the banner was visible, so restoreBanner can undo exactly this hide.
            bannerWasShown = !banner.isHidden();
            if (bannerWasShown) {
                bannerController.hide();
            }
        }
    }

    @Override
    public void onStickerItemClick(StickerItem item, int position) {
        // The delete and zoom icons are decoded once and shared by every sticker created here.
        if (deleteIcon == null) {
            deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
        }
        if (zoomIcon == null) {
            zoomIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom);
        }
        // Type 0 loads from assets, type 2 from a file path, and any other type uses the bitmap
        // held by the item.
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
                // Stickers from a file skip setupSticker when sourceMode is -1 or -2.
                if (sourceMode != -1 && sourceMode != -2) {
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
        // Runs even when loading failed. In that case currentSticker still holds the previously
        // added sticker, which is stored again.
        hasChanges = true;
        StickerView sticker = currentSticker;
        if (sticker != null) {
            stickerBitmapMap.put(sticker, sticker.getSavedStickerBitmap());
        }
        onStickerAdded();
    }

    public final void hideToolBar() {
        // Slides the bar and the panel down by the bar's height. showToolBar reverses this.
        toolBar.animate().translationY(toolBar.getHeight()).setDuration(200L).start();
        toolFlipper.animate().translationY(toolBar.getHeight()).setDuration(200L).start();
        // Sticker tools only move with the bar in pip edit mode, because they are only shown
        // there.
        if (pipEditMode) {
            stickerToolsLayout.animate().translationY(toolBar.getHeight()).setDuration(200L).start();
            findViewById(R.id.rlt_pip_decoration_line).setVisibility(View.GONE);
        }
    }

    public final void initColorPicker() {
        gpuImage = new jp.co.cyberagent.android.gpuimage.a_2(this);
        gpuFilter = new jp.co.cyberagent.android.gpuimage.a_2(this);
        if (pendingFilterImage) {
            new Thread() {
                @Override
                public void run() {
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    // If workingBitmap is still null, pendingFilterImage stays true and the image
                    // is not set.
                    if (activity.workingBitmap != null) {
                        FrameEditorActivity.accessGpuImage(activity).o(FrameEditorActivity.this.workingBitmap);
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
                // Needs a selectedSticker. The colour is always applied to the sticker's
                // originalBitmap, so earlier colour changes are not stacked.
                FrameEditorActivity.accessSelectedSticker(FrameEditorActivity.this).setColorStickerIndex(colorIndex);
                StickerView sticker = FrameEditorActivity.accessSelectedSticker(FrameEditorActivity.this);
                FrameEditorActivity activity = FrameEditorActivity.this;
                sticker.setColorBitmap(activity.applyColor(FrameEditorActivity.accessSelectedSticker(activity).originalBitmap, colorIndex));
            }
        });
        recyclerView.setAdapter(colorAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setVerticalFadingEdgeEnabled(true);
    }
}
