/*
 * Stand-in for the native library of com.zomato.photofilters (not served): libNativeImageProcessor,
 * which FrameEditorActivity loads and whose brightness pass BrightnessSubFilter runs.
 */
#include <jni.h>

static jint clamp(jint value) {
    return value < 0 ? 0 : value > 255 ? 255 : value;
}

JNIEXPORT jintArray JNICALL
Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_doBrightness(
        JNIEnv *env, jclass cls, jintArray pixels, jint value, jint width, jint height) {
    jint *p = (*env)->GetIntArrayElements(env, pixels, NULL);
    for (jint i = 0; i < width * height; i++) {
        unsigned int c = (unsigned int) p[i];
        p[i] = (jint) ((c & 0xFF000000u)
                | (unsigned int) clamp((jint) ((c >> 16) & 0xFF) + value) << 16
                | (unsigned int) clamp((jint) ((c >> 8) & 0xFF) + value) << 8
                | (unsigned int) clamp((jint) (c & 0xFF) + value));
    }
    (*env)->ReleaseIntArrayElements(env, pixels, p, 0);
    return pixels;
}
