package d3;

import filters.FilterEffect;

/**
 * Sepia mixed into the photo: a mix of 3 or more is full sepia.
 */
public class MixFilter extends FilterEffect {

    public MixFilter() {
        super("vec3 s=vec3(dot(c.rgb,vec3(.393,.769,.189)),dot(c.rgb,vec3(.349,.686,.168)),dot(c.rgb,vec3(.272,.534,.131)));gl_FragColor=vec4(mix(c.rgb,min(s,1.),clamp(v/3.,0.,1.)),c.a);", 1f);
    }

    public void setMix(float mix) {
        setValue(mix);
    }
}
