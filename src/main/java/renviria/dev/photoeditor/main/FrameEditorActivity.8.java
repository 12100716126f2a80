package renviria.dev.photoeditor.main;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Environment;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.flexbox.FlexboxLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import renviria.cut.paste.photo.editor.R;
import renviria.dev.photoeditor.main.collageFunction.textsticker.TextRenderer;
import renviria.dev.photoeditor.main.collageFunction.textsticker.TextStickerView;
import n3.EditorListener;
import n3.StickerData;
import n3.StickerView;
import o3.TextData;
import r3.EditFragment;
import r3.ToolsFragment;

public class FrameEditorActivity extends FragmentActivity implements EditorListener {
    public EditFragment stickerDataSource;
    public List<n3.EditorItem> stickerList;
    public LinearLayout blurLayout;
    public int lastSelected;
    public ImageView previewImage;
    public Bitmap originalBitmap;
    public Bitmap baseBitmap;
    public Bitmap currentBitmap;
    public Bitmap altBitmap;
    public Matrix imageMatrix;
    public g3.AdjustPanel adjustController;
    public Matrix imageMatrix2;
    public Matrix inverseMatrix;
    public int frameIndex;
    public EditCanvasView editorView;
    public Bitmap deleteIconBitmap;
    public v2.CropParams filterManager;
    public FrameLayout stickerContainer;
    public float zoomScale;
    public ViewFlipper toolFlipper;
    public FlexboxLayout bottomToolBar;
    public ToolsFragment toolsFragment;
    public LinearLayout alphaPanel;
    public final int initialSize;
    public final int maxHeight;
    public final int baseWidth;
    public final int baseHeight;
    public final int reservedValue;
    public int currentMode;
    public FragmentActivity hostActivity;
    public Context appContext;
    public int viewHeight;
    public int viewWidth;
    public int activeTool;
    public g3.AdjustPanel.OnAdjustListener cropListener;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public int scaleMode;
    public n3.EraserView.EraserListener eraserListener;
    public StickerView.OnStickerListener itemListener;
    public ArrayList<View> stickerViews;

    public class EditCanvasView extends View {
        public float availableHeight;
        public float baseScale;
        public float baseOffsetY;
        public float baseOffsetX;
        public float lastTouchY;
        public float offsetX;
        public float offsetY;
        public float height;
        public float matrixRows;
        public float fitScale;
        public int maxSize = 1280;
        public RectF bounds = new RectF();
        public int activePointerId = -1;
        public RectF cropBounds = new RectF();
        public float scaleTolerance = 0.05F;
        public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public float[] centerBuffer = new float[2];
        public Paint layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public boolean guideVisible = false;
        public RectF cropRect = new RectF();
        public int currentFlip = 0;
        public int currentMode = 0;
        public float rotationAngle = 0.0F;
        public float baseSize;
        public ScaleGestureDetector scaleDetector;
        public float bitmapWidth;
        public float bitmapHeight;

