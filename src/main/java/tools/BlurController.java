package tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import renviria.cut.paste.photo.editor.R;
import sticker.StickerView;

/**
 * The blur brush: where the finger paints, the picture turns blurred (as strong as the blur bar
 * says, or the given pre-blurred secondary bitmap). In mode "blur" it works on the photo; in mode
 * "eraser_sticker" on the bitmap of the given sticker, whose canvas offset the host passes on.
 */
public class BlurController extends ToolFragment {

    public String editMode;
    public Listener listener;
    public StickerView sticker;
    public float offsetX;
    public float offsetY;
    public Bitmap secondaryBitmap;
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface Listener {
        void onApply(Bitmap bitmap);

        void onDismiss();
    }

    public static BlurController newInstance(String editMode) {
        BlurController fragment = new BlurController();
        fragment.editMode = editMode;
        return fragment;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setSticker(StickerView sticker) {
        this.sticker = sticker;
    }

    public void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    public void setSecondaryBitmap(Bitmap bitmap) {
        secondaryBitmap = bitmap;
    }

    /** The photo to blur; in "eraser_sticker" mode the sticker's bitmap is taken instead. Null lets go of it. */
    @Override
    public void setBitmap(Bitmap bitmap) {
        super.setBitmap(bitmap != null && "eraser_sticker".equalsIgnoreCase(editMode) ? sticker.originalBitmap : bitmap);
    }

    @Override
    protected void setUp() {
        brush.setColor(0xFF3080FF);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        canvas.enablePainting(brush, 70, this::render);
        addSeekBar(0, R.string.fe_tool_blur, 100, 50);
        addSeekBar(1, R.string.fe_tool_size, 100, 30);
    }

    @Override
    protected Bitmap process(Bitmap source) {
        brush.setStrokeWidth(Math.max(source.getWidth(), source.getHeight()) * (1 + seekBars[1].getProgress()) / 500f);
        Bitmap out = source.copy(Bitmap.Config.ARGB_8888, true);
        if (canvas.layer != null) {
            Bitmap blurred = secondaryBitmap != null && secondaryBitmap.getWidth() == source.getWidth()
                    && secondaryBitmap.getHeight() == source.getHeight() ? secondaryBitmap : blur(source, seekBars[0].getProgress());
            blurred = blurred.copy(Bitmap.Config.ARGB_8888, true);
            Paint keep = new Paint();
            keep.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            new Canvas(blurred).drawBitmap(canvas.layer, 0, 0, keep);
            new Canvas(out).drawBitmap(blurred, 0, 0, null);
        }
        return out;
    }

    @Override
    protected void deliver(Bitmap result) {
        listener.onApply(result);
    }

    @Override
    protected void cancelled() {
        listener.onDismiss();
    }
}
