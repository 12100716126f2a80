package me.renviria.camera.interfaces;

/**
 * Result of a background job, delivered on the UI thread.
 */
public interface HandleResult {
    void onSuccessful(Object data);

    void onFail();
}
