package g4;

import filters.FilterEffect;

/**
 * Fade: washes the colours out towards a light grey.
 */
public class FadeFilter extends FilterEffect {

    public FadeFilter() {
        super("gl_FragColor=vec4(mix(c.rgb,vec3(.5+.5*lum(uv)),v*.8),c.a);", 0.3f);
    }

    public void setIntensity(float intensity) {
        setValue(intensity);
    }
}
