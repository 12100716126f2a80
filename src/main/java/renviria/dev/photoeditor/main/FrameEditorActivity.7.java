package renviria.dev.photoeditor.main;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;

import renviria.cut.paste.photo.editor.R;
import renviria.dev.photoeditor.MainActivity;
import renviria.dev.photoeditor.main.collageFunction.textsticker.TextStickerView;

import com.google.android.flexbox.FlexboxLayout;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import editor.EditorItem;
import editor.EditorListener;
import event.ProgressHandler;
import filters.BlendFilter;
import filters.TwoInputFilter;
import fragments.EditorPanel;
import fragments.MotionFragment;
import fragments.ShopFragment;
import gesture.RotationDetector;
import overlay.CropOverlayView;
import tool.ToolState;
import util.ColorTable;
import util.DialogHelper;

public class FrameEditorActivity extends FragmentActivity implements EditorListener {
    public EditorPanel effectFragment;
    public List<EditorItem> stickerList;
    public CropOverlayView bannerController;
    public LinearLayout alphaPanel;
    public Bitmap cachedBitmap;
    public int activeTool;
    public ImageView photoView;
    public Bitmap maskBitmap;
    public Bitmap frameBitmap;
    public Bitmap currentBitmap;
    public Bitmap altBitmap;
    public RelativeLayout canvasLayout;
    public Matrix imageMatrix;
    public Matrix frameMatrix;
    public Matrix maskMatrix;
    public GPUImage gpuImage;
    public int currentFilter;
    public EditCanvasView editorView;
    public ToolState effectBlurFragment;
    public MotionFragment motionFragment;
    public FrameLayout stickerContainer;
    public FrameLayout canvasContainer;
    public float zoomScale;
    public ViewFlipper toolFlipper;
    public LinearLayout processPanel;
    public FlexboxLayout bottomToolBar;
    public LinearLayout bottomPanel1;
    public RelativeLayout stageRelativeLayout;
    public ShopFragment shopFragment;
    public LinearLayout bottomPanel2;
    public final int modeNone;
    public final int modeBrush;
    public final int modeSticker;
    public final int TOLL_ALPHA;
    public final int TOOL_TUNE_NEON;
    public final int toolBlend;
    public final int toolBlur;
    public final int toolColor;
    public final int toolMotion;
    public int currentTool;
    public int initialSize;
    public int defaultSize;
    public final int requestSticker;
    public final int requestText;
    public final String shareKey;
    public final int requestShop;
    public FragmentActivity hostActivity;
    public int activeMode;
    public Matrix inverseMatrix;
    public Matrix baseMatrix;
    public int viewHeight;
    public int viewWidth;
    public int frameIndex;
    public boolean alphaMode;
    public ProgressHandler.Callback progressCallback;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public ArrayList<View> stickerViews;
    public MotionFragment.BitmapListener filterBitmapListener;

