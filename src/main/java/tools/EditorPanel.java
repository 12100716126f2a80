package tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import renviria.cut.paste.photo.editor.R;
import v2.CropParams;

/**
 * The filter-presets panel: colour presets and a horizontal and vertical perspective over the
 * photo. A picked preset is reported at once; Apply hands on the adjusted photo with its params.
 * Its buttons call the host's myClickHandler, which hands them back here while the panel shows.
 */
public class EditorPanel extends ToolFragment {

    /** Colour matrices of the presets, in the order of fe_tool_presets; null is no change. */
    private static final float[][] PRESETS = {
            null,
            {0.33f, 0.59f, 0.11f, 0, 0, 0.33f, 0.59f, 0.11f, 0, 0, 0.33f, 0.59f, 0.11f, 0, 0, 0, 0, 0, 1, 0},
            {0.39f, 0.77f, 0.19f, 0, 0, 0.35f, 0.69f, 0.17f, 0, 0, 0.27f, 0.53f, 0.13f, 0, 0, 0, 0, 0, 1, 0},
            {1.1f, 0, 0, 0, 10, 0, 1, 0, 0, 0, 0, 0, 0.9f, 0, 0, 0, 0, 0, 1, 0},
            {0.9f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1.1f, 0, 10, 0, 0, 0, 1, 0},
            {1.5f, -0.25f, -0.25f, 0, 0, -0.25f, 1.5f, -0.25f, 0, 0, -0.25f, -0.25f, 1.5f, 0, 0, 0, 0, 0, 1, 0},
            {0.8f, 0, 0, 0, 40, 0, 0.8f, 0, 0, 40, 0, 0, 0.8f, 0, 40, 0, 0, 0, 1, 0},
            {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0},
    };

    public CropParams params = new CropParams();
    public ResultListener listener;

    public interface ResultListener {
        void onApply(Bitmap result, CropParams params);

        /** The preset just picked. */
        void onProgress(int presetIndex);

        void onCancel();
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /** A new photo with the params to show it with (they become the panel's params). */
    public void updateBitmap(Bitmap bitmap, CropParams params) {
        this.params = params;
        showParams();
        setBitmap(bitmap);
    }

    /** Takes over the perspective of the given params and shows the photo with it. */
    public void applyCropParams(CropParams params) {
        this.params.horizontalValue = params.horizontalValue;
        this.params.verticalValue = params.verticalValue;
        showParams();
        if (canvas != null && bitmap != null) {
            render();
        }
    }

    /** Shows the photo with the given preset (below 0: none) and params. */
    public void refresh(int presetIndex, CropParams params) {
        selected = Math.max(presetIndex, 0);
        applyCropParams(params);
    }

    private void showParams() {
        if (seekBars[0] != null) {
            seekBars[0].setOnSeekBarChangeListener(null);
            seekBars[1].setOnSeekBarChangeListener(null);
            seekBars[0].setProgress(params.horizontalValue + 50);
            seekBars[1].setProgress(params.verticalValue + 50);
            seekBars[0].setOnSeekBarChangeListener(this);
            seekBars[1].setOnSeekBarChangeListener(this);
        }
    }

    @Override
    protected boolean clicksThroughHost() {
        return true;
    }

    @Override
    protected void setUp() {
        addOptions(R.array.fe_tool_presets);
        addSeekBar(0, R.string.fe_tool_horizontal, 100, params.horizontalValue + 50);
        addSeekBar(1, R.string.fe_tool_vertical, 100, params.verticalValue + 50);
    }

    @Override
    protected void select(int index) {
        super.select(index);
        if (listener != null) {
            listener.onProgress(index);
        }
    }

    /**
     * The perspective pulls in one edge: a positive horizontal value narrows the right edge, a
     * negative one the left; a positive vertical value narrows the top edge, a negative one the
     * bottom; 50 narrows it by half.
     */
    @Override
    protected Bitmap process(Bitmap source) {
        int horizontal = seekBars[0].getProgress() - 50;
        int vertical = seekBars[1].getProgress() - 50;
        float w = source.getWidth();
        float h = source.getHeight();
        float dy = h * Math.abs(horizontal) / 200f;
        float dx = w * Math.abs(vertical) / 200f;
        float[] to = {0, 0, w, 0, w, h, 0, h};
        if (horizontal > 0) {
            to[3] += dy;
            to[5] -= dy;
        } else {
            to[1] += dy;
            to[7] -= dy;
        }
        if (vertical > 0) {
            to[0] += dx;
            to[2] -= dx;
        } else {
            to[6] += dx;
            to[4] -= dx;
        }
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(new float[]{0, 0, w, 0, w, h, 0, h}, 0, to, 0, 4);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        float[] preset = PRESETS[selected];
        if (preset != null) {
            paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(preset)));
        }
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(source, matrix, paint);
        return out;
    }

    /** Hands on the adjusted photo and writes the perspective it was made with into the params. */
    @Override
    protected void deliver(Bitmap result) {
        params.horizontalValue = seekBars[0].getProgress() - 50;
        params.verticalValue = seekBars[1].getProgress() - 50;
        listener.onApply(result, params);
    }

    @Override
    protected void cancelled() {
        listener.onCancel();
    }

    /** Back is not taken here: the host hides the panel. */
    @Override
    public boolean handleBack() {
        return false;
    }
}
