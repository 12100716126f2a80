package z7;

import filters.FilterEffect;

/**
 * Halftone: dots of the photo's colour on white, bigger where it is dark; a larger scale gives bigger cells.
 */
public class ScaleFilter extends FilterEffect {

    public ScaleFilter() {
        super("float d=length(fract(uv*60./v)-.5);gl_FragColor=vec4(mix(vec3(1.),c.rgb,step(d,.7*(1.-lum(uv))+.1)),c.a);", 0.3f);
    }

    public void setScale(float scale) {
        setValue(scale);
    }
}
