package z7;

import filters.FilterEffect;

/**
 * Toon colours: posterizes each channel to the given number of levels.
 */
public class LevelFilter extends FilterEffect {

    public LevelFilter() {
        super("gl_FragColor=vec4(floor(c.rgb*v+.5)/v,c.a);", 6f);
    }

    public void setLevel(int level) {
        setValue(level);
    }
}
