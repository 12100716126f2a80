/*
 * A layered photo editor in which pickers launched as dialogs return their choice through
 * DataSingletonHelper fields, and onResume acts on whichever currentPendingEvent was set before
 * the launch. Each choice is loaded off the main thread and added to rlLayer as a full-size child
 * view. After that view's first layout, LoadLayers builds a LayerModel with a thumbnail and puts
 * it into mDataLayers, the list behind the drag-sort layer panel. List positions are kept in step
 * with rlLayer child positions: dropping a row moves the view too, and a new photo is inserted
 * below an existing frame at the same index in both. viewSelected and ivSelectedPhoto track the
 * active layer and are shared by the list, the tool handlers and the effect-return path.
 */
package me.renviria.camera.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.aviary.android.feather.sdk.internal.utils.DecodeUtils;
import com.aviary.android.feather.sdk.internal.utils.ImageInfo;
import com.commit451.nativestackblur.NativeStackBlur;
import com.fxpro.bitmap.BitmapLoader;
import com.fxpro.library.UriToUrl;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.SimpleFloatViewManager;
import com.photoview.PhotoView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import me.renviria.camera.R;
import me.renviria.camera.adapters.LayerAdapter;
import me.renviria.camera.async.DownloadBitmapAsyncTask;
import me.renviria.camera.async.SaveBitmapAsyncTask;
import me.renviria.camera.dialogs.CloseDialog;
import me.renviria.camera.dialogs.ColorSelectorDialog;
import me.renviria.camera.dialogs.LoadingDialog;
import me.renviria.camera.dialogs.TextViewHelperDialog;
import me.renviria.camera.helpers.ApplicationHelper;
import me.renviria.camera.helpers.BitmapHelper;
import me.renviria.camera.helpers.ConstantsHelper.EnumConstants;
import me.renviria.camera.helpers.ConstantsHelper.EnumConstants.TipType;
import me.renviria.camera.helpers.DataSingletonHelper;
import me.renviria.camera.helpers.ImageHelper;
import me.renviria.camera.helpers.PreferenceHelper;
import me.renviria.camera.helpers.ToasterHelper;
import me.renviria.camera.interfaces.HandleResult;
import me.renviria.camera.models.EditorModel;
import me.renviria.camera.models.GridItemModel;
import me.renviria.camera.models.LayerModel;
import me.renviria.camera.models.LayerModel.LayerType;
import me.renviria.camera.views.ArrayImageView;
import me.renviria.camera.views.BitmapToolView;
import me.renviria.camera.views.GridView;
import me.renviria.camera.views.OverlayListView;
import me.renviria.camera.views.OverlayListView.OnOverlayChange;
import me.renviria.camera.views.SmartImageView;
import me.renviria.camera.views.grid.GridToolView;

/**
 * The views, flags, the layer list and the adapter used here are inherited from
 * PhotoEditorExtentActivity. onCreate must run ButterKnife.inject and then initViews before any
 * layer code touches mDataLayers or adapter.
 */
public class PhotoEditorActivity extends PhotoEditorExtentActivity {

    /**
     * Decodes a photo Uri in the background and adds it as a PHOTO layer. If the primary decode
     * throws, it falls back to a decode bounded by the screen size. Cancelling the loading dialog
     * cancels the task.
     */
    protected class BitmapPhotoWorkerTask extends AsyncTask<Uri, Void, Bitmap> implements DialogInterface.OnCancelListener {

        private Uri mUri;
        /**
         * Captured when the task is created, so the fallback decode is bounded by the screen width
         * and height at that moment.
         */
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        BitmapLoader bitmapLoader;


        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancels with interruption, so onPostExecute is skipped and no layer is added for
            // this decode.
            cancel(true);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }


        public BitmapPhotoWorkerTask() {
            // Resolves the outer imageUrl from the outer imageUri at construction, so imageUri
            // must already be set. LoadLayers later copies imageUrl into the new layer model.
            imageUrl = UriToUrl.get(getApplicationContext(), imageUri);
            bitmapLoader = new BitmapLoader();
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            displayLoading(true);

            // Registered after displayLoading so that cancelling the loading dialog reaches this
            // task.
            loading_dialog.setOnCancelListener(this);
        }

