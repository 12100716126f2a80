package y3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import renviria.cut.paste.photo.editor.R;
import renviria.dev.photoeditor.main.slimbody.activity.SlimBodyActivity;
import renviria.dev.photoeditor.main.slimbody.controls.ScaleImage;

/**
 * What the slim-body tools share. Opening shows the slider panel (seekbarWithTwoIcon: cancel,
 * slider, done) and the tool's own panel, and hooks the tool to ScaleImage. The slider sets the
 * amount of the edit, whose preview is rendered from activity.currentBitmap and shown; one finger
 * moves the edited region (centre, radius, bitmap pixels). Done applies the preview, cancel drops
 * it, and both close the tool and clear busy; in hair colour mode the tool stays open.
 */
public abstract class BodyTool implements SlimBodyActivity.EditTool, ScaleImage.ToolView,
        SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    public final SlimBodyActivity activity;
    public final ScaleImage scaleImage;
    public final View panel;
    public final SeekBar seekBar;
    // slider progress on opening, and the amount's zero
    public final int start;
    public Bitmap preview;
    public float centerX, centerY, radius;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected BodyTool(SlimBodyActivity activity, ScaleImage scaleImage, int panelId, int start) {
        this.activity = activity;
        this.scaleImage = scaleImage;
        panel = activity.findViewById(panelId);
        this.start = start;
        seekBar = activity.findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        activity.findViewById(R.id.iv_cancel).setOnClickListener(this);
        activity.findViewById(R.id.iv_done).setOnClickListener(this);
        activity.findViewById(R.id.seekbarWithTwoIcon).setVisibility(View.VISIBLE);
        panel.setVisibility(View.VISIBLE);
        scaleImage.toolView = this;
        final Bitmap bitmap = activity.currentBitmap;
        centerX = bitmap.getWidth() / 2f;
        centerY = bitmap.getHeight() / 2f;
        radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 4f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        setActive(true);
    }

    /** The edit of source by amount (slider progress less start, per cent), or null for none. */
    protected abstract Bitmap render(Bitmap source, float amount);

    public void update() {
        preview = render(activity.currentBitmap, (seekBar.getProgress() - start) / 100f);
        scaleImage.setImageBitmap(preview != null ? preview : activity.currentBitmap);
    }

    protected Bitmap result() {
        return preview;
    }

    /** Applies the pending edit to the image as a history step. */
    public void commit() {
        final Bitmap result = result();
        if (result != null) {
            activity.applyBitmap(result);
        }
    }

    @Override
    public void setActive(boolean active) {
        preview = null;
        if (active) {
            seekBar.setProgress(start);
            update();
            return;
        }
        activity.findViewById(R.id.seekbarWithTwoIcon).setVisibility(View.GONE);
        panel.setVisibility(View.GONE);
        scaleImage.toolView = null;
        scaleImage.setImageBitmap(activity.currentBitmap);
        scaleImage.invalidate();
    }

    public void close() {
        setActive(false);
        activity.resetTool();
        activity.busy = false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_done) {
            commit();
        }
        if (activity.hairColorMode) {
            setActive(true);
        } else {
            close();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        update();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onImageTouch(int action, float x, float y) {
        centerX = x;
        centerY = y;
        if (action == MotionEvent.ACTION_UP) {
            update();
        }
        scaleImage.invalidate();
    }

    @Override
    public void drawOverlay(Canvas canvas, float pixel) {
        paint.setStrokeWidth(2 * pixel);
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    public interface Mapping {
        /** Turns the point p of the result into the point of the source it shows. */
        void map(float[] p);
    }

    /** Copies source, taking each pixel of the region from where mapping points (nearest pixel). */
    public static Bitmap remap(Bitmap source, float left, float top, float right, float bottom, Mapping mapping) {
        final int w = source.getWidth(), h = source.getHeight();
        final int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        final int[] result = pixels.clone();
        final float[] p = new float[2];
        for (int y = Math.max(0, (int) top); y < Math.min(h, bottom); y++) {
            for (int x = Math.max(0, (int) left); x < Math.min(w, right); x++) {
                p[0] = x;
                p[1] = y;
                mapping.map(p);
                final int sx = Math.min(w - 1, Math.max(0, Math.round(p[0])));
                final int sy = Math.min(h - 1, Math.max(0, Math.round(p[1])));
                result[y * w + x] = pixels[sy * w + sx];
            }
        }
        return Bitmap.createBitmap(result, w, h, Bitmap.Config.ARGB_8888);
    }
}
