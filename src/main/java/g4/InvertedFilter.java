package g4;

import filters.FilterEffect;

/**
 * Solarize: inverts every channel brighter than the intensity.
 */
public class InvertedFilter extends FilterEffect {

    public InvertedFilter() {
        super("gl_FragColor=vec4(mix(c.rgb,1.-c.rgb,step(v,c.rgb)),c.a);", 0.6f);
    }

    public void setIntensity(float intensity) {
        setValue(intensity);
    }
}
