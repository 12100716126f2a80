/*
 * ImageView that always measures as a square: after the normal measure pass it copies the measured
 * width into the height, so the width constraint decides both sides and the height spec is
 * ignored.
 */
package renviria.dev.photoeditor.widgets.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CollectionImageView extends ImageView {

    public CollectionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollectionImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
