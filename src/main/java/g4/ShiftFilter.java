package g4;

import filters.FilterEffect;

/**
 * RGB shift: red and blue move apart sideways.
 */
public class ShiftFilter extends FilterEffect {

    public ShiftFilter() {
        super("float o=v*.02;gl_FragColor=vec4(at(uv+vec2(o,0.)).r,c.g,at(uv-vec2(o,0.)).b,c.a);", 0.4f);
    }

    public void setIntensity(float intensity) {
        setValue(intensity);
    }
}
