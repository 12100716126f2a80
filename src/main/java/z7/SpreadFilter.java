package z7;

import filters.FilterEffect;

/**
 * Diffuse: each pixel is taken from a random neighbour within the spread.
 */
public class SpreadFilter extends FilterEffect {

    public SpreadFilter() {
        super("gl_FragColor=at(uv+(vec2(rnd(uv),rnd(uv.yx))-.5)*v*.006);", 3.5f);
    }

    public void setSpread(float spread) {
        setValue(spread);
    }
}