        /**
         * Renders the image with its stickers, texts and watermark at output size and saves it,
         * as PNG when a paint is translucent and as JPEG otherwise.
         *
         * @return the path of the saved file
         */
        public final String saveToFile() {
            int textWidth = f3.SizeUtils.getOutputSize(appContext, maxSize);
            float sX = 0;
            float sY = 0;
            float baseScale = 0f;

            Bitmap outBitmap;
            Canvas compositeCanvas;
            Matrix matrix = new Matrix();
            if (activeTool == -1) {
                float w = currentBitmap.getWidth();
                float h = currentBitmap.getHeight();
                float size;
                // Recomputes the scale and offsets that fitToView stores in baseScale, baseOffsetX
                // and baseOffsetY for the same bitmap, so the output frames exactly what is shown.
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
                // Maps the longest on-screen side to the output size: 800x600 shown with an output
                // size of 1280 gives baseScale 1.6 and a 1280x960 bitmap.
                baseScale = (float) textWidth / Math.max(newHeight, newWidth);
                int lWidth = (int) (newWidth * baseScale);
                int lHeight = (int) (newHeight * baseScale);

                // Both scaled sides can truncate to 0 for a very small on-screen image, so each
                // falls back to its on-screen size; Bitmap.createBitmap rejects a zero width or
                // height.
                outBitmap = Bitmap.createBitmap(lWidth > 0 ? lWidth : newWidth, lHeight > 0 ? lHeight : newHeight, Bitmap.Config.ARGB_8888);
                compositeCanvas = new Canvas(outBitmap);
                matrix.reset();
                // Translate first, then scale, so sX and sY stay in view pixels: the on-screen
                // top-left moves to the origin and then everything grows by baseScale. Swapping
                // the two calls would need the offsets in output pixels.
                matrix.postTranslate(-sX, -sY);
                matrix.postScale(baseScale, baseScale);
                compositeCanvas.setMatrix(matrix);
            } else {
                // Reuses the offsets fitToView computed for baseBitmap, so the top-left of the
                // image drawn in the view lands at 0,0 in the output.
                sX = offsetX;
                sY = offsetY;
                float w = baseBitmap.getWidth();
                float h = baseBitmap.getHeight();
                float size;
                if (isTallerThanView(baseBitmap)) {
                    size = Math.min(matrixRows / w, height / h);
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
                    StickerData dataObj = sticker.getStickerData();

                    // Sticker matrices are in view coordinates, so the same translate and scale
                    // used for the image are appended to place them in the output.
                    currentTransform.set(dataObj.getMatrix());
                    currentTransform.postTranslate(-sX, -sY);
                    currentTransform.postScale(baseScale, baseScale);
                    compositeCanvas.setMatrix(currentTransform);
                    Bitmap bitmap = sticker.getSavedStickerBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        compositeCanvas.drawBitmap(bitmap, dataObj.left, dataObj.top, sticker.paint);
                    }
                } else if (childView instanceof TextStickerView) {
                    TextData textObj = ((TextStickerView) childView).getTextData();
                    // With no matrix set, the text is drawn with only the view-to-output
                    // transform, that is, as if its own matrix were identity.
                    if (!textObj.isMatrixUnset()) {
                        currentTransform.set(textObj.getMatrix());
                    }

                    currentTransform.postTranslate(-sX, -sY);
                    currentTransform.postScale(baseScale, baseScale);
                    compositeCanvas.setMatrix(currentTransform);
                    TextRenderer.drawText(compositeCanvas, textObj, viewWidth);
                }
            }
            // Puts back the image matrix saved above, so the watermark position is read in view
            // coordinates like everything else.
            compositeCanvas.restore();

            boolean parentBitmapIsStroke;
            if (accessStickerEditController(FrameEditorActivity.this) != null
                    && !accessStickerEditController(FrameEditorActivity.this).isWaterMarkRemoved()) {
                compositeCanvas.drawText(accessStickerEditController(FrameEditorActivity.this).getWaterMarkText(),
                        accessStickerEditController(FrameEditorActivity.this).getWaterMarkPositionX(),
                        accessStickerEditController(FrameEditorActivity.this).getWaterMarkPositionY(),
                        accessStickerEditController(FrameEditorActivity.this).getWaterMarkTextPaint());
            }
            // Any translucent paint forces PNG, which keeps the alpha channel; JPEG has none and
            // would lose the transparency.
            if (FrameEditorActivity.this.editorView.bitmapPaint.getAlpha() >= 255 && FrameEditorActivity.this.editorView.layerPaint.getAlpha() >= 255) {
                parentBitmapIsStroke = false;
            } else {
                parentBitmapIsStroke = true;
            }
            OutputStream stream;
            // From API 33 the file goes under the public Pictures directory, below that under the
            // external storage root. The name is the current time in milliseconds, so two saves in
            // the same millisecond get the same path.
            String strImageUri = (Build.VERSION.SDK_INT <= 32)
                    ? Environment.getExternalStorageDirectory().toString() +
                    FrameEditorActivity.this.getString(R.string.directory) +
                    String.valueOf(System.currentTimeMillis()) + (parentBitmapIsStroke ? ".png" : ".jpg")
                    : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() +
                    FrameEditorActivity.this.getString(R.string.directory) +
                    String.valueOf(System.currentTimeMillis()) + (parentBitmapIsStroke ? ".png" : ".jpg");
            File file = new File(strImageUri);
            // The result of mkdirs is not checked; a missing directory surfaces as
            // FileNotFoundException below.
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
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Only the path leaves this method, so the bitmap is freed here.
            outBitmap.recycle();

