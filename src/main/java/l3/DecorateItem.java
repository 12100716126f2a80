package l3;

import android.graphics.Matrix;

import java.io.Serializable;

/**
 * The transform of one decoration (sticker or text) in the sticker container: its current matrix
 * in view coordinates and, from the last touch-up on, that matrix saved together with the same
 * matrix taken relative to the image, so the decoration can follow the image when it moves.
 */
public class DecorateItem implements Serializable {

    /** Current matrix, view coordinates. Null until the decoration is placed. */
    public StickerMatrix matrix;
    public StickerMatrix savedMatrix;
    public StickerMatrix baseMatrix;

    public Matrix getMatrix() {
        return matrix;
    }

    public StickerMatrix getSavedMatrix() {
        return savedMatrix;
    }

    public Matrix getBaseMatrix() {
        return baseMatrix;
    }

    /**
     * Records the current matrix, and base = imageMatrix^-1 * current, so that
     * base.postConcat(imageMatrix) gives the current matrix back.
     */
    public void applyMatrix(Matrix imageMatrix) {
        if (matrix == null) {
            return;
        }
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        savedMatrix = new StickerMatrix(matrix);
        baseMatrix = new StickerMatrix(matrix);
        baseMatrix.postConcat(inverse);
    }
}
