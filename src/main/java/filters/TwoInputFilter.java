package filters;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * A filter over two textures: the photo and a second bitmap given with setBitmap.
 */
public class TwoInputFilter extends GPUImageTwoInputFilter {

    public TwoInputFilter(String fragmentShader) {
        super(fragmentShader);
    }
}
