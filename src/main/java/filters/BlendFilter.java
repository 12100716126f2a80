package filters;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBlendFilter;

/**
 * The tint of a sticker: the colour blend mode, which keeps the photo's luminance and takes hue
 * and saturation from the second texture (a bitmap filled with the tint colour).
 */
public class BlendFilter extends TwoInputFilter {

    public BlendFilter() {
        super(GPUImageColorBlendFilter.COLOR_BLEND_FRAGMENT_SHADER);
    }
}
