/*
 * Inflates a thumbnail strip and fills it, through addThumbs, with StaticApi's texture or light
 * pictures. Every thumbnail shares one listener, which reads the tapped thumb's tag, strips the
 * asset prefix and decodes that asset into the target ImageView. Thumbnails load through Picasso
 * as center-cropped 64 dp squares, and showView toggles the strip between visible and gone.
 */
package me.renviria.camera.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import me.renviria.camera.R;
import me.renviria.camera.api.StaticApi;
import me.renviria.camera.helpers.BitmapHelper;

/**
 * A strip of the bundled textures (or lights) under the editor; a tap shows the picture in the
 * target view.
 */
public class ArrayImageView {
    public View view;

    public ArrayImageView(final Context context, boolean texture, final ImageView target) {
        // The strip is inflated without a parent, so the caller must add view to its own layout.
        view = LayoutInflater.from(context).inflate(R.layout.view_thumb_strip, null);
        List<String> files = texture ? StaticApi.getTexturePhotos(context) : StaticApi.getLightPhotos(context);
        addThumbs(context, (LinearLayout) view.findViewById(R.id.ll_thumbs), files, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the prefix is removed, the tag leaves the path inside the assets folder.
                // The decode runs at full size on the UI thread, not through Picasso.
                target.setImageBitmap(BitmapHelper.getBitmapFromAsset(context, ((String) v.getTag()).replace("file:///android_asset/", "")));
            }
        });
    }

    public void showView(boolean show) {
        // GONE rather than INVISIBLE, so the hidden strip takes no space.
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds a thumbnail per file, tagged with the file; an empty file name is the word "None".
     */
    static void addThumbs(Context context, LinearLayout llThumbs, List<String> files, View.OnClickListener onClickListener) {
        // 64 dp in pixels, which is 128 at density 2.0. It serves both as Picasso's resize and as
        // each thumb's layout size, so images decode at the size they show.
        int size = Math.round(64 * context.getResources().getDisplayMetrics().density);
        for (String file : files) {
            View thumb;
            if (file.length() == 0) {
                TextView tvNone = new TextView(context);
                tvNone.setText(R.string.camera_none);
                tvNone.setTextColor(Color.WHITE);
                tvNone.setGravity(Gravity.CENTER);
                thumb = tvNone;
            } else {
                ImageView ivThumb = new ImageView(context);
                Picasso.with(context).load(file).resize(size, size).centerCrop().into(ivThumb);
                thumb = ivThumb;
            }
            // The tag carries the file to the listener, which lets one listener serve every thumb.
            thumb.setTag(file);
            thumb.setOnClickListener(onClickListener);
            llThumbs.addView(thumb, new LinearLayout.LayoutParams(size, size));
        }
    }
}
