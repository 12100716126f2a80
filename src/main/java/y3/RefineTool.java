/*
 * Builds up the warp in preview, one remap per move event, starting from the current image. The
 * slider only sets the brush radius, and the base update just shows the accumulated preview.
 */
package y3;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import renviria.cut.paste.photo.editor.R;
import renviria.dev.photoeditor.main.slimbody.activity.SlimBodyActivity;
import renviria.dev.photoeditor.main.slimbody.controls.ScaleImage;

/** Free-hand reshape: a drag pushes the pixels under the brush along; the slider sets the brush size. */
public class RefineTool extends BodyTool {

    private float lastX, lastY;

    public RefineTool(Bitmap bitmap, SlimBodyActivity activity, ScaleImage scaleImage) {
        super(activity, scaleImage, R.id.seekbarWithTwoIcon, 20);
    }

    @Override
    protected Bitmap render(Bitmap source, float amount) {
        // The radius grows with the slider: at the opening progress of 20 it is 0.07 of the longer
        // side, 70 px on a 1000 px image.
        radius = Math.max(source.getWidth(), source.getHeight()) * (0.03f + 0.002f * seekBar.getProgress());
        return preview;
    }

    @Override
    public void onImageTouch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_MOVE) {
            final float dx = x - lastX, dy = y - lastY;
            preview = remap(preview != null ? preview : activity.currentBitmap, x - radius, y - radius, x + radius, y + radius, p -> {
                final float rx = p[0] - x, ry = p[1] - y;
                // f is 1 at the touch point and 0 at the radius; squaring it softens the edge, and
                // each point samples dx, dy back along the drag, so the content moves with the
                // finger.
                final float f = Math.max(0, 1 - (rx * rx + ry * ry) / (radius * radius));
                p[0] -= dx * f * f;
                p[1] -= dy * f * f;
            });
            scaleImage.setImageBitmap(preview);
        }
        // Down and up only record the point, so the first move measures from where the finger
        // landed.
        centerX = lastX = x;
        centerY = lastY = y;
        scaleImage.invalidate();
    }
}
