/*
 * Darkens about 95 sine bands across the photo's height; the darkest rows lose intensity×0.4, 36%
 * by default.
 */
package g4;

import filters.FilterEffect;

/**
 * Scan lines: dark horizontal bands.
 */
public class BandFilter extends FilterEffect {

    public BandFilter() {
        super("gl_FragColor=vec4(c.rgb*(1.-(sin(uv.y*600.)*.5+.5)*v*.4),c.a);", 0.9f);
    }

    public void setIntensity(float intensity) {
        setValue(intensity);
    }
}