        @Override
        protected Bitmap doInBackground(Uri... params) {
            mUri = params[0];

            Bitmap bitmap = null;

            // Two attempts: getBitmapFromUri first, then DecodeUtils at screen size if that
            // throws. If both fail the result is null, which onPostExecute reports with a toast.
            try {
                bitmap = getBitmapFromUri(mUri);
            } catch (Exception e) {
                try {
                    ImageInfo info = new ImageInfo();

                    bitmap = DecodeUtils.decode(PhotoEditorActivity.this, mUri, metrics.widthPixels,
                            metrics.heightPixels, info);
                } catch (Exception ex) {
                    bitmap = null;
                }

            }


            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A decoded bitmap becomes a PHOTO layer through setImageMatrix, and null shows the
            // not-found toast. The loading indicator is hidden in both cases.
            if (bitmap != null) {
                setImageMatrix(bitmap, LayerType.PHOTO);
            } else {
                ToasterHelper.make(getApplicationContext(), R.string.error_img_not_found);
            }
            hideLoading();
        }

    }

    /**
     * Loads a frame bitmap from a network URL or an asset path and replaces any frame layer
     * already present. Once the new frame view is laid out, it is registered as a layer through
     * LoadLayers.
     */
    protected class BitmapFrameWorkerTask extends AsyncTask<Void, Void, Void> {

        Bitmap bitmap;
        String url;

        public BitmapFrameWorkerTask(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            displayLoading();
        }

        @Override
        protected Void doInBackground(Void... arg) {
            // Any url containing "http", in any letter case, is opened as a network stream;
            // anything else is read from assets. A failure leaves bitmap null, and onPostExecute
            // then only hides the loading indicator.
            if (url.toLowerCase().contains("http")) {
                try {
                    URL frameUrl = new URL(url);
                    try (InputStream in = frameUrl.openConnection().getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } catch (Exception e) {
                }
            } else {
                bitmap = getBitmapFromAsset(url);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            if (bitmap != null) {
                // Replacing a frame: the old frame view is detached, its thumbnail recycled and
                // its model removed. If that frame was selected, selection moves to the last
                // remaining layer. For example, with [photo, frame] and the frame selected, the
                // list becomes [photo] with the photo selected.
                LayerModel layerModel = LayerModel.findLayerFromType(LayerType.FRAME, mDataLayers);
                if (layerModel != null) {
                    ((ViewGroup) layerModel.view.getParent()).removeView(layerModel.view);
                    try {
                        // A failure while recycling is swallowed so that the replacement still
                        // goes ahead.
                        layerModel.bitmap.recycle();
                    } catch (Exception e) {
                    }
                    mDataLayers.remove(layerModel);
                    if (layerModel.selected) {
                        if (mDataLayers.size() > 0) {
                            mDataLayers.get(mDataLayers.size() - 1).selected = true;
                        }
                        adapter.notifyDataSetChanged();
                    }
                }

                // The frame fills rlLayer and stretches its bitmap with FIT_XY. Because it is
                // added last, it is drawn above the earlier layers.
                final PhotoView ivFrame = new PhotoView(PhotoEditorActivity.this);
                ivFrame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ivFrame.setScaleType(ImageView.ScaleType.FIT_XY);
                ivFrame.setImageBitmap(bitmap);
                rlLayer.addView(ivFrame);
                ivFrame.invalidate();
                rlLayer.invalidate();
                ivFrame.setTag(LayerType.FRAME.toString());
                // The listener removes itself, so it runs once on the first layout. Only then does
                // the frame become the selected view and get its LayerModel through LoadLayers.
                ivFrame.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        ivFrame.removeOnLayoutChangeListener(this);
                        viewSelected = ivFrame;
                        checkItemLayerClicked();

                        new LoadLayers(bitmap, LayerType.FRAME).execute(ivFrame);
                    }
                });

                // When the editor was opened with EXTRA_FROM_FRAME, the first frame also opens the
                // photo-plus picker 1000 ms later. The flag is cleared first, so later frames do
                // not repeat this.
                if (isOpenFrameSelection) {
                    isOpenFrameSelection = false;
                    new LoadingDialog(PhotoEditorActivity.this).showAutoHide();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onPhotoPlusClick();
                        }
                    }, 1000);
                }
            }
            hideLoading();
        }

    }

    private class BitmapStickerWorkerTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            displayLoading();
        }

        @Override
        protected Bitmap doInBackground(String... arg) {
            Bitmap image = null;
            String nameSticker = arg[0];
            try {
                if (nameSticker.contains("file:///android_asset/")) {
                    nameSticker = nameSticker.replace("file:///android_asset/", "");
                    image = BitmapHelper.getBitmapFromAsset(PhotoEditorActivity.this, nameSticker);
                } else {
                    URL url = new URL(nameSticker);
                    try (InputStream in = url.openConnection().getInputStream()) {
                        image = BitmapFactory.decodeStream(in);
                    }
                }
            } catch (Exception e) {
            }
            // Any exception leaves the result null, and onPostExecute then adds nothing.
            return image;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                setImageMatrix(bitmap, LayerType.STICKER);
            }
            hideLoading();
        }

    }

    /**
     * Holds the frame layer that setImageMatrix found for a new photo. The photo's layout callback
     * reads it to choose the insert index. Because it is a single field, each setImageMatrix call
     * overwrites it.
     */
    private LayerModel layerModel = null;

    /**
     * Turns a laid-out layer view and its bitmap into a selected LayerModel with a small
     * thumbnail. onPostExecute deselects every other layer, inserts the model at index or appends
     * it, and refreshes the list.
     */
    private class LoadLayers extends AsyncTask<View, Void, LayerModel> {

        Bitmap bitmap;
        LayerType layerType;
        private int index;

        public LoadLayers(Bitmap bitmap, LayerType layerType) {
            this.bitmap = bitmap;
            this.layerType = layerType;
            // -1 means the model is appended at the end of mDataLayers.
            index = -1;
        }

        /**
         * index is the position in mDataLayers; setImageMatrix passes it for a photo placed under
         * a frame, so that the list order matches the rlLayer child order.
         */
        public LoadLayers(Bitmap bitmap, LayerType layerType, int index) {
            this.bitmap = bitmap;
            this.layerType = layerType;
            this.index = index;
        }

        @Override
        protected LayerModel doInBackground(View... params) {
            LayerModel layerModel = new LayerModel();
            layerModel.view = params[0];
            layerModel.selected = true;
            // The thumbnail is 300 px wide, and its height keeps the aspect ratio using integer
            // math. For example, 1200x1600 gives 300x400, and 1000x333 gives 300x99 because
            // 99900/1000 truncates.
            int newW = 300;
            int newH = (bitmap.getHeight() * newW) / bitmap.getWidth();
            layerModel.bitmap = Bitmap.createScaledBitmap(bitmap, newW, newH, true);
            // The layer keeps the outer imageUrl resolved when its photo was picked, and the outer
            // imageUri is cleared once it has been consumed.
            layerModel.imageUrl = imageUrl;
            layerModel.layerType = layerType;
            imageUri = null;
            return layerModel;
        }

        @Override
        protected void onPostExecute(LayerModel layerModel) {
            super.onPostExecute(layerModel);
            // The list and the selection change on the main thread, which the adapter and the
            // views belong to.
            for (int i = 0; i < mDataLayers.size(); i++) {
                mDataLayers.get(i).selected = false;
            }
            // The new layer is already marked selected in doInBackground; this also makes its view
            // the active one for the tools.
            viewSelected = layerModel.view;
            if (index >= 0) {
                mDataLayers.add(index, layerModel);
            } else {
                mDataLayers.add(layerModel);
            }
            adapter.notifyDataSetChanged();

            // The view tag carries the layer type name, the same value the frame and grid paths
            // set when they create their views.
            viewSelected.setTag(layerType.toString());
            checkItemLayerClicked();

            // The layers tip appears once: when the second layer arrives and the preference, which
            // defaults to true, is still set. The preference is then saved as false.
            boolean isShowTip = PreferenceHelper.getBoolean(getApplicationContext(), "PREF_TIP_LAYERS", true);
            if (mDataLayers.size() == 2 && isShowTip) {
                showTip(TipType.TIP_LAYERS);
                PreferenceHelper.saveBoolean(getApplicationContext(), "PREF_TIP_LAYERS", false);
            }
        }

    }

    /**
     * Selects the tapped row: every layer is deselected, the row is marked, and its view becomes
     * viewSelected. viewSelected is assigned before the ImageView cast, so for a grid layer (a
     * LinearLayout) viewSelected still updates, the failed cast is swallowed, and ivSelectedPhoto
     * keeps its previous value.
     */
    private OnItemClickListener onItemLayerClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            clearSelectedLayer();

            mDataLayers.get(position).selected = true;
            try {
                viewSelected = mDataLayers.get(position).view;
                ivSelectedPhoto = (ImageView) mDataLayers.get(position).view;
            } catch (Exception e) {
            }
            adapter.notifyDataSetChanged();

            checkItemLayerClicked();
        }

    };

    /**
     * Moves the dropped row in the adapter and moves its view to the same child index in rlLayer,
     * keeping list order equal to drawing order. For example, drop(0, 2) leaves the item at
     * position 2 in both.
     */
    private DragSortListView.DropListener onDropLayer = new DragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            LayerModel item = adapter.getItem(from);
            adapter.remove(item);
            adapter.insert(item, to);

            rlLayer.removeView(item.view);
            rlLayer.addView(item.view, to);
            rlLayer.invalidate();
        }
    };

    private Target overlayTarget;

    /**
     * A non-empty file shows the overlay and loads it through Picasso, blurring it with radius 20.
     * A null or empty file hides the overlay. If the load fails, the overlay keeps its previous
     * image.
     */
    private OnOverlayChange onOverlayChange = new OnOverlayChange() {

        @Override
        public void onOverlayChanged(String file, float alpha) {
            if (file != null && file.length() >= 1) {
                ivOverlay.setVisibility(View.VISIBLE);
                // Picasso holds its target weakly, so the field keeps it until the picture arrives.
                Picasso.with(mActivity).load(file).into(overlayTarget = new Target() {

                    @Override
                    public void onPrepareLoad(Drawable drawable) {
                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        ivOverlay.setImageBitmap(NativeStackBlur.process(bitmap, 20));
                    }

                    @Override
                    public void onBitmapFailed(Drawable drawable) {

                    }
                });

                // The alpha comes in on a 0–100 scale, so 50 becomes 0.5. It is applied right
                // away, before the bitmap has arrived.
                ivOverlay.setAlpha(alpha / 100f);

            } else {
                ivOverlay.setVisibility(View.GONE);
            }
        }

        @Override
        public void onOverlayAlphaChanged(float alpha) {
            ivOverlay.setAlpha(alpha / 100f);
        }

    };

    /**
     * Answers the close dialog: choosing close finishes the editor, and choosing cancel does
     * nothing here.
     */
    private CloseDialog.OnCloseHandle onCloseHandle = new CloseDialog.OnCloseHandle() {

        @Override
        public void choiceCancel() {
        }

        @Override
        public void choiceClose() {
            PhotoEditorActivity.this.finish();
        }
    };

    /**
     * Order matters: the window feature and fullscreen flags are requested before setContentView,
     * ButterKnife.inject runs after the layout exists, and initViews runs after inject because it
     * uses the injected views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        mActivity = this;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_editor);
        ButterKnife.inject(this);

        // These extras describe what the caller already picked before starting the editor. The
        // first true flag, in the order photo, frame, grid source, nice grid source, is queued as
        // currentPendingEvent, and the first onResume then consumes that selection.
        isOpenPhotoSelection = getIntent().getBooleanExtra("EXTRA_FROM_PHOTO", false);
        isOpenFrameSelection = getIntent().getBooleanExtra("EXTRA_FROM_FRAME", false);
        isOpenNiceGridSelection = getIntent().getBooleanExtra("EXTRA_FROM_NICE_GRID", false);
        isOpenGridSelectionSOURCE = getIntent().getBooleanExtra("EXTRA_FROM_GRID_SOURCE", false);
        isOpenNiceGridSelectionSOURCE = getIntent().getBooleanExtra("EXTRA_FROM_NICE_GRID_SOURCE", false);
        initViews();

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        if (isOpenPhotoSelection) {
            currentPendingEvent = PendingEvent.CHOOSE_PHOTO;
        } else if (isOpenFrameSelection) {
            currentPendingEvent = PendingEvent.CHOOSE_FRAME;
        } else if (isOpenGridSelectionSOURCE) {
            currentPendingEvent = PendingEvent.CHOOSE_GRID;
        } else if (isOpenNiceGridSelectionSOURCE) {
            currentPendingEvent = PendingEvent.CHOOSE_NICE_GRID;
        } else if (isOpenNiceGridSelection) {
            // A nice grid entry without a source has no selection yet, so the nice grid picker
            // opens after 700 ms instead.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onNiceGirdClick();
                }
            }, 700);
        }
        hideTools();
    }

    @Override
    protected void onStop() {
        // Disables the transition animation as the activity stops.
        overridePendingTransition(0, 0);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation; the activity only finishes through choiceClose.
        closeDialog.show();
    }

    /**
     * Dispatches on the event set before a picker was launched and reads the picker's result from
     * DataSingletonHelper. The event is reset to NONE afterwards, so each result is handled once
     * even if the activity resumes again for other reasons.
     */
    @Override
    protected void onResume() {
        super.onResume();
        switch (currentPendingEvent) {
            case CHOOSE_PHOTO_PLUS:
                // Falls through on purpose: photo-plus stores the picked uri for the new layer
                // and then loads the image exactly as CHOOSE_PHOTO does.
                DataSingletonHelper.getInstance().smartUriSaved = DataSingletonHelper.getInstance().selectedUri;
            case CHOOSE_PHOTO:
                setImage();
                break;
            case CHOOSE_FRAME:
                setFrame();
                break;
            case CHOOSE_NICE_GRID:
            case CHOOSE_GRID:
                setGird();
                break;
            case GRID_PHOTO:
                setChildPhotoGrid();
                break;
            case CHOOSE_STICKER:
                setSticker();
                break;
            // Returning from an effect: if the selected layer is a SmartImageView whose uri
            // differs from the returned one, the old uri is removed through UriToUrl.deleteUri,
            // the new uri is stored and cleared from the singleton, and the bitmap is reloaded.
            // Any other selection just hides the tools. Exceptions, such as a null uri, are
            // swallowed.
            case PHOTO_EFFECT_OUTSIDE:

                try {
                    if (ivSelectedPhoto instanceof SmartImageView) {
                        final SmartImageView focusSmartImageView = (SmartImageView) ivSelectedPhoto;
                        if (!focusSmartImageView.getImageUri().equals(DataSingletonHelper.getInstance().selectedUri)) {
                            UriToUrl.deleteUri(PhotoEditorActivity.this, focusSmartImageView.getImageUri());
                            focusSmartImageView.setImageUri(DataSingletonHelper.getInstance().selectedUri);
                            DataSingletonHelper.getInstance().selectedUri = null;
                            new DownloadBitmapAsyncTask(this, focusSmartImageView.getImageUri(), new HandleResult() {
                                @Override
                                public void onSuccessful(Object data) {
                                    focusSmartImageView.setImageBitmap((Bitmap) data);
                                }

                                @Override
                                public void onFail() {
                                }
                            }).execute();
                        }
                    } else {
                        hideTools();
                    }
                } catch (Exception e) {
                }

                break;
            case NONE:
                break;
        }
        currentPendingEvent = PendingEvent.NONE;
    }

    /**
     * Consumes selectedUri by clearing it so it is not reused. It sets imageUri and imageUrl for
     * LoadLayers to read, then downloads and adds the result as a PHOTO layer. A null selection
     * does nothing.
     */
    private void setImage() {
        if (DataSingletonHelper.getInstance().selectedUri != null) {
            imageUri = DataSingletonHelper.getInstance().selectedUri;
            DataSingletonHelper.getInstance().selectedUri = null;
            imageUrl = UriToUrl.get(getApplicationContext(), imageUri);
            DownloadBitmapAsyncTask downloadBitmapAsyncTask = new DownloadBitmapAsyncTask(PhotoEditorActivity.this, imageUri, new HandleResult() {
                @Override
                public void onSuccessful(Object data) {
                    setImageMatrix((Bitmap) data, LayerType.PHOTO);
                }

                @Override
                public void onFail() {
                    ToasterHelper.make(getApplicationContext(), R.string.error_img_not_found);
                }
            });
            downloadBitmapAsyncTask.execute();
        }

    }

    /**
     * The same replace-the-frame flow as BitmapFrameWorkerTask, but the download goes through
     * DownloadBitmapAsyncTask. The selection is cleared before the check, so a null or empty frame
     * is dropped silently.
     */
    private void setFrame() {
        String selectedFrame = DataSingletonHelper.getInstance().selectedFrame;
        DataSingletonHelper.getInstance().selectedFrame = null;
        if (selectedFrame != null && selectedFrame.length() > 0) {
            DownloadBitmapAsyncTask downloadBitmapAsyncTask = new DownloadBitmapAsyncTask(PhotoEditorActivity.this, selectedFrame, new HandleResult() {
                @Override
                public void onSuccessful(Object data) {
                    final Bitmap bitmap = (Bitmap) data;

                    LayerModel layerModel = LayerModel.findLayerFromType(LayerType.FRAME, mDataLayers);
                    if (layerModel != null) {
                        ((ViewGroup) layerModel.view.getParent()).removeView(layerModel.view);
                        try {
                            layerModel.bitmap.recycle();
                        } catch (Exception e) {
                        }
                        mDataLayers.remove(layerModel);
                        if (layerModel.selected) {
                            if (mDataLayers.size() > 0) {
                                mDataLayers.get(mDataLayers.size() - 1).selected = true;
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    final PhotoView ivFrame = new PhotoView(mActivity);
                    ivFrame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    ivFrame.setTag(LayerType.FRAME.toString());
                    ivFrame.setScaleType(ImageView.ScaleType.FIT_XY);
                    ivFrame.setImageBitmap(bitmap);

                    rlLayer.addView(ivFrame);
                    rlLayer.invalidate();
                    ivFrame.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            ivFrame.removeOnLayoutChangeListener(this);
                            viewSelected = ivFrame;
                            checkItemLayerClicked();

                            new LoadLayers(bitmap, LayerType.FRAME).execute(ivFrame);
                        }
                    });

                    if (isOpenFrameSelection) {
                        isOpenFrameSelection = false;
                        new LoadingDialog(PhotoEditorActivity.this).showAutoHide();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onPhotoPlusClick();
                            }
                        }, 1000);
                    }

                }

                @Override
                public void onFail() {
                    ToasterHelper.make(getApplicationContext(), R.string.error_img_not_found);
                }
            });
            // Runs on the thread pool rather than the default serial executor, so the frame
            // download is not queued behind other AsyncTasks.
            downloadBitmapAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * Replaces any existing grid layer with a new GridView built from the chosen grid and the
     * current border size and color. A grid with a non-empty photo gets that photo as a
     * centre-cropped background and is marked as a nice grid.
     */
    private void setGird() {
        GridItemModel selectedGrid = DataSingletonHelper.getInstance().selectedGrid;
        DataSingletonHelper.getInstance().selectedGrid = null;

        if (selectedGrid != null) {
            LayerModel layerModel = LayerModel.findLayerFromType(LayerType.GRID, mDataLayers);
            if (layerModel != null) {
                ((ViewGroup) layerModel.view.getParent()).removeView(layerModel.view);
                try {
                    layerModel.bitmap.recycle();
                } catch (Exception e) {
                }
                mDataLayers.remove(layerModel);
                if (layerModel.selected) {
                    if (mDataLayers.size() > 0) {
                        mDataLayers.get(mDataLayers.size() - 1).selected = true;
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            // A border of 0 is raised to 1, and other values are kept (3 stays 3). The seek bar is
            // then synced to the value actually used.
            currentSizeBorder = currentSizeBorder == 0 ? 1 : currentSizeBorder;
            mGridToolView.discreteSeekBar.setProgress(currentSizeBorder);
            gridView = new GridView(this, selectedGrid.numPhoto, selectedGrid.type, currentSizeBorder, currentColorBorder);
            if (selectedGrid.photo != null && selectedGrid.photo.length() > 0) {
                gridView.setBackgroundImage(selectedGrid.photo, ImageView.ScaleType.CENTER_CROP);
                gridView.isNiceGrid = true;
            }
            // The grid view is wrapped in a full-size horizontal LinearLayout. That wrapper is the
            // layer view: it is tagged GRID and is the view that gets dragged or removed.
            final LinearLayout llGrid = new LinearLayout(this);
            llGrid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            llGrid.setOrientation(LinearLayout.HORIZONTAL);
            llGrid.setTag(LayerType.GRID.toString());
            rlLayer.addView(llGrid);
            llGrid.addView(gridView.view);

            rlLayer.invalidate();
            llGrid.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    llGrid.removeOnLayoutChangeListener(this);
                    viewSelected = llGrid;
                    checkItemLayerClicked();

                    // The snapshot is taken only after layout, once llGrid has a measured size to
                    // draw from.
                    new LoadLayers(ImageHelper.loadBitmapFromView(llGrid), LayerType.GRID).execute(llGrid);

                    // Called only after the grid is laid out and its layer registration has
                    // started.
                    initGridHandle();

                }
            });

            // The grid sub-controls are shown at once, without waiting for the layout callback.
            showSubControl(LayerType.GRID.toString());
        }
    }

    /**
     * Consumes selectedSticker, clearing it before the check, and downloads it. A successful
     * download becomes a STICKER layer.
     */
    private void setSticker() {
        String selectedSticker = DataSingletonHelper.getInstance().selectedSticker;
        DataSingletonHelper.getInstance().selectedSticker = null;
        if (selectedSticker != null && selectedSticker.length() > 0) {
            DownloadBitmapAsyncTask downloadBitmapAsyncTask = new DownloadBitmapAsyncTask(mActivity, selectedSticker, new HandleResult() {
                @Override
                public void onSuccessful(Object data) {
                    setImageMatrix((Bitmap) data, LayerType.STICKER);
                }

                @Override
                public void onFail() {
                    ToasterHelper.make(getApplicationContext(), R.string.error_img_not_found);
                }
            });
            downloadBitmapAsyncTask.execute();
        }
    }

    /**
     * Common entry for photo, sticker and text layers. It builds a MATRIX-scaled SmartImageView
     * and hands it smartUriSaved, which is then cleared so only this layer receives it. A null
     * bitmap only shows the toast.
     */
    private void setImageMatrix(final Bitmap bitmap, final LayerType layerType) {
        if (bitmap == null) {
            ToasterHelper.make(getApplicationContext(), R.string.error_img_not_found);
        } else {
            try {
                final SmartImageView ivLayer = new SmartImageView(this);
                ivLayer.setImageUri(DataSingletonHelper.getInstance().smartUriSaved);
                DataSingletonHelper.getInstance().smartUriSaved = null;
                ivLayer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ivLayer.setScaleType(ImageView.ScaleType.MATRIX);
                ivLayer.setClickable(true);
                ivLayer.setImageBitmap(bitmap);

                layerModel = null;

                // A new photo goes under an existing frame: it is inserted at the frame's list
                // index, which pushes the frame one place up, and the frame view is made
                // unclickable and disabled. Stickers and text are always added on top.
                if (layerType == LayerType.PHOTO) {
                    layerModel = LayerModel.findLayerFromType(LayerType.FRAME, mDataLayers);
                    if (layerModel != null) {
                        // For example, with [photo A, frame], the frame's index is 1, so the new
                        // photo becomes child 1 and the frame moves to child 2. The layout
                        // callback recomputes the same index, 1, for the list.
                        rlLayer.addView(ivLayer, mDataLayers.indexOf(layerModel));
                        layerModel.view.setClickable(false);
                        layerModel.view.setEnabled(false);
                    } else {
                        rlLayer.addView(ivLayer);
                    }
                } else {
                    rlLayer.addView(ivLayer);
                }

                // Runs once after the first layout. A photo under a frame is registered at the
                // frame's current index, and every other layer is appended.
                ivLayer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        ivLayer.removeOnLayoutChangeListener(this);
                        if (layerType == LayerType.PHOTO) {
                            if (layerModel != null) {
                                new LoadLayers(bitmap, layerType, mDataLayers.indexOf(layerModel)).execute(ivLayer);
                            } else {
                                new LoadLayers(bitmap, layerType).execute(ivLayer);
                            }
                        } else {
                            new LoadLayers(bitmap, layerType).execute(ivLayer);
                        }

                    }
                });

                // Runs once on global layout to centre the drawable. The offsets are half the gap
                // between the view and the drawable bounds: a 1080x1440 view with a 600x800
                // drawable gives (240, 320). Before API 16 the listener is removed with the older
                // method name.
                ivLayer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            ivLayer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            ivLayer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                        Drawable draw = ivLayer.getDrawable();

                        Rect rectDrawable = draw.getBounds();
                        float leftOffset = (ivLayer.getMeasuredWidth() - rectDrawable.width()) / 2.0f;
                        float topOffset = (ivLayer.getMeasuredHeight() - rectDrawable.height()) / 2.0f;
                        // Simulated drag that moves the drawable to the center of the view
                        final MotionEvent meBegin = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0.0f, 0.0f, 0);
                        final MotionEvent meEnd = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, leftOffset, topOffset, 0);
                        ivLayer.onTouch(ivLayer, meBegin);
                        ivLayer.onTouch(ivLayer, meEnd);


                        float bmW = bitmap.getWidth();
                        float ivW = ivLayer.getWidth();
                        float ivHeight = ivLayer.getHeight();

                        float nbmW = ivW * 0.75f;
                        float scale = nbmW / bmW;
                    }
                });


                // The new layer becomes ivSelectedPhoto at once, before LoadLayers has added its
                // model.
                ivSelectedPhoto = ivLayer;

            } catch (Exception e) {

                // Any failure while building the layer shows the same not-found toast as a null
                // bitmap.
                ToasterHelper.make(getApplicationContext(), R.string.error_img_not_found);
            }
            hideLoading();
        }

    }

    /**
     * Loops up to adapter.getCount() but writes into mDataLayers. This relies on the adapter
     * wrapping that same list, so the two sizes match.
     */
    @SuppressLint("NewApi")
    private void clearSelectedLayer() {
        for (int i = 0; i < adapter.getCount(); i++) {
            mDataLayers.get(i).selected = false;
        }
    }

    /**
     * Returns null if the asset cannot be opened; BitmapFactory.decodeStream also returns null for
     * data it cannot decode. The stream is closed in finally on every path, and errors from close
     * are ignored.
     */
    private Bitmap getBitmapFromAsset(String path) {
        InputStream inputStream = null;
        try {
            inputStream = getAssets().open(path);
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Creates the dialogs, the tool panels and the layer list. It must run after injection because
     * every view it touches is injected.
     */
    private void initViews() {
        loading_dialog = new LoadingDialog(this);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        closeDialog = new CloseDialog(this, onCloseHandle);

        // Default grid border width, used until the seek bar changes it.
        currentSizeBorder = 3;

        // Sizing waits for the first layout of vNoneToolScreen, runs once, and starts at 3 : 4,
        // where 1.3333334 is 4/3. A pending editorModel is then consumed: its ratio is applied and
        // its bitmap is added as a PHOTO layer.
        vNoneToolScreen.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                vNoneToolScreen.removeOnLayoutChangeListener(this);
                float ratio = 1.3333334F;
                tvStatusRatio.setText("3 : 4");
                settingEditorSize(ratio);
                EditorModel editorModel = DataSingletonHelper.getInstance().editorModel;
                DataSingletonHelper.getInstance().editorModel = null;
                if (editorModel != null) {
                    changeRatio(editorModel.editorRatioType);
                    setImageMatrix(editorModel.bitmap, LayerType.PHOTO);
                }
            }
        });

        // The overlay and background-image pickers live in llHideView, while the grid and effect
        // tools go into llSubToolContain. Both of those sub-tools start hidden.
        mOverlayListView = new OverlayListView(this, onOverlayChange);
        llHideView.addView(mOverlayListView.getView());

        mBackgroundImageView = new ArrayImageView(this, true, ivBackgroundImage);
        llHideView.addView(mBackgroundImageView.view);

        mGridToolView = new GridToolView(this, this);
        mGridToolView.view.setVisibility(View.GONE);
        llSubToolContain.addView(mGridToolView.view);

        mToolEffectRootView = new BitmapToolView(this);
        mToolEffectRootView.view.setVisibility(View.GONE);
        llSubToolContain.addView(mToolEffectRootView.view);

        llSubToolContain.setVisibility(View.GONE);

        // The dragged row is drawn on a transparent background.
        SimpleFloatViewManager simpleFloatViewManager = new SimpleFloatViewManager(dragSortListView);
        simpleFloatViewManager.setBackgroundColor(Color.TRANSPARENT);
        dragSortListView.setFloatViewManager(simpleFloatViewManager);

        // The adapter is built over this same list. Code elsewhere edits the list directly and
        // then calls notifyDataSetChanged.
        mDataLayers = new ArrayList<LayerModel>();
        adapter = new LayerAdapter(this, R.layout.item_layer, mDataLayers, this);
        dragSortListView.setAdapter(adapter);
        dragSortListView.setDropListener(onDropLayer);
        dragSortListView.setOnItemClickListener(onItemLayerClickListener);

        ivFrame.setEnabled(false);
        ivOverlay.setEnabled(false);

    }

    /**
     * Hides the tool panels, then passes rlScreen to SaveBitmapAsyncTask to be saved.
     */
    @OnClick(R.id.ll_save_tool)
    public void onSaveToolClick() {
        hideTools();
        new SaveBitmapAsyncTask(this, rlScreen, null).execute();
    }

    /**
     * Toggles the layer panel. Opening it requires at least one child in rlLayer, otherwise a
     * toast is shown. The tool background is highlighted while the panel is open.
     */
    @OnClick(R.id.ll_layers_tool)
    public void onLayerClick() {
        if (llLayers.getVisibility() == View.GONE) {
            if (rlLayer.getChildCount() > 0) {
                hideTools();
                llLayers.setVisibility(View.VISIBLE);
                llToolLayers.setBackgroundColor(getResources().getColor(R.color.tool_main_pressed));
            } else {
                ToasterHelper.make(this, getString(R.string.notification_no_layer_available));
            }
        } else {
            llLayers.setVisibility(View.GONE);
            llToolLayers.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * The item index maps to the ratio in label order: 0 → R3_4, 1 → R1_1, 2 → R4_3.
     */
    @OnClick(R.id.ll_ratio_tool)
    public void onRatioClick() {
        hideTools();
        new MaterialDialog.Builder(this)
                .title("Photo Size".toUpperCase())
                .items("3 : 4", "1 : 1", "4 : 3")
                .titleGravity(GravityEnum.CENTER)
                .theme(Theme.DARK)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        switch (which) {
                            case 0:
                                changeRatio(EnumConstants.EditorRatioType.R3_4);
                                break;
                            case 1:
                                changeRatio(EnumConstants.EditorRatioType.R1_1);
                                break;
                            case 2:
                                changeRatio(EnumConstants.EditorRatioType.R4_3);
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * Every picker follows this pattern: set currentPendingEvent, then launch the picker, so that
     * onResume handles the result. Clearing smartUriSaved means the plain photo path passes no
     * saved uri to the new layer.
     */
    @OnClick(R.id.ll_photo_tool)
    public void onPhotoClick() {
        hideTools();
        currentPendingEvent = PendingEvent.CHOOSE_PHOTO;
        Intent intent = new Intent(this, SelectionPhotoActivity.class);
        ApplicationHelper.startActivityAsDialog(this, intent);
        DataSingletonHelper.getInstance().smartUriSaved = null;
    }

    @OnClick(R.id.ll_photo_plus_tool)
    public void onPhotoPlusClick() {
        hideTools();
        currentPendingEvent = PendingEvent.CHOOSE_PHOTO_PLUS;
        Intent intent = new Intent(this, SelectionPhotoPlusActivity.class);
        ApplicationHelper.startActivityAsDialog(this, intent);
        // Cleared here as well. On return, onResume stores the picked uri before loading the new
        // photo.
        DataSingletonHelper.getInstance().smartUriSaved = null;
    }

    /**
     * Queues CHOOSE_FRAME, so on return setFrame replaces any current frame.
     */
    @OnClick(R.id.ll_frame_tool)
    public void onFrameClick() {
        hideTools();
        currentPendingEvent = PendingEvent.CHOOSE_FRAME;
        Intent intent = new Intent(this, SelectionFrameOnlineActivity.class);
        ApplicationHelper.startActivityAsDialog(this, intent);

    }

    /**
     * Queues CHOOSE_STICKER, so on return setSticker adds the chosen sticker as a new layer.
     */
    @OnClick(R.id.ll_sticker_tool)
    public void onStickerClick() {
        hideTools();
        currentPendingEvent = PendingEvent.CHOOSE_STICKER;
        Intent intent = new Intent(this, SelectionStickerActivity.class);
        ApplicationHelper.startActivityAsDialog(this, intent);
    }

    /**
     * Toggles the overlay list: opening hides the other tools and highlights this tool, and
     * closing clears the highlight.
     */
    @OnClick(R.id.ll_overlay_tool)
    public void onOverlayClick() {
        if (mOverlayListView.getView().getVisibility() == View.GONE) {
            hideTools();
            mOverlayListView.showView(true);
            llToolOverlay.setBackgroundColor(getResources().getColor(R.color.tool_main_pressed));
        } else {
            mOverlayListView.showView(false);
            llToolOverlay.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * The basic and nice grid pickers queue different events, but onResume sends both to setGird.
     */
    @OnClick(R.id.ll_grid_tool)
    public void onGirdClick() {
        hideTools();
        currentPendingEvent = PendingEvent.CHOOSE_GRID;
        Intent intent = new Intent(this, SelectionBasicGridActivity.class);
        ApplicationHelper.startActivityAsDialog(this, intent);
    }

    @OnClick(R.id.ll_nice_grid_tool)
    public void onNiceGirdClick() {
        hideTools();
        currentPendingEvent = PendingEvent.CHOOSE_NICE_GRID;
        Intent intent = new Intent(this, SelectionNiceGirdActivity.class);
        ApplicationHelper.startActivityAsDialog(this, intent);
    }

    /**
     * The dialog starts from the current background color when that background is a ColorDrawable,
     * and otherwise from a fixed default. Picking a color first removes any background image, so
     * the color is visible.
     */
    @OnClick(R.id.ll_bg_color_tool)
    public void onBGColorClick() {
        hideTools();
        int colorInit = 0xFFF44336;
        Drawable drawable = rlScreen.getBackground();
        if (drawable instanceof ColorDrawable) {
            colorInit = ((ColorDrawable) drawable).getColor();
        }
        ColorSelectorDialog csd = new ColorSelectorDialog(this, colorInit, new ColorSelectorDialog.OnSelectedColor() {
            @Override
            public void colorSelected(int color) {

                try {
                    ivBackgroundImage.setImageBitmap(null);
                } catch (Exception e) {
                }

                rlScreen.setBackgroundColor(color);
                rlScreen.requestLayout();
            }
        });
        csd.show();
    }

    /**
     * Toggles the background image picker in the same way as the overlay tool.
     */
    @OnClick(R.id.ll_background_image_tool)
    public void onBackgroundImageClick() {
        if (mBackgroundImageView.view.getVisibility() == View.GONE) {
            hideTools();
            mBackgroundImageView.showView(true);
            llToolBackgroundImage.setBackgroundColor(getResources().getColor(R.color.tool_main_pressed));
        } else {
            mBackgroundImageView.showView(false);
            llToolBackgroundImage.setBackgroundColor(Color.TRANSPARENT);
        }
    }


    /**
     * The text dialog returns a rendered bitmap, which setImageMatrix adds as a TEXT layer on top
     * of the others.
     */
    @OnClick(R.id.ll_add_text_tool)
    public void onAddTextClick() {
        hideTools();
        TextViewHelperDialog tvhd = new TextViewHelperDialog(this, new TextViewHelperDialog.OnResult() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                setImageMatrix(bitmap, LayerType.TEXT);
            }
        });
        tvhd.show();
    }
}
