/*
 * Moves and scales a picture by editing a copy of its image matrix on each touch event. The first
 * finger's position drives dragging, and the spread between the first two pointers drives scaling
 * about their midpoint. The Uri is only stored and returned, never read here.
 */
package me.renviria.camera.views;

import android.content.Context;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * A layer picture that the user moves with one finger and scales with two, through its image
 * matrix. It remembers the Uri its picture came from.
 */
public class SmartImageView extends ImageView implements View.OnTouchListener {
    private Uri imageUri;
    private float lastX, lastY, lastDistance;

    public SmartImageView(Context context) {
        super(context);
        // The image matrix takes effect on drawing only with the MATRIX scale type, so
        // setImageMatrix below depends on this.
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener(this);
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A copy, so the view's matrix changes only through setImageMatrix once a move has been
        // applied.
        Matrix matrix = new Matrix(getImageMatrix());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Sets the base distance for scaling; until a second finger has come down once,
                // lastDistance is 0 and two-finger moves are skipped.
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger that stays goes on moving the picture
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                } else if (lastDistance > 0) {
                    float distance = distance(event);
                    // Scale is relative to the previous move: fingers 100 px apart that spread to
                    // 150 px give 1.5, and lastDistance then becomes 150 for the next step.
                    float scale = distance / lastDistance;
                    matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    lastDistance = distance;
                }
                setImageMatrix(matrix);
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
