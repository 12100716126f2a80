package com.zomato.photofilters.imageprocessors;

/**
 * Stand-in for com.zomato.photofilters' native pixel passes (the library is not served), built
 * from stubs/native/NativeImageProcessor.c. As with the library, the app loads the native
 * library itself (System.loadLibrary("NativeImageProcessor")) before any filter runs.
 */
public final class NativeImageProcessor {

    private NativeImageProcessor() {
    }

    /** Adds value to each RGB channel of the ARGB pixels, clamped to 0..255; alpha stays. */
    public static native int[] doBrightness(int[] pixels, int value, int width, int height);
}
