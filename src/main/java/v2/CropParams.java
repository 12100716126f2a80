package v2;

/**
 * The adjustment state of the effect panel that outlives a change of the base bitmap: the
 * horizontal and vertical perspective values (0 = none).
 */
public class CropParams {

    public int horizontalValue;
    public int verticalValue;
}
