package g4;

import filters.FilterEffect;

/**
 * Ghost: a shifted copy of the photo blended over it (double exposure).
 */
public class BlendFilter extends FilterEffect {

    public BlendFilter() {
        super("gl_FragColor=mix(c,at(uv+vec2(.04,.02)),min(v,1.)*.5);", 0.4f);
    }

    public void setIntensity(float intensity) {
        setValue(intensity);
    }
}
