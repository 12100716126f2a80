package y3;

import android.graphics.Bitmap;

import renviria.dev.photoeditor.main.slimbody.activity.SlimBodyActivity;
import renviria.dev.photoeditor.main.slimbody.controls.ScaleImage;

/** Widens (slider right of the middle) or slims (left of it) the region around its vertical axis. */
public class HipsTool extends WaistTool {

    public HipsTool(Bitmap bitmap, SlimBodyActivity activity, ScaleImage scaleImage) {
        super(activity, scaleImage, 50);
    }

    @Override
    protected Bitmap render(Bitmap source, float amount) {
        return super.render(source, -2 * amount);
    }
}
