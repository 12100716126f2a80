/*
 * Opens the Play listing of one of the first three custom apps in the shared ad model, choosing
 * the entry by which of three views was clicked.
 */
package me.renviria.camera.views.ads;

import android.view.View;

import me.renviria.camera.R;
import me.renviria.camera.helpers.ApplicationHelper;
import me.renviria.camera.helpers.DataSingletonHelper;

class MyCustomAppClickListener implements View.OnClickListener {

    final NativeStartAppAdView adView;

    MyCustomAppClickListener(final NativeStartAppAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View view) {
        // If the list has fewer entries than the chosen slot needs, get throws and the catch drops
        // it, so the click does nothing.
        try {
            switch (view.getId()) {
                case R.id.ivClosePattern:
                    ApplicationHelper.openPlay(adView.getActivity(), DataSingletonHelper.getInstance().myAdModel.listMyCustomApps.get(0).packageName);
                    break;
                case R.id.llPhotoInPhoto:
                    ApplicationHelper.openPlay(adView.getActivity(), DataSingletonHelper.getInstance().myAdModel.listMyCustomApps.get(1).packageName);
                    break;
                case R.id.llChild:
                    ApplicationHelper.openPlay(adView.getActivity(), DataSingletonHelper.getInstance().myAdModel.listMyCustomApps.get(2).packageName);
                    break;
            }
        } catch (Exception e) {
        }
    }
}