    public final void showMotionFragment() {

        // Raised above the canvas so the motion fragment is visible.
        FrameLayout frMaotion = findViewById(R.id.motion_fragment_container);
        frMaotion.bringToFront();
        // An existing fragment is looked up by tag and reused, so repeated calls do not stack
        // duplicates. The listener and bitmap are set again in both branches.
        motionFragment = (MotionFragment) getSupportFragmentManager().findFragmentByTag("motion_fragment");
        if (motionFragment == null) {
            motionFragment = MotionFragment.newInstance();
            motionFragment.setBitmapListener(filterBitmapListener);
            if (altBitmap != null && !altBitmap.isRecycled()) {
                if (activeMode == 0 || activeMode == 2) {
                    motionFragment.setBitmap(altBitmap);
                } else {
                    motionFragment.setBitmap(currentBitmap);
                }
            } else {
                motionFragment.setBitmap(currentBitmap);
            }
            motionFragment.M1(getIntent().getExtras());
            getSupportFragmentManager().m()
                    .c(R.id.motion_fragment_container, motionFragment, "motion_fragment")
                    .i();
        } else {
            motionFragment.setBitmapListener(filterBitmapListener);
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

    public final void resetCropView(Bitmap bitmap) {
        // The new overlay keeps the previous overlay's active state. The old one is removed first
        // so only one overlay is ever attached.
        boolean wasActive = bannerController != null && bannerController.isActive();
        if (bannerController != null) {
            canvasContainer.removeView(bannerController);
            bannerController = null;
        }
        bannerController = new CropOverlayView(hostActivity, bitmap,
                editorView.offsetX,
                editorView.offsetY,
                EditCanvasView.displayWidthOf(editorView), wasActive, () -> FrameEditorActivity.this.onBannerClosed());
        canvasContainer.addView(bannerController);
        bannerController.invalidate();
    }

    public void showShopFragment() {
        // Creates the shop fragment only if neither the field nor the fragment manager already
        // holds one.
        if (shopFragment == null) {
            shopFragment = (ShopFragment) getSupportFragmentManager().findFragmentByTag("ShopFragmentTab");
            if (shopFragment == null) {
                shopFragment = new ShopFragment();
                shopFragment.M1(getIntent().getExtras());
                getSupportFragmentManager().m()
                        .c(R.id.fml_sticker_shop_container, shopFragment, "ShopFragmentTab")
                        .h();
            }
        }
    }

    public void applyEffect(int key) {
        // A new task is created for every call.
        ApplyEffectTask task = new ApplyEffectTask();
        task.execute(key);
    }

    public Bitmap applyColorFilter(Bitmap bm, int colorFilter) {
        if (colorFilter == 0) {
            return bm;
        }
        // Valid colorFilter values run from 1 to ColorTable.colors.length. A value of 0 means no
        // tint, and the same bitmap is returned.
        int color = ColorTable.colors[colorFilter - 1];
        gpuImage.setImage(bm);
        cachedBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cachedBitmap);
        TwoInputFilter blendFilter = new BlendFilter();
        blendFilter.setBitmap(cachedBitmap);
        gpuImage.setFilter(blendFilter);
        // The tint bitmap is filled with the color after it is handed to the blend filter but
        // before the filtered bitmap is rendered.
        canvas.drawColor(color);
        bm = gpuImage.getBitmapWithFilterApplied().copy(Bitmap.Config.ARGB_8888, true);
        bm = bm.copy(Bitmap.Config.ARGB_8888, true);
        Filter filter = new Filter();
        // A brightness boost of 50 is applied to a mutable copy of the blended result.
        filter.addSubFilter(new BrightnessSubFilter(50));
        return filter.processFilter(bm.copy(Bitmap.Config.ARGB_8888, true));
    }

    public void finishWithPath(String jsonPath) {
        // In share mode nothing happens and the activity stays open. Otherwise, result code 123
        // carries the path back to the caller.
        if (!MainActivity.isShareMode) {
            setResult(123, new Intent().putExtra("path", jsonPath));
            finish();
        }
    }

    public final void confirmDiscard() {
        DialogHelper.show(FrameEditorActivity.this, null, getString(R.string.discard_unsave_change),
                getString(R.string.discard), true, true,
                (dialog, which) -> FrameEditorActivity.this.finish());
    }

    /**
     * Matching children are collected first and removed afterwards. Removing inside the index loop
     * over the container would shift later children down and skip the one after each removal.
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
            for (int i2 = 0; i2 < stickerContainer.getChildCount(); i2++) {
                View child2 = stickerContainer.getChildAt(i2);

                if (child1 == child2) {

                    stickerContainer.removeView(child1);

                }
            }
        }
    }

    public class EditCanvasView extends View {

        public class GestureListener extends GestureDetector.SimpleOnGestureListener {
            public GestureListener() {}

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                return super.onDoubleTap(event);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are measured from the previous event, opposite to the finger's
                // motion, so they are negated to make the image follow the finger.
                FrameEditorActivity.this.imageMatrix.postTranslate(-distanceX, -distanceY);
                // Keeps imageBounds and the overlay matrix in step with the moved image.
                EditCanvasView.refreshBoundsOf(EditCanvasView.this);
                EditCanvasView.this.invalidate();
                return true;
            }
        }
        public float maxHeight;
        public float displayWidth;
        public float touchStartX;
        public float touchStartY;
        public float downX;
        public float downY;
        public float offsetX;
        public float offsetY;
        public float pivotX;
        public float pivotY;
        public float startScale;
        public int maxImageSize = 1280;
        public RectF imageBounds = new RectF();
        public RectF bitmapBounds = new RectF();
        public int activePointerId = -1;
        public RectF tempRect = new RectF();
        public float minScale = 0.05F;
        /**
         * Flags 3 are ANTI_ALIAS_FLAG | FILTER_BITMAP_FLAG.
         */
        public Paint bitmapPaint = new Paint(3);
        public Paint maskPaint = new Paint(3);
        public float[] maskCenter = new float[2];
        public RectF layerBounds = new RectF();
        public boolean firstDraw = true;
        public float[] matrixValues = new float[9];
        public Paint maskBitmapPaint = new Paint(3);
        public float[] imageCenterPoints = new float[2];
        public PointF imageCenter = new PointF();
        public Path firstGuideMapped = new Path();
        public Path secondGuideMapped = new Path();
        public boolean showGuides = false;
        public RectF originalRect = new RectF();
        public float lastRotation = 0.0F;
        public float snapThreshold = 4.0F;
        public Matrix initialMatrix = new Matrix();
        public RotationDetector.OnRotationListener rotationListener = new RotationDetector.OnRotationListener() {
            @Override
            public void onRotation(RotationDetector detector) {
                float angle = detector.getAngle();
                float current = getRotationAngle(FrameEditorActivity.this.imageMatrix);
                // Hold the image while it sits on a right angle and the gesture barely moved
                if (current == 0.0F || current == 90.0F || current == 180.0F || current == -180.0F || current == -90.0F) {
                    // While the image sits on a right angle, rotation events return here without
                    // moving it and without updating lastRotation. The gesture's angle therefore
                    // has to drift snapThreshold (4) degrees from the last applied angle before
                    // the image turns again.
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
                // Rotates only by the change since the previous event, around the image centre.
                // lastRotation must be stored after this call, or the next delta is wrong.
                FrameEditorActivity.this.imageMatrix.postRotate(lastRotation - angle, center.x, center.y);
                lastRotation = angle;
                EditCanvasView.this.invalidate();
            }
        };
        public Paint guidePaint = new Paint();
        public int touchMode = 0;
        public int lastPointerCount = 0;
        public float shiftX = 0.0F;
        public float shiftY = 0.0F;
        public Path firstGuide = new Path();
        public Path secondGuide = new Path();
        public float maxWidth;
        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        public float bitmapWidth;
        public float bitmapHeight;
        public RotationDetector rotationDetector;

        public EditCanvasView(Context context) {
            super(context);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            maxWidth = FrameEditorActivity.this.viewWidth;
            setupSize();
            setupMatrix();
            scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            gestureDetector = new GestureDetector(context, new GestureListener());
            // The view reads currentBitmap directly, so it must be non-null before construction.
            // These sizes are fixed at construction, which is why applyTransform builds a new
            // view.
            bitmapWidth = FrameEditorActivity.this.currentBitmap.getWidth();
            bitmapHeight = FrameEditorActivity.this.currentBitmap.getHeight();
            rotationDetector = new RotationDetector(rotationListener);
            originalRect.set(0.0F, 0.0F, bitmapWidth, bitmapHeight);
            // Dashed guide lines sized from the view width
            float dashLength = FrameEditorActivity.this.viewWidth / 40.0F;
            float fallbackWidth = 5.0F;
            if (dashLength <= 0.0F) {
                dashLength = 5.0F;
            }
            float strokeWidth = dashLength / 6.0F;
            float guideStroke = !(strokeWidth <= 0.0F) ? strokeWidth : fallbackWidth;
            guidePaint.setStrokeWidth(guideStroke);
            guidePaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashLength}, 0.0F));
            guidePaint.setStyle(Paint.Style.STROKE);
            setupGuides();
        }

        public static float shiftXOf(EditCanvasView view) {
            return view.shiftX;
        }

        public static float shiftYOf(EditCanvasView view) {
            return view.shiftY;
        }

        public static void refreshBoundsOf(EditCanvasView view) {
            view.refreshBounds();
        }

        public static String describeStateOf(EditCanvasView view) {
            return view.describeState();
        }

        public static float displayWidthOf(EditCanvasView view) {
            return view.displayWidth;
        }

        public final void refreshBounds() {
            // imageBounds ends up in screen space through imageMatrix, while bitmapBounds stays in
            // bitmap pixels.
            imageBounds.set(0.0F, 0.0F, FrameEditorActivity.this.currentBitmap.getWidth(), FrameEditorActivity.this.currentBitmap.getHeight());
            FrameEditorActivity.this.imageMatrix.mapRect(imageBounds);
            bitmapBounds.set(0.0F, 0.0F, FrameEditorActivity.this.currentBitmap.getWidth(), FrameEditorActivity.this.currentBitmap.getHeight());
            FrameEditorActivity activity = FrameEditorActivity.this;
            activity.updateOverlayMatrix(activity.getOverlayMatrix());
        }

        public final void drawContent(Canvas canvas) {
            FrameEditorActivity activity = FrameEditorActivity.this;
            if (activity.frameIndex != -1) {
                // Draw the image through the mask, then the frame on top
                layerBounds.set(0.0F, 0.0F, activity.viewWidth, activity.viewHeight);
                Bitmap mask = activity.maskBitmap;
                if (mask != null && !mask.isRecycled()) {
                    // Flag 31 is Canvas.ALL_SAVE_FLAG. The mask is drawn first inside the layer,
                    // so maskPaint's SRC_IN keeps the image only where the mask has alpha.
                    // Restoring the layer composites the result. Without a usable mask, the image
                    // is not drawn at all in frame mode.
                    int saveLayer = canvas.saveLayer(layerBounds, null, 31);
                    canvas.drawBitmap(activity.maskBitmap, activity.maskMatrix, maskBitmapPaint);
                    Bitmap image = activity.currentBitmap;
                    if (image != null && !image.isRecycled()) {
                        Bitmap alt = activity.altBitmap;
                        Bitmap source;
                        // In modes 0 and 2 a live altBitmap is shown instead of currentBitmap.
                        // showMotionFragment uses the same rule.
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
                // The frame is drawn after the layer is restored, so the mask does not clip it and
                // it always covers the masked image.
                Bitmap frame = activity.frameBitmap;
                if (frame != null && !frame.isRecycled()) {
                    canvas.drawBitmap(activity.frameBitmap, activity.frameMatrix, bitmapPaint);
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
            if (showGuides) {
                firstGuide.transform(FrameEditorActivity.this.imageMatrix, firstGuideMapped);
                secondGuide.transform(FrameEditorActivity.this.imageMatrix, secondGuideMapped);
                canvas.drawPath(firstGuideMapped, guidePaint);
                canvas.drawPath(secondGuideMapped, guidePaint);
            }
        }

        /**
         * Returns the same PointF on every call. Callers that keep the value must copy it. The
         * centre uses the bitmap size captured at construction.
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
         * maskBitmap must be non-null. The returned array is shared and is overwritten on the next
         * call.
         */
        public float[] getCenterOfMask() {
            maskCenter[0] = FrameEditorActivity.this.maskBitmap.getWidth() / 2.0F;
            maskCenter[1] = FrameEditorActivity.this.maskBitmap.getHeight() / 2.0F;
            FrameEditorActivity.this.maskMatrix.mapPoints(maskCenter);
            return maskCenter;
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
            // Returns whole degrees in the -180..180 range, because atan2 gives radians and the
            // constant is 180/π. The rounding is what lets the rotation listener compare with 0,
            // 90 and 180 exactly. For example, values[1] = 1 and values[0] = 0 give 90.
            return Math.round(Math.atan2(values[1], values[0]) * 57.29577951308232);
        }

        public boolean fitsHeight(Bitmap bitmap) {
            // Scales the bitmap to maxWidth and checks that the scaled height fits. For example,
            // maxWidth 1080 and a 2160x3000 bitmap give a ratio of 0.5 and a height of 1500, so it
            // fits only if maxHeight is at least 1500.
            float ratio = maxWidth / bitmap.getWidth();
            return maxHeight >= bitmap.getHeight() * ratio;
        }

        public void resetMatrix() {
            // Restores the matrix saved as initialMatrix, then refreshes bounds so the overlay
            // follows.
            FrameEditorActivity.this.imageMatrix.set(initialMatrix);
            refreshBounds();
            invalidate();
        }

        public void applyTransform(Matrix matrix) {
            Bitmap source = FrameEditorActivity.this.currentBitmap;
            // Bakes the matrix into a new filtered bitmap, so later drawing starts from the
            // transformed pixels with imageMatrix reset by the new view.
            Bitmap transformed = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                    FrameEditorActivity.this.currentBitmap.getHeight(), matrix, true);
            FrameEditorActivity.setCurrentBitmap(FrameEditorActivity.this, transformed);
            if (FrameEditorActivity.getStickerFragment(FrameEditorActivity.this) != null) {
                FrameEditorActivity.getStickerFragment(FrameEditorActivity.this).setBitmap(FrameEditorActivity.this.currentBitmap);
                // Crop parameters are reapplied only when either offset is nonzero.
                if (FrameEditorActivity.getCropParams(FrameEditorActivity.this).horizontalValue != 0
                        || FrameEditorActivity.getCropParams(FrameEditorActivity.this).verticalValue != 0) {
                    FrameEditorActivity.getStickerFragment(FrameEditorActivity.this)
                            .applyCropParams(FrameEditorActivity.getCropParams(FrameEditorActivity.this));
                }
                FrameEditorActivity.getStickerFragment(FrameEditorActivity.this)
                        .refresh(FrameEditorActivity.getPipSelectedIndex(FrameEditorActivity.this),
                        FrameEditorActivity.getCropParams(FrameEditorActivity.this));
            }
            // Replace the editor view with a fresh one for the transformed bitmap
            FrameEditorActivity activity = FrameEditorActivity.this;
            activity.canvasLayout.removeView(activity.editorView);
            activity.editorView = activity.new EditCanvasView(activity.hostActivity);
            // WRAP_CONTENT in both directions. Rule 13 with -1 is CENTER_IN_PARENT = TRUE. Index 0
            // keeps the canvas beneath the other children of canvasLayout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
            params.addRule(13, -1);
            // Carries the previous view's image alpha over to the replacement.
            activity.editorView.bitmapPaint.setAlpha(FrameEditorActivity.getImageAlpha(activity));
            activity.canvasLayout.addView(activity.editorView, 0, params);
            FrameEditorActivity.refreshLayers(FrameEditorActivity.this);
        }
    }
}
