/*
 * Remaps the circle so that each point inside samples from nearer the centre, which magnifies it.
 * The slider opens at 0, which means no change.
 */
package y3;

import android.graphics.Bitmap;

import renviria.cut.paste.photo.editor.R;
import renviria.dev.photoeditor.main.slimbody.activity.SlimBodyActivity;
import renviria.dev.photoeditor.main.slimbody.controls.ScaleImage;

/** Enlarges the inside of the circle (a bulge), most at its centre. */
public class EnhanceTool extends BodyTool {

    public EnhanceTool(Bitmap bitmap, SlimBodyActivity activity, ScaleImage scaleImage) {
        super(activity, scaleImage, R.id.seekbarWithTwoIcon, 0);
    }

    @Override
    protected Bitmap render(Bitmap source, float amount) {
        if (amount == 0) {
            return null;
        }
        final float strength = 0.5f * amount;
        return remap(source, centerX - radius, centerY - radius, centerX + radius, centerY + radius, p -> {
            final float dx = p[0] - centerX, dy = p[1] - centerY;
            final float d = (dx * dx + dy * dy) / (radius * radius);
            if (d < 1) {
                // f runs from 1 - strength at the centre to 1 at the edge, so the border stays in
                // place; at progress 100, a strength of 0.5 samples the centre at half distance, a
                // 2x zoom.
                final float f = 1 - strength * (1 - d);
                p[0] = centerX + dx * f;
                p[1] = centerY + dy * f;
            }
        });
    }
}
