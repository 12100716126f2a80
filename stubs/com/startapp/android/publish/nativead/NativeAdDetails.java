package com.startapp.android.publish.nativead;

import android.content.Context;

/**
 * Stand-in for StartApp's native ad (an ad service that can't be had here): only the click that
 * the project's ad strip forwards. No ads are ever delivered.
 */
public interface NativeAdDetails {
    void sendClick(Context context);
}
