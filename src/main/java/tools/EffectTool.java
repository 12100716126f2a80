package tools;

import android.graphics.Bitmap;

/** A tool sheet that answers through the shared MotionFragment.Listener (motion, effect blur, glitch, pip). */
public abstract class EffectTool extends ToolFragment {

    public MotionFragment.Listener listener;

    public void setListener(MotionFragment.Listener listener) {
        this.listener = listener;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    @Override
    protected void deliver(Bitmap result) {
        listener.onBitmapResult(result);
    }

    @Override
    protected void cancelled() {
        listener.onCancelled();
    }
}
