/*
 * Keeps the painted area as an ARGB mask the size of the current image, separate from the image
 * itself. Touches draw lines into the mask, drawOverlay shows it tinted over the image while
 * editing, and done hands a tinted copy of the mask to the base commit. The slider is not an edit
 * amount here but the tint opacity; the brush size seekbar only sets the stroke width. Reopening
 * the tool, or pressing done or cancel in hair colour mode, starts again from an empty mask
 * because setActive drops it.
 */
package x3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import renviria.cut.paste.photo.editor.R;
import renviria.dev.photoeditor.main.slimbody.activity.SlimBodyActivity;
import renviria.dev.photoeditor.main.slimbody.controls.ScaleImage;
import renviria.dev.photoeditor.widgets.CircleSizePaint;
import y3.BodyTool;

/**
 * Paints a tint: one finger draws (or erases) a mask, shown in the chosen colour at the slider's
 * opacity; commit applies it as a transparent overlay. The brush panel (ll_editor_skin_draw_erase)
 * holds the brush size and its preview, the skin or hair colours, and draw / erase.
 */
public class SkinColorTool extends BodyTool {

    public int color;
    public boolean erase;
    public Bitmap mask;
    private final SeekBar brushSize;
    private final CircleSizePaint brushPreview;
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private float lastX, lastY;

    public SkinColorTool(Bitmap bitmap, SlimBodyActivity activity, ScaleImage scaleImage) {
        // Start is 60: the slider opens at 60, which tint() turns into alpha 60 * 255 / 100 = 153.
        super(activity, scaleImage, R.id.ll_editor_skin_draw_erase, 60);
        brushSize = activity.findViewById(R.id.brushSize);
        brushSize.setOnSeekBarChangeListener(this);
        brushPreview = activity.findViewById(R.id.brushPreview);
        for (int id : new int[]{R.id.btn_draw, R.id.btn_erase, R.id.btn_hair_erase}) {
            activity.findViewById(id).setOnClickListener(this);
        }
        for (int id : new int[]{R.id.rlt_slim_skin_color_transparent, R.id.rlt_slim_hair_color_transparent}) {
            final ViewGroup palette = activity.findViewById(id);
            for (int i = 0; i < palette.getChildCount(); i++) {
                palette.getChildAt(i).setOnClickListener(this);
            }
        }
        brush.setStyle(Paint.Style.STROKE);
        // Round caps end each short segment in a half-disc, so consecutive move segments join
        // without gaps.
        brush.setStrokeCap(Paint.Cap.ROUND);
        // starts with the first colour of the palette the mode shows
        onClick(((ViewGroup) activity.findViewById(activity.hairColorMode ? R.id.rlt_slim_hair_color_transparent : R.id.rlt_slim_skin_color_transparent)).getChildAt(0));
    }

    @Override
    public void update() {
        // also called from BodyTool's constructor, before the brush views are bound
        if (brushPreview != null) {
            brushPreview.color = color;
            brushPreview.initPaint();
            // The size is progress + 2, so a slider at 0 still gives a 2 px preview; onImageTouch
            // adds the same 2 for the stroke width.
            brushPreview.setSize(brushSize.getProgress() + 2);
            brushPreview.setAlphaPaint(seekBar.getProgress() * 255 / 100);
        }
        scaleImage.invalidate();
    }

    private Paint tint() {
        // SRC_IN keeps the mask's alpha and replaces its colour with the chosen one, so every
        // painted pixel shows in this colour whatever colour the brush Paint has.
        tint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        tint.setAlpha(seekBar.getProgress() * 255 / 100);
        return tint;
    }

    @Override
    protected Bitmap render(Bitmap source, float amount) {
        // The amount is ignored: the result depends only on the mask and the opacity, and with
        // nothing painted there is nothing to apply.
        if (mask == null) {
            return null;
        }
        final Bitmap overlay = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(overlay).drawBitmap(mask, 0, 0, tint());
        return overlay;
    }

    @Override
    protected Bitmap result() {
        // The base result returns preview, which stays null here because update is overridden and
        // never renders, so the tinted mask is built at commit time instead.
        return render(activity.currentBitmap, 0);
    }

    @Override
    public void setActive(boolean active) {
        // Cleared before the base call, so opening with setActive(true) starts with no paint.
        mask = null;
        super.setActive(active);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Done and cancel take the base path (commit or discard, then close or reset); any other
        // view is a brush button or a palette swatch.
        if (id == R.id.iv_done || id == R.id.iv_cancel) {
            super.onClick(v);
            return;
        }
        erase = id == R.id.btn_erase || id == R.id.btn_hair_erase;
        // The erase buttons only switch the mode and keep the colour; a swatch with a
        // ColorDrawable background also sets the colour, and a view without one leaves it as it
        // was.
        if (v.getBackground() instanceof ColorDrawable && !erase) {
            color = ((ColorDrawable) v.getBackground()).getColor();
        }
        activity.findViewById(R.id.btn_draw).setSelected(!erase);
        activity.findViewById(R.id.btn_erase).setSelected(erase);
        activity.findViewById(R.id.btn_hair_erase).setSelected(erase);
        update();
    }

    @Override
    public void onImageTouch(int action, float x, float y) {
        if (mask == null) {
            // Created on the first touch and sized to the current image, so mask pixels line up
            // one to one with image pixels.
            mask = Bitmap.createBitmap(activity.currentBitmap.getWidth(), activity.currentBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        // A new finger-down restarts the line at the touch point, so a stroke never joins the end
        // of the previous one.
        if (action == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
        }
        // Divides the on-screen size by the image scale to get bitmap pixels; for example,
        // progress 18 at scale 2 gives 2 * 20 / 2 = 20 px.
        brush.setStrokeWidth(2 * (brushSize.getProgress() + 2) / scaleImage.getImageScale());
        // CLEAR wipes the mask pixels under the stroke; a null mode draws normally.
        brush.setXfermode(erase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        new Canvas(mask).drawLine(lastX, lastY, x, y, brush);
        lastX = x;
        lastY = y;
        scaleImage.invalidate();
    }

    @Override
    public void drawOverlay(Canvas canvas, float pixel) {
        if (mask != null) {
            canvas.drawBitmap(mask, 0, 0, tint());
        }
    }
}
