/*
 * Binds LayerModel items to rows inflated from the given layout, which must hold an ImageView with
 * id iv_layer. Each row shows the layer's bitmap, and its background marks the selected flag.
 */
package me.renviria.camera.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import me.renviria.camera.R;
import me.renviria.camera.models.LayerModel;

/**
 * Rows of the layers list: each layer's thumbnail, the selected one highlighted.
 */
public class LayerAdapter extends ArrayAdapter<LayerModel> {
    private final int resource;
    private final Activity activity;

    public LayerAdapter(Context context, int resource, List<LayerModel> objects, Activity activity) {
        super(context, resource, objects);
        this.resource = resource;
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when given. The background is set on every call, so a reused
        // row never keeps the highlight of the layer it showed before.
        View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(resource, parent, false);
        LayerModel layer = getItem(position);
        ((ImageView) row.findViewById(R.id.iv_layer)).setImageBitmap(layer.bitmap);
        row.setBackgroundColor(layer.selected ? activity.getResources().getColor(R.color.tool_main_pressed) : Color.TRANSPARENT);
        return row;
    }
}
