package gesture;

import android.view.MotionEvent;

/**
 * Two-finger rotation: while two pointers are down, getAngle() is the angle in degrees by which
 * the finger line has turned anticlockwise on screen since the second finger went down. A pointer
 * going up ends the gesture and the angle goes back to 0.
 */
public class RotationDetector {

    public interface OnRotationListener {
        void onRotation(RotationDetector detector);
    }

    private final OnRotationListener listener;
    private float startAngle;
    private float angle;
    private boolean active;

    public RotationDetector(OnRotationListener listener) {
        this.listener = listener;
    }

    public float getAngle() {
        return angle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    startAngle = lineAngle(event);
                    angle = 0;
                    active = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (active && event.getPointerCount() >= 2) {
                    float turned = startAngle - lineAngle(event);
                    // Kept in (-180, 180]
                    angle = turned - 360.0F * (float) Math.floor((turned + 180.0F) / 360.0F);
                    if (angle == -180.0F) {
                        angle = 180.0F;
                    }
                    listener.onRotation(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                active = false;
                angle = 0;
                break;
        }
        return true;
    }

    private static float lineAngle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
