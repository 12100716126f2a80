/*
 * Draws its TextData through TextRenderer under the data's own matrix, sizing the text from this
 * view's width. The same TextRenderer.measure call gives the content rect the base class works
 * with. A sticker whose matrix is unset draws nothing until onSizeChanged gives it one.
 */
package renviria.dev.photoeditor.main.collageFunction.textsticker;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import o3.TextData;
import renviria.cut.paste.photo.editor.R;

/**
 * A text sticker in the sticker container. A new one is placed in the middle of the view; a tap
 * on it while selected opens its text for editing.
 */
public class TextStickerView extends DecorateView {

    private final TextData data;
    private final TextStickerHelper helper;

    public TextStickerView(Context context, TextData data, TextStickerHelper helper) {
        super(context, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_delete),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_zoom));
        this.data = data;
        this.helper = helper;
    }

    @Override
    public TextData getData() {
        return data;
    }

    @Override
    protected RectF getContentRect() {
        // The rect is centred on the origin, in the space the data's matrix maps from; before
        // layout getWidth() is 0, so the text size and the rect are 0.
        return TextRenderer.measure(data, getWidth());
    }

    @Override
    protected void onTap(boolean wasSelected, boolean doubleTap) {
        // The first tap only selects (wasSelected false), so editing opens only on a sticker that
        // was already selected.
        if (wasSelected) {
            helper.editText(this);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Data whose matrix is already set keeps it, so a later resize does not move the sticker;
        // e.g. a 1080x1920 view puts the origin-centred text at (540, 960).
        if (data.isMatrixUnset() && w > 0 && h > 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(w / 2.0F, h / 2.0F);
            setMatrix(matrix);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing can be placed before a size is known, so drawing waits for onSizeChanged.
        if (data.isMatrixUnset()) {
            return;
        }
        canvas.save();
        canvas.concat(data.getMatrix());
        TextRenderer.drawText(canvas, data, getWidth());
        canvas.restore();
        // Called after restore, so the canvas it gets no longer carries the data's matrix.
        drawControls(canvas);
    }
}
