package g4;

import filters.FilterEffect;

/**
 * RGB split: red and blue move apart vertically.
 */
public class SplitFilter extends FilterEffect {

    public SplitFilter() {
        super("float o=v*.04;gl_FragColor=vec4(at(uv+vec2(0.,o)).r,c.g,at(uv-vec2(0.,o)).b,c.a);", 0.2f);
    }

    public void setIntensity(float intensity) {
        setValue(intensity);
    }
}
