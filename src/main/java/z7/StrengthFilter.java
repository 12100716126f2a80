package z7;

import filters.FilterEffect;

/**
 * Sketch: darkens the edges of the photo, more with the strength.
 */
public class StrengthFilter extends FilterEffect {

    public StrengthFilter() {
        super("float e=abs(lum(uv+vec2(.002,0.))-lum(uv-vec2(.002,0.)))+abs(lum(uv+vec2(0.,.002))-lum(uv-vec2(0.,.002)));gl_FragColor=vec4(c.rgb*(1.-clamp(e*v*8.,0.,1.)),c.a);", 0.9f);
    }

    public void setStrength(float strength) {
        setValue(strength);
    }
}
