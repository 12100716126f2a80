package z7;

import filters.FilterEffect;

/**
 * Mosaic: level times 20 blocks across, so a smaller level gives coarser blocks.
 */
public class InverseLevelFilter extends FilterEffect {

    public InverseLevelFilter() {
        super("vec2 b=vec2(v*20.);gl_FragColor=at((floor(uv*b)+.5)/b);", 7f);
    }

    public void setLevel(int level) {
        setValue(level);
    }
}
