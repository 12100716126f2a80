package renviria.dev.photoeditor.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
import renviria.cut.paste.photo.editor.R;
import renviria.dev.photoeditor.main.collageFunction.textsticker.DecorateView;

import java.io.File;
import java.lang.ref.WeakReference;

import b3.AdjustmentHelper;
import b8.BlurHelper;
import b8.BlurOptions;
import e4.CropOverlayView;
import f3.FileUriHelper;
import f4.RotationDetector;
import g3.CropPanel;
import h3.SelectionPanel;
import l3.DecorateItem;
import n3.AdjustPanel;
import n3.EditorListener;
import n3.TransformCallback;
import r3.BlendFragment;
import r3.MotionFragment;
import r3.ShopFragment;
import v2.BaseTask;
import z7.ImageLayer;

/**
 * Holds the editing state shared by the inner views and tasks below, which read and write these
 * fields directly rather than through accessors.
 */
public class FrameEditorActivity extends FragmentActivity implements EditorListener {
    public CropOverlayView bannerController;
    public LinearLayout blurLayout;
    public ImageView toggleView;
    public Bitmap originalBitmap;
    public Bitmap currentBitmap;
    public Bitmap altBitmap;
    public Matrix imageMatrix;
    public TextView titleView;
    public EditCanvasView editorView;
    public Bitmap maskBitmap;
    public MotionFragment brushesFragment;
    public BlendFragment blendFragment;
    public Animation toolAnimation;
    public AdjustPanel adjustPanel;
    public FrameLayout overlayContainer;
    public FrameLayout editorContainer;
    public float zoomScale;
    public ViewFlipper toolFlipper;
    public LinearLayout menuLayout;
    public RelativeLayout eraserRoot;
    public ShopFragment shopFragment;
    public final int cropRequest;
    public final int filterRequest;
    public final int stickerRequest;
    public final int textRequest;
    public final int frameRequest;
    public int finishAction;
    public int currentTool;
    public int defaultTab;
    public final int blurRequest;
    public final int eraserRequest;
    public int selectedIndex;
    public Context appContext;
    public Matrix savedMatrix;
    public Matrix startMatrix;
    public int viewHeight;
    public int frameIndex;
    public int activeTool;
    public AdjustmentHelper adjustmentHelper;
    public CropPanel.CropListener cropListener;
    public SelectionPanel.SelectionListener selectionListener;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public int currentIndex;
    public TransformCallback.OnChangeListener transformListener;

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
                // The first parameter must be an Integer action code. It is matched against
                // finishAction, currentTool and defaultTab in onPostExecute.
                this.action = (Integer) params[0];
            }
            // Only the label text is read in the background; it becomes the path used to share or
            // save.
            this.targetPath = EditCanvasView.getLabelText(FrameEditorActivity.this.editorView);
            return null;
        }

        @Override // v2.BaseTask
        public void onPostExecute(Object obj) {
            // Cancelling can throw once the activity's window is gone, so any failure here is
            // ignored and the result is still handled.
            try {
                if (this.progressDialog != null && this.progressDialog.isShowing()) {
                    this.progressDialog.cancel();
                }
            } catch (Exception ignored) {
            }
            int action = this.action;
            if (action == FrameEditorActivity.this.finishAction) {
                super.onPostExecute(obj);
                FrameEditorActivity.this.finish();
            } else if (action == FrameEditorActivity.this.currentTool) {
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("image/*");
                    // Flag 1 grants the receiving app read access to the shared URI.
                    if (Build.VERSION.SDK_INT >= 24) {
                        intent.setFlags(1);
                    }
                    Uri uri = FileUriHelper.getUriForFile(FrameEditorActivity.this, new File(this.targetPath), false);
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    intent.putExtra("android.intent.extra.TEXT", FrameEditorActivity.this.getString(R.string.hashtag_twitter) + " ");
                    // The share is limited to one package. If that app is missing, startActivity
                    // throws, the user gets a long centred toast (gravity 17), and the activity
                    // finishes with the saved path.
                    intent.setPackage("com.instagram.android");
                    FrameEditorActivity.this.startActivity(intent);
                } catch (Exception e) {
                    Toast toast = Toast.makeText(FrameEditorActivity.this.appContext, FrameEditorActivity.this.getString(R.string.no_instagram_app_install), 1);
                    toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                    FrameEditorActivity.this.finishWithPath(this.targetPath);
                }
            } else if (action == FrameEditorActivity.this.defaultTab) {
                FrameEditorActivity.saveToFile(FrameEditorActivity.this, this.targetPath);
                ((ImageButton) FrameEditorActivity.this.findViewById(R.id.button_save_pip_image)).setImageResource(R.drawable.ic_menu_share);
            }
        }
    }

    public class ProcessTask extends BaseTask<Object, Object, Object> {
        public int mode;
        /**
         * Holds the layer weakly so a pending task does not keep it alive; if it has been
         * collected, no filter is applied.
         */
        public final WeakReference<ImageLayer> layerRef;

        public ProcessTask(ImageLayer imageLayer) {
            this.layerRef = new WeakReference<>(imageLayer);
        }

        @Override // v2.BaseTask
        public void onCancelled() {
            super.onCancelled();
        }

        @Override // v2.BaseTask
        public void onPreExecute() {
            super.onPreExecute();
            if (isCancelled()) {
                onCancelled();
            }
        }

        @Override // v2.BaseTask
        public Object doInBackground(Object... params) {
            // Null params mean mode 0.
            if (params != null) {
                this.mode = (Integer) params[0];
            } else {
                this.mode = 0;
            }
            if (isCancelled()) {
                return null;
            }
            ImageLayer imageLayer = this.layerRef.get();
            if (imageLayer == null) {
                return null;
            }
            FrameEditorActivity.applyFilterAt(FrameEditorActivity.this, imageLayer, this.mode, false);
            // publishProgress moves the hand-off of the filtered bitmap onto the UI thread in
            // onProgressUpdate.
            publishProgress();
            return null;
        }

        @Override // v2.BaseTask
        public void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            FrameEditorActivity.this.altBitmap = FrameEditorActivity.getGpuImage(FrameEditorActivity.this).h();
        }

        @Override // v2.BaseTask
        public void onPostExecute(Object obj) {
            FrameEditorActivity.this.editorView.invalidate();
        }
    }

    public class EditCanvasView extends View {
        public float initialScale;
        public float lastTouchX;
        public float lastTouchY;
        public float baseOffsetX;
        public float baseOffsetY;
        public float fitHeight;
        public float fitWidth;
        public float currentScale;
        public int maxSize = 1280;
        public RectF maskBounds = new RectF();
        /**
         * -1 means no pointer is tracked; up and cancel return to it.
         */
        public int activePointerId = -1;
        public RectF cropBounds = new RectF();
        /**
         * Flag 3 is ANTI_ALIAS_FLAG | FILTER_BITMAP_FLAG.
         */
        public Paint bitmapPaint = new Paint(3);
        public Paint maskPaint = new Paint(3);
        public float[] centerBuffer = new float[2];
        public boolean touchOutside = true;
        public boolean showGuides = false;
        public float degree = 0.0f;
        public Matrix initialMatrix = new Matrix();
        public int blurRadius = 0;
        public int rotationDegrees = 0;
        public float pivotX = 0.0f;
        public float pivotY = 0.0f;
        public Path verticalGuide = new Path();
        public Path horizontalGuide = new Path();
        public float currentAngle;
        public ScaleGestureDetector scaleDetector;
        public GestureDetector simpleDetector;
        public float bitmapWidth;
        public float bitmapHeight;
        public RotationDetector rotationDetector;

        public void computeFitMatrix(Matrix matrix, float width, float height) {
            matrix.reset();
            // Math.max makes the image cover the whole fit area, and the overflow is split evenly
            // on both sides. Example: fit area 1000x800 and image 500x500 give scale max(2, 1.6) =
            // 2, so the scaled image is 1000x1000 with offsetY = baseOffsetY - 100.
            float scale = Math.max(this.fitWidth / width, this.fitHeight / height);
            float offsetX = this.baseOffsetX + ((this.fitWidth - (width * scale)) / 2.0f);
            float offsetY = this.baseOffsetY + ((this.fitHeight - (height * scale)) / 2.0f);
            matrix.postScale(scale, scale);
            matrix.postTranslate(offsetX, offsetY);
        }

        public final void buildCrossPath() {
            this.verticalGuide.reset();
            this.horizontalGuide.reset();
            // Guide lines cross at the bitmap centre and extend a fifth beyond each edge. Example:
            // width 1000 draws the horizontal guide from x = -200 to x = 1200.
            this.verticalGuide.moveTo(this.bitmapWidth / 2.0f, (-this.bitmapHeight) / 5.0f);
            this.verticalGuide.lineTo(this.bitmapWidth / 2.0f, (this.bitmapHeight * 6.0f) / 5.0f);
            this.horizontalGuide.moveTo((-this.bitmapWidth) / 5.0f, this.bitmapHeight / 2.0f);
            this.horizontalGuide.lineTo((this.bitmapWidth * 6.0f) / 5.0f, this.bitmapHeight / 2.0f);
        }

        public void snapshotMatrix() {
            // Keeps a copy of the image matrix; later changes to imageMatrix do not affect it.
            this.initialMatrix.set(FrameEditorActivity.this.imageMatrix);
        }

        public void updateViewSize() {
            // The fit area is frameIndex wide and viewHeight minus zoomScale high. The guides are
            // rebuilt here because they depend on bitmapWidth and bitmapHeight.
            this.fitWidth = FrameEditorActivity.this.frameIndex;
            this.fitHeight = FrameEditorActivity.this.viewHeight - FrameEditorActivity.this.zoomScale;
            buildCrossPath();
        }

        @Override // android.view.View
        public boolean onTouchEvent(MotionEvent event) {
            this.scaleDetector.onTouchEvent(event);
            this.simpleDetector.onTouchEvent(event);
            // In pan mode only the pinch detectors act, so rotation and one-finger drag are
            // skipped. With two fingers down, the midpoint is stored as the pivot that
            // ScaleListener scales around.
            if (FrameEditorActivity.isTouchToolActive(FrameEditorActivity.this) && FrameEditorActivity.isPanMode(FrameEditorActivity.this)) {
                if (event.getPointerCount() == 2) {
                    this.pivotX = (event.getX(0) + event.getX(1)) / 2.0f;
                    this.pivotY = (event.getY(0) + event.getY(1)) / 2.0f;
                }
                return true;
            }
            this.rotationDetector.onTouchEvent(event);
            int action = event.getAction();
            if (FrameEditorActivity.this.activeTool == -1) {
                return false;
            }
            // Masked action codes are the MotionEvent constants: 0 down, 1 up, 2 move, 3 cancel, 6
            // secondary pointer up. The scale and gesture detectors above have already seen the
            // event even when this method returns false.
            if ((action & 255) != 0) {
                if ((action & 255) != 1) {
                    if ((action & 255) != 2) {
                        if ((action & 255) != 3) {
                            if ((action & 255) == 6) {
                                this.degree = 0.0f;
                                this.showGuides = false;
                                // 65280 is the pointer-index mask 0xFF00; shifting by 8 gives the
                                // index of the finger that lifted. If it was the tracked finger,
                                // tracking moves to the other one and the last position is reset
                                // so the next move does not jump.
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
                        // A drag that started outside cropBounds never moves the image;
                        // touchOutside is decided only on the down event.
                        if (this.touchOutside) {
                            return false;
                        }
                        int pointerIndex = event.findPointerIndex(this.activePointerId);
                        float x = event.getX(pointerIndex);
                        float y = event.getY(pointerIndex);
                        FrameEditorActivity.this.imageMatrix.postTranslate(x - this.lastTouchX, y - this.lastTouchY);
                        updateBounds();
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
                // Edges count as inside, so a touch exactly on a cropBounds edge starts a drag.
                if (x2 < this.cropBounds.left || x2 > this.cropBounds.right || y2 < this.cropBounds.top || y2 > this.cropBounds.bottom) {
                    this.touchOutside = true;
                } else {
                    this.touchOutside = false;
                }
            }
            FrameEditorActivity.this.updateImageMatrix(FrameEditorActivity.this.getImageMatrix());
            postInvalidate();
            return true;
        }

        public void setBlurBitmap(int radius) {
            // Negative radii are treated as 0. The blur is rebuilt only when the radius changes,
            // and blurRadius starts at 0, so a first call with 0 leaves altBitmap as it was.
            if (radius < 0) {
                radius = 0;
            }
            if (this.blurRadius != radius) {
                BlurOptions blurOptions = new BlurOptions();
                // The blurred result has the same size as currentBitmap.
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
         * This and the two setters below are identical. Each replaces the shared currentBitmap,
         * refreshes the preview, updates the cached size and then resets the view.
         */
        public void setBlurEraserBitmap(Bitmap bitmap) {
            FrameEditorActivity.this.currentBitmap = bitmap;
            FrameEditorActivity.getPreviewRenderer(FrameEditorActivity.this).setBitmap(FrameEditorActivity.this.currentBitmap);
            FrameEditorActivity.getPreviewRenderer(FrameEditorActivity.this).refresh();
            this.bitmapHeight = FrameEditorActivity.this.currentBitmap.getHeight();
            this.bitmapWidth = FrameEditorActivity.this.currentBitmap.getWidth();
            setScaleMatrix(0);
        }

        public void setBrushesBitmap(Bitmap bitmap) {
            FrameEditorActivity.this.currentBitmap = bitmap;
            FrameEditorActivity.getPreviewRenderer(FrameEditorActivity.this).setBitmap(FrameEditorActivity.this.currentBitmap);
            FrameEditorActivity.getPreviewRenderer(FrameEditorActivity.this).refresh();
            this.bitmapHeight = FrameEditorActivity.this.currentBitmap.getHeight();
            this.bitmapWidth = FrameEditorActivity.this.currentBitmap.getWidth();
            setScaleMatrix(0);
        }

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
                if (FrameEditorActivity.getTransformCallback(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getTransformCallback(FrameEditorActivity.this).rotate(-this.rotationDegrees);
                }
                fitToView();
                FrameEditorActivity.getEditorController(FrameEditorActivity.this).reset();
            } else if (mode == 1) {
                // Mode 1 fits originalBitmap, so after a bitmap swap it can differ from the
                // current image size. Modes outside 0..5 only reapply the current matrix and
                // redraw.
                computeFitMatrix(FrameEditorActivity.this.imageMatrix, FrameEditorActivity.this.originalBitmap.getWidth(), FrameEditorActivity.this.originalBitmap.getHeight());
            } else if (mode == 3) {
                this.rotationDegrees -= 90;
                // Rotations and flips pivot on the centre of currentBitmap, not originalBitmap.
                // The callback is always turned by the opposite sign of the matrix rotation, while
                // rotationDegrees follows the matrix sign.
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
                // Horizontal and vertical flips both send the same flip() to the callback.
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

        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            public ScaleListener() {
            }

            @Override // android.view.ScaleGestureDetector.SimpleOnScaleGestureListener, android.view.ScaleGestureDetector.OnScaleGestureListener
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // Pan-mode scaling is not clamped and pivots on the two-finger midpoint. The other
                // two branches are identical: each event's factor is clamped to 0.1..5 and applied
                // around the mask centre, so one event can shrink to a tenth at most or grow
                // fivefold.
                if (FrameEditorActivity.isTouchToolActive(FrameEditorActivity.this) && FrameEditorActivity.isPanMode(FrameEditorActivity.this)) {
                    FrameEditorActivity.this.imageMatrix.postScale(scaleFactor, scaleFactor, EditCanvasView.getPivotX(EditCanvasView.this), EditCanvasView.getPivotY(EditCanvasView.this));
                } else if (detector.isInProgress()) {
                    float[] center = EditCanvasView.this.getCenterOfMask();
                    FrameEditorActivity.this.imageMatrix.postScale(Math.max(0.1f, Math.min(scaleFactor, 5.0f)), Math.max(0.1f, Math.min(scaleFactor, 5.0f)), center[0], center[1]);
                } else {
                    float[] center2 = EditCanvasView.this.getCenterOfMask();
                    FrameEditorActivity.this.imageMatrix.postScale(Math.max(0.1f, Math.min(scaleFactor, 5.0f)), Math.max(0.1f, Math.min(scaleFactor, 5.0f)), center2[0], center2[1]);
                }
                EditCanvasView.refreshBounds(EditCanvasView.this);
                EditCanvasView.this.invalidate();
                return true;
            }
        }

        public class ScrollListener extends GestureDetector.SimpleOnGestureListener {
            public ScrollListener() {
            }

            @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
            public boolean onDoubleTap(MotionEvent motionEvent) {
                return super.onDoubleTap(motionEvent);
            }

            @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
                // Scroll distances are old position minus new, so they are negated to move the
                // image with the finger.
                FrameEditorActivity.this.imageMatrix.postTranslate(-distanceX, -distanceY);
                EditCanvasView.refreshBounds(EditCanvasView.this);
                EditCanvasView.this.invalidate();
                return true;
            }
        }
    }

    public class DecorateHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
                @Override
                public void onTouchUp(DecorateItem item) {
                    item.applyMatrix(FrameEditorActivity.this.getImageMatrix());
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    public class BlurEraserLoadTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... params) {
            // Runs off the UI thread; only the rendered bitmap is handed back to onPostExecute.
            return FrameEditorActivity.this.editorView.renderBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            FrameEditorActivity.this.overlayContainer.removeAllViews();
            // The callback is cleared before setBlurEraserBitmap, whose reset (mode 0) calls
            // rotate on the callback only when one is present.
            FrameEditorActivity.setTransformCallback(FrameEditorActivity.this, null);
            if (!FrameEditorActivity.getStickerList(FrameEditorActivity.this).isEmpty()) {
                FrameEditorActivity.refreshStickers(FrameEditorActivity.this);
            }
            FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }
}
