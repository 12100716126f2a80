package g4;

import filters.FilterEffect;

/**
 * Wave: rows bent sideways along a sine.
 */
public class WaveFilter extends FilterEffect {

    public WaveFilter() {
        super("gl_FragColor=at(vec2(uv.x+sin(uv.y*40.)*v*.02,uv.y));", 0.4f);
    }

    public void setIntensity(float intensity) {
        setValue(intensity);
    }
}
