package crop;

import android.graphics.Bitmap;

import tools.ToolFragment;

/**
 * The crop tool: a rectangle over the photo whose corners (or inside) the finger drags; Apply
 * reports it in bitmap pixels (right and bottom exclusive), Cancel and back give up.
 */
public class CropFragment extends ToolFragment {

    public CropListener listener;

    public interface CropListener {
        void onCancelled();

        void onCropApplied(int left, int top, int right, int bottom);
    }

    public void setListener(CropListener listener) {
        this.listener = listener;
    }

    @Override
    protected void setUp() {
        canvas.enableCrop();
    }

    @Override
    protected Bitmap process(Bitmap source) {
        return source;
    }

    @Override
    protected void deliver(Bitmap result) {
        listener.onCropApplied(Math.round(canvas.crop.left), Math.round(canvas.crop.top),
                Math.round(canvas.crop.right), Math.round(canvas.crop.bottom));
    }

    @Override
    protected void cancelled() {
        listener.onCancelled();
    }
}
