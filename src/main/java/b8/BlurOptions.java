package b8;

/**
 * What BlurHelper.blur makes: a copy of width x height pixels blurred with the given radius.
 */
public class BlurOptions {

    public int width;
    public int height;
    public int radius;

    public BlurOptions() {
    }
}
