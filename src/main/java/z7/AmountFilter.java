package z7;

import filters.FilterEffect;

/**
 * Emboss: adds the diagonal brightness slope, scaled by the amount.
 */
public class AmountFilter extends FilterEffect {

    public AmountFilter() {
        super("gl_FragColor=vec4(c.rgb+(lum(uv-.002)-lum(uv+.002))*v*2.,c.a);", 0.6f);
    }

    public void setAmount(float amount) {
        setValue(amount);
    }
}
