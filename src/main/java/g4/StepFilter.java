package g4;

import filters.FilterEffect;

/**
 * Steps: posterizes to intensity + 2 hard steps per channel.
 */
public class StepFilter extends FilterEffect {

    public StepFilter() {
        super("float n=v+2.;gl_FragColor=vec4(floor(c.rgb*(n-.01))/(n-1.),c.a);", 3f);
    }

    public void setIntensity(int intensity) {
        setValue(intensity);
    }
}
