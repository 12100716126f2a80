/*
 * Forwards a click on one of three views to the native ad at the matching position of the owning
 * view's ad list, passing that view's activity.
 */
package me.renviria.camera.views.ads;

import android.view.View;

import me.renviria.camera.R;

/**
 * Sends a click to the native ad that matches the clicked view.
 */
class NativeAdDetailsClickListener implements View.OnClickListener {

    final NativeStartAppAdView adView;

    NativeAdDetailsClickListener(final NativeStartAppAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View view) {
        // Nothing is caught here, so the list must be non-null and longer than the clicked slot's
        // index.
        switch (view.getId()) {
            case R.id.ivClosePattern:
                adView.getNativeAdDetails().get(0).sendClick(adView.getActivity());
                break;
            case R.id.llPhotoInPhoto:
                adView.getNativeAdDetails().get(1).sendClick(adView.getActivity());
                break;
            case R.id.llChild:
                adView.getNativeAdDetails().get(2).sendClick(adView.getActivity());
                break;
        }
    }
}
