package filters;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * One effect of the cartoon list: a GPUImage filter whose fragment shader reads the photo at
 * {@code uv} ({@code c} is the pixel there) and one strength uniform {@code v}, which the
 * effect's own setter drives from the editor's strength bar.
 */
public abstract class FilterEffect extends GPUImageFilter {

    private static final String HEADER = "precision highp float;"
            + "varying vec2 textureCoordinate;uniform sampler2D inputImageTexture;uniform float v;"
            + "vec4 at(vec2 p){return texture2D(inputImageTexture,p);}"
            + "float lum(vec2 p){return dot(at(p).rgb,vec3(.299,.587,.114));}"
            + "float rnd(vec2 p){return fract(sin(dot(p,vec2(12.9898,78.233)))*43758.5453);}"
            + "void main(){vec2 uv=textureCoordinate;vec4 c=at(uv);";

    private int valueLocation;
    private float value;

    protected FilterEffect(String body, float value) {
        super(NO_FILTER_VERTEX_SHADER, HEADER + body + "}");
        this.value = value;
    }

    @Override
    public void onInit() {
        super.onInit();
        valueLocation = GLES20.glGetUniformLocation(getProgram(), "v");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setValue(value);
    }

    protected void setValue(float value) {
        this.value = value;
        if (isInitialized()) {
            setFloat(valueLocation, value);
        }
    }
}
