/*
 * Builds the overlay picker from the thumb-strip layout: it shows the opacity slider, reports each
 * slider move as an alpha change, and reports each thumb tap as the tapped thumb's tag plus the
 * slider's current progress. The caller's OnOverlayChange is the only outlet, and this class keeps
 * no selection of its own.
 */
package me.renviria.camera.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.util.ArrayList;

import me.renviria.camera.R;
import me.renviria.camera.api.StaticApi;

/**
 * A strip of the bundled overlays, led by "None", with an opacity slider (0-100) above it.
 */
public class OverlayListView {

    public interface OnOverlayChange {
        void onOverlayChanged(String file, float alpha);

        void onOverlayAlphaChanged(float alpha);
    }

    private final View view;

    public OverlayListView(Context context, final OnOverlayChange onOverlayChange) {
        view = LayoutInflater.from(context).inflate(R.layout.view_thumb_strip, null);
        final SeekBar sbAlpha = (SeekBar) view.findViewById(R.id.sb_alpha);
        sbAlpha.setVisibility(View.VISIBLE);
        sbAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The int progress widens to float unchanged, so alpha runs 0 to 100 here (50
                // stays 50.0); it fires for every progress change, not only those made by the
                // user.
                onOverlayChange.onOverlayAlphaChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ArrayList<String> files = StaticApi.getOverlayPhotos(context);
        // Inserted before the thumbs are built, so the empty name is the first entry and the
        // bundled overlays follow in their listed order.
        files.add(0, "");
        ArrayImageView.addThumbs(context, (LinearLayout) view.findViewById(R.id.ll_thumbs), files, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOverlayChange.onOverlayChanged((String) v.getTag(), sbAlpha.getProgress());
            }
        });
    }

    public View getView() {
        return view;
    }

    public void showView(boolean show) {
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
