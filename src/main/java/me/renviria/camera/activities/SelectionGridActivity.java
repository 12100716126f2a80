package me.renviria.camera.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import me.renviria.camera.R;

/**
 * A picker screen: a grid of pictures; a tap hands the picked item on and closes the screen.
 */
public abstract class SelectionGridActivity extends Activity implements AdapterView.OnItemClickListener {
    protected ArrayList<String> items;
    protected int tileSize;

    /**
     * The items to pick from, in the order they are shown.
     */
    protected abstract ArrayList<String> loadItems();

    /**
     * Hands the picked item to the editor through DataSingletonHelper.
     */
    protected abstract void onSelected(String item);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);
        tileSize = Math.round(100 * getResources().getDisplayMetrics().density);
        items = loadItems();
        GridView gvSelection = (GridView) findViewById(R.id.gv_selection);
        gvSelection.setAdapter(new ArrayAdapter<String>(this, 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return getItemView(getItem(position));
            }
        });
        gvSelection.setOnItemClickListener(this);
    }

    /**
     * The tile of an item: its picture (an asset Uri, file Uri or URL).
     */
    protected View getItemView(String item) {
        ImageView ivItem = new ImageView(this);
        ivItem.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, tileSize));
        Picasso.with(this).load(item).resize(tileSize, tileSize).centerInside().into(ivItem);
        return ivItem;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onSelected(items.get(position));
        finish();
    }
}
