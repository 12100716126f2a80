package g4;

import filters.FilterEffect;

/**
 * Block glitch: a quarter of the blocks are moved sideways.
 */
public class OffsetFilter extends FilterEffect {

    public OffsetFilter() {
        super("vec2 b=floor(uv*vec2(8.,16.));float r=rnd(b);gl_FragColor=at(vec2(fract(uv.x+step(.75,r)*(r-.5)*v*.2),uv.y));", 0.9f);
    }

    public void setIntensity(float intensity) {
        setValue(intensity);
    }
}
