package g4;

import filters.FilterEffect;

/**
 * Film grain: noise over the photo.
 */
public class GrainFilter extends FilterEffect {

    public GrainFilter() {
        super("gl_FragColor=vec4(c.rgb+(rnd(uv)-.5)*v*.4,c.a);", 0.4f);
    }

    public void setIntensity(float intensity) {
        setValue(intensity);
    }
}
