/*
 * Builds a hidden strip of three ad slots, each an icon and a label, and fills it from the shared
 * ad model's custom app list. The constructor inflates the layout and finds the slot views. loadAd
 * then binds names, icons and click handlers, and shows the strip only when the home ad type is
 * "2". Package-private getters give the click listeners in this package the activity and native ad
 * list.
 */
package me.renviria.camera.views.ads;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.startapp.android.publish.nativead.NativeAdDetails;

import java.util.List;

import me.renviria.camera.R;
import me.renviria.camera.helpers.ApplicationHelper;
import me.renviria.camera.helpers.DataSingletonHelper;

public class NativeStartAppAdView {
    private LayoutInflater inflater;
    private Activity activity;
    public View view;

    private ImageView ivAd1;
    private ImageView ivAd2;
    private ImageView ivAd3;

    private TextView tvAd1;
    private TextView tvAd2;
    private TextView tvAd3;

    // Native ads whose clicks are forwarded by NativeAdDetailsClickListener
    private List<NativeAdDetails> nativeAdDetails;

    /**
     * For llAd1, llAd2 or llAd3, opens the Play listing of the custom app at slot 0, 1 or 2; a
     * missing entry throws inside the try, and the click is ignored.
     */
    private View.OnClickListener onMyCustomAdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.llAd1:
                        ApplicationHelper.openPlay(activity, DataSingletonHelper.getInstance().myAdModel.listMyCustomApps.get(0).packageName);
                        break;
                    case R.id.llAd2:
                        ApplicationHelper.openPlay(activity, DataSingletonHelper.getInstance().myAdModel.listMyCustomApps.get(1).packageName);
                        break;
                    case R.id.llAd3:
                        ApplicationHelper.openPlay(activity, DataSingletonHelper.getInstance().myAdModel.listMyCustomApps.get(2).packageName);
                        break;
                }
            } catch (Exception e) {
            }
        }
    };

    public NativeStartAppAdView(Activity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent, so its layout params are set by hand on the next
        // line, and the root stays GONE until loadAd shows it.
        view = inflater.inflate(R.layout.view_ad_native_startapp, null);
        view.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
        view.setVisibility(View.GONE);

        ivAd1 = (ImageView) view.findViewById(R.id.ivAd1);
        ivAd2 = (ImageView) view.findViewById(R.id.ivAd2);
        ivAd3 = (ImageView) view.findViewById(R.id.ivAd3);

        tvAd1 = (TextView) view.findViewById(R.id.tvAd1);
        tvAd2 = (TextView) view.findViewById(R.id.tvAd2);
        tvAd3 = (TextView) view.findViewById(R.id.tvAd3);
    }

    List<NativeAdDetails> getNativeAdDetails() {
        return nativeAdDetails;
    }

    Activity getActivity() {
        return activity;
    }

    /**
     * Can be called again after the model changes; a null model or any type other than "2" hides
     * the strip.
     */
    public void loadAd() {
        if (DataSingletonHelper.getInstance().myAdModel != null) {
            if (DataSingletonHelper.getInstance().myAdModel.homeAdType.equals("2")) {
                // With fewer than three apps, a get call throws before setVisibility, so the strip
                // keeps its previous visibility, which is GONE after construction. For example,
                // with two apps the listeners and the tvAd1 and tvAd2 texts are set, but get(2)
                // throws for tvAd3.
                try {
                    view.findViewById(R.id.llAd1).setOnClickListener(onMyCustomAdClickListener);
                    view.findViewById(R.id.llAd2).setOnClickListener(onMyCustomAdClickListener);
                    view.findViewById(R.id.llAd3).setOnClickListener(onMyCustomAdClickListener);

                    tvAd1.setText(DataSingletonHelper.getInstance().myAdModel.listMyCustomApps.get(0).appName);
                    tvAd2.setText(DataSingletonHelper.getInstance().myAdModel.listMyCustomApps.get(1).appName);
                    tvAd3.setText(DataSingletonHelper.getInstance().myAdModel.listMyCustomApps.get(2).appName);
                    // Picasso loads each icon in the background and sets it when ready, so icons
                    // may appear after the strip is shown.
                    Picasso.with(activity).load(DataSingletonHelper.getInstance().myAdModel.listMyCustomApps.get(0).icon).into(ivAd1);
                    Picasso.with(activity).load(DataSingletonHelper.getInstance().myAdModel.listMyCustomApps.get(1).icon).into(ivAd2);
                    Picasso.with(activity).load(DataSingletonHelper.getInstance().myAdModel.listMyCustomApps.get(2).icon).into(ivAd3);

                    view.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            } else {
                view.setVisibility(View.GONE);
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

}
