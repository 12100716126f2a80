package g4;

import filters.FilterEffect;

/**
 * Shake: the photo blended with two copies moved left and right.
 */
public class ShakeFilter extends FilterEffect {

    public ShakeFilter() {
        super("vec2 o=vec2(v*.01,0.);gl_FragColor=(c+at(uv+o)+at(uv-o))/3.;", 1.1f);
    }

    public void setIntensity(float intensity) {
        setValue(intensity);
    }
}