            return strImageUri;
        }

        /**
         * Renders the image with its stickers and texts at output size, without the watermark.
         */
        public Bitmap renderBitmap() {
            // Same composition as saveToFile without the watermark and without writing a file; the
            // caller owns the returned bitmap and is responsible for recycling it.
            int textWidth = f3.SizeUtils.getOutputSize(appContext, maxSize);
            float sX = 0;
            float sY = 0;
            float baseScale = 0f;

            Bitmap outBitmap;
            Canvas compositeCanvas;
            Matrix matrix = new Matrix();
            if (activeTool == -1) {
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
                    size = Math.min(matrixRows / w, height / h);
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
                    StickerData dataObj = sticker.getStickerData();

                    currentTransform.set(dataObj.getMatrix());
                    currentTransform.postTranslate(-sX, -sY);
                    currentTransform.postScale(baseScale, baseScale);
                    compositeCanvas.setMatrix(currentTransform);
                    Bitmap bitmap = sticker.getSavedStickerBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        compositeCanvas.drawBitmap(bitmap, dataObj.left, dataObj.top, sticker.paint);
                    }
                } else if (childView instanceof TextStickerView) {
                    TextData textObj = ((TextStickerView) childView).getTextData();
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
            // Only the far edges are clamped to the bitmap size; x1 and y1 are used as given.
            int x2z = x2 > bitmapWidth ? (int) bitmapWidth : x2;
            int y2z = y2 > bitmapHeight ? (int) bitmapHeight : y2;
            int w = x2z - x1;
            int h = y2z - y1;
            // An empty or inverted rectangle leaves the bitmap and all state unchanged.
            if (w > 0 && h > 0) {
                // When the rectangle covers the whole immutable source, Bitmap.createBitmap can
                // return the source itself, which is why recycling below is guarded.
                currentBitmap = Bitmap.createBitmap(tempBitmap, x1, y1, w, h);
                altBitmap = currentBitmap;
                accessStickerDataSource(FrameEditorActivity.this).refreshWorkingBitmap(currentBitmap);
                // Offsets are reapplied to the new working bitmap only when at least one of them
                // is non-zero.
                if (accessCropParams(FrameEditorActivity.this).horizontalOffset != 0
                        || accessCropParams(FrameEditorActivity.this).verticalOffset != 0) {
                    accessStickerDataSource(FrameEditorActivity.this)
                            .applyCropParams(accessCropParams(FrameEditorActivity.this));
                }
                accessStickerDataSource(FrameEditorActivity.this)
                        .updateCropPreview(accessPipSelectedIndex(FrameEditorActivity.this),
                        accessCropParams(FrameEditorActivity.this));
                // The opacity chosen earlier is applied again after the bitmap has changed.
                editorView.bitmapPaint.setAlpha(accessOpacity(FrameEditorActivity.this));
                if (tempBitmap != currentBitmap) {
                    tempBitmap.recycle();
                }
                // Size, crop rectangle, path and scale matrix are rebuilt from the new bitmap in
                // this order because each later step reads the fields set before it.
                bitmapHeight = currentBitmap.getHeight();
                bitmapWidth = currentBitmap.getWidth();
                cropRect.set(0, 0, bitmapWidth, bitmapHeight);
                updateViewSize();
                buildCrossPath();
                setScaleMatrix(0);
            }
        }

