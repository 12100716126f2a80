package g4;

import filters.FilterEffect;

/**
 * Slices: horizontal strips moved sideways by random amounts.
 */
public class SliceFilter extends FilterEffect {

    public SliceFilter() {
        super("float r=rnd(vec2(floor(uv.y*12.)));gl_FragColor=at(vec2(fract(uv.x+(r-.5)*v*.1),uv.y));", 0.4f);
    }

    public void setIntensity(float intensity) {
        setValue(intensity);
    }
}
