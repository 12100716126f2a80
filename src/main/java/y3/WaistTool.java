package y3;

import android.graphics.Bitmap;

import renviria.cut.paste.photo.editor.R;
import renviria.dev.photoeditor.main.slimbody.activity.SlimBodyActivity;
import renviria.dev.photoeditor.main.slimbody.controls.ScaleImage;

/** Slims the region: pixels are pulled towards its vertical axis, most at the centre. */
public class WaistTool extends BodyTool {

    public WaistTool(Bitmap bitmap, SlimBodyActivity activity, ScaleImage scaleImage) {
        this(activity, scaleImage, 0);
    }

    protected WaistTool(SlimBodyActivity activity, ScaleImage scaleImage, int start) {
        super(activity, scaleImage, R.id.seekbarWithTwoIcon, start);
    }

    @Override
    protected Bitmap render(Bitmap source, float amount) {
        if (amount == 0) {
            return null;
        }
        // at most 0.4, so the map keeps its order up to the region's edge (1 - 2 * 0.4 > 0)
        final float strength = 0.4f * amount;
        return remap(source, centerX - radius, centerY - radius, centerX + radius, centerY + radius, p -> {
            final float u = (p[0] - centerX) / radius, v = (p[1] - centerY) / radius;
            p[0] = centerX + (p[0] - centerX) * (1 + strength * (1 - u * u) * (1 - v * v));
        });
    }
}
