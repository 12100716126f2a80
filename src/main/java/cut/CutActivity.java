/*
 * onCreate decodes the photo, turns it upright, sets up a red round brush sized to the photo and
 * wires Cancel, Reset and Cut. cut() finds the bounding box of painted pixels in the canvas layer
 * and keeps only the photo pixels under the paint. It then crops to that box and writes the result
 * as PNG.
 */
package cut;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;
import android.os.Bundle;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;

import imaging.ImageUtils;
import renviria.cut.paste.photo.editor.R;
import tools.ImageCanvas;

/**
 * The cut screen: shows the photo of the extras "path" (turned by "orientationImage"), the finger
 * paints over the part to keep, and Cut writes just that part, cropped to it and transparent
 * around it, as the app's private file temp.png and returns RESULT_OK. Cancel returns
 * RESULT_CANCELED.
 */
public class CutActivity extends Activity {

    public ImageCanvas canvas;
    public Bitmap photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut);
        canvas = findViewById(R.id.cut_canvas);
        // The longer screen dimension is the limit given to decodeScaled, e.g. 2340 on a 1080x2340
        // screen.
        int maxSize = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        photo = ImageUtils.decodeScaled(getIntent().getStringExtra("path"), maxSize);
        // finish() does not stop onCreate, so the return keeps the code below from using a null
        // photo.
        if (photo == null) {
            Toast.makeText(this, R.string.fe_cut_no_photo, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        photo = ImageUtils.decodeOriented(photo, getIntent().getIntExtra("orientationImage", ExifInterface.ORIENTATION_NORMAL));
        Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
        brush.setColor(0xFFFF3030);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 5% of the photo's longer side, e.g. 100 px for a 2000 px photo.
        brush.setStrokeWidth(Math.max(photo.getWidth(), photo.getHeight()) * 0.05f);
        canvas.setImage(photo);
        canvas.enablePainting(brush, 120, null);
        findViewById(R.id.cut_cancel).setOnClickListener(view -> finish());
        findViewById(R.id.cut_reset).setOnClickListener(view -> canvas.clearLayer());
        findViewById(R.id.cut_apply).setOnClickListener(view -> cut());
    }

    /** Keeps the painted part of the photo, cropped to it; nothing painted asks the user to paint. */
    public void cut() {
        int w = photo.getWidth();
        int h = photo.getHeight();
        int[] mask = new int[w * h];
        // The layer must be at least w by h, or getPixels throws IllegalArgumentException.
        canvas.layer.getPixels(mask, 0, w, 0, 0, w, h);
        // The bounds start inverted so the first painted pixel sets them; right stays -1 when
        // nothing is painted.
        int left = w;
        int top = h;
        int right = -1;
        int bottom = -1;
        for (int i = 0; i < mask.length; i++) {
            if (mask[i] >>> 24 != 0) {
                // A flat index maps to coordinates, e.g. i = 2*w + 5 gives x 5, y 2.
                left = Math.min(left, i % w);
                right = Math.max(right, i % w);
                top = Math.min(top, i / w);
                bottom = Math.max(bottom, i / w);
            }
        }
        if (right < 0) {
            Toast.makeText(this, R.string.fe_cut_paint_first, Toast.LENGTH_SHORT).show();
            return;
        }
        // A mutable ARGB copy is needed to draw into. Having alpha lets the unpainted area become
        // transparent.
        Bitmap kept = photo.copy(Bitmap.Config.ARGB_8888, true);
        kept.setHasAlpha(true);
        Paint keep = new Paint();
        // DST_IN scales each photo pixel by the layer's alpha there, so unpainted pixels end fully
        // transparent.
        keep.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        new Canvas(kept).drawBitmap(canvas.layer, 0, 0, keep);
        // The bounds are inclusive, hence the +1, e.g. left 10 and right 19 give width 10.
        Bitmap part = Bitmap.createBitmap(kept, left, top, right - left + 1, bottom - top + 1);
        try (OutputStream out = openFileOutput("temp.png", MODE_PRIVATE)) {
            // PNG keeps the transparency, and it is lossless, so the quality argument has no
            // effect.
            part.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, R.string.fe_cut_not_saved, Toast.LENGTH_LONG).show();
            return;
        }
        // No Intent data is set; the image exists only in temp.png.
        setResult(RESULT_OK);
        finish();
    }
}