        /**
         * Fits the image into the view and rebuilds the image matrices.
         */
        public void fitToView() {
            if (currentBitmap != null) {
                updateViewSize();
                currentMode = 0;
                baseSize = viewWidth;
                float bitmapW = (originalBitmap == null) ? currentBitmap.getWidth() : originalBitmap.getWidth();
                float bitmapH = (originalBitmap == null) ? currentBitmap.getHeight() : originalBitmap.getHeight();
                float currentW = currentBitmap.getWidth();
                float currentH = currentBitmap.getHeight();
                // Factor that scales the current bitmap back up to the original's size, taking the
                // larger axis. With an original of 2000x1000 and a current bitmap of 1000x600, the
                // ratios are 2 and 1.67, so the factor is 2.
                float filter_intensity = Math.max(bitmapW / currentW, bitmapH / currentH);
                // A bottom bar height of 0 falls back to the header height.
                float heightPx = (accessBottomBarHeight(FrameEditorActivity.this) == 0)
                        ? getResources().getDimension(R.dimen.header_height)
                        : accessBottomBarHeight(FrameEditorActivity.this);
                // Vertical space left for the image after the padding, the header and the bottom
                // bar.
                availableHeight = viewHeight
                        - getResources().getDimension(R.dimen.frame_editor_padding_bitmap)
                        - getResources().getDimension(R.dimen.header_height) - heightPx;
                boolean isSizeLargery = (baseBitmap == null) ? isTallerThanView(currentBitmap) : isTallerThanView(baseBitmap);
                int fitWidth = (baseBitmap == null) ? currentBitmap.getWidth() : baseBitmap.getWidth();
                int fitHeight = (baseBitmap == null) ? currentBitmap.getHeight() : baseBitmap.getHeight();

                // When true the image is fitted to the view width; otherwise it is fitted to
                // availableHeight and centred horizontally.
                if (isSizeLargery) {
                    fitScale = baseSize / fitWidth;
                    offsetX = (int) ((viewWidth - matrixRows) / 2);
                } else {
                    fitScale = availableHeight / fitHeight;
                    offsetX = viewWidth / 2f - (fitWidth * fitScale) / 2;
                }
                offsetY = viewHeight / 2f - (fitHeight * fitScale) / 2;

                // With activeTool -1 the current bitmap itself is fitted. Otherwise it is first
                // scaled up to the original's size, then by fitScale, then moved to the fitted
                // offsets.
                if (activeTool == -1) {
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

                // Half of how far the scaled current bitmap overhangs the original on each axis.
                // In the example above the scaled size is 2000x1200, so dx is 0 and dy is -100.
                float dx = -((currentW * filter_intensity) - bitmapW) / 2;
                float dy = -((currentH * filter_intensity) - bitmapH) / 2;
                imageMatrix2 = new Matrix();
                imageMatrix2.reset();
                imageMatrix2.postScale(fitScale, fitScale);
                imageMatrix2.postTranslate(offsetX, offsetY);
                inverseMatrix = new Matrix();
                inverseMatrix.reset();
                inverseMatrix.postScale(fitScale, fitScale);
                if (activeTool != -1) {
                    imageMatrix.postScale(fitScale, fitScale);
                }

                inverseMatrix.postTranslate(offsetX, offsetY);
                if (activeTool != -1) {
                    imageMatrix.postTranslate(offsetX + dx, offsetY + dy);
                    // originalBitmap must be non-null here. Its full rectangle is mapped through
                    // the fitted scale and offset to get its on-screen bounds.
                    cropBounds.set(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
                    inverseMatrix.mapRect(cropBounds);
                }
                FrameEditorActivity.this.updateImageMatrix(FrameEditorActivity.this.getImageMatrix());
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Preview and export both draw the layers through drawLayers, so both show the same
            // content.
            drawLayers(canvas);
        }
    }
}
