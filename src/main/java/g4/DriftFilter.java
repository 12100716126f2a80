package g4;

import filters.FilterEffect;

/**
 * Drift: the picture rolled upwards, wrapping round.
 */
public class DriftFilter extends FilterEffect {

    public DriftFilter() {
        super("gl_FragColor=at(vec2(uv.x,fract(uv.y+v*.3)));", 0.4f);
    }

    public void setIntensity(float intensity) {
        setValue(intensity);
    }
}
