/*
 * Tint swatches are built entirely in code, with no layout. Each one is a sized TextView with an
 * oval background and a ring. The selected index starts at 0, so the "no tint" swatch is ringed
 * until a caller changes it. A tap reads the holder's current position, moves the ring when single
 * selection is on, then reports the index.
 */
package color;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import util.ColorTable;

/**
 * The tint swatches of a sticker: index 0 is "no tint", index i is ColorTable.colors[i - 1]. The
 * selected swatch has a thick dark ring; with single selection a tap selects the swatch tapped.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.Holder> {

    public interface OnColorClickListener {
        void onColorClick(int colorIndex);
    }

    private final Context context;
    /**
     * This is off by default, so taps are only reported and the ring moves only when the caller
     * calls setSelectedIndex.
     */
    private boolean singleSelection;
    private int selectedIndex;
    private OnColorClickListener onColorClickListener;

    public ColorAdapter(Context context) {
        this.context = context;
    }

    public void setSingleSelection(boolean singleSelection) {
        this.singleSelection = singleSelection;
    }

    public void setOnColorClickListener(OnColorClickListener onColorClickListener) {
        this.onColorClickListener = onColorClickListener;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Every swatch is rebound, so the previous selection is redrawn with a thin ring.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra position holds the "no tint" swatch, e.g. 12 table colours give 13 swatches.
        return ColorTable.colors.length + 1;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 36 dp in pixels, e.g. 72 px at density 2 with 12 px margins on each side.
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        TextView swatch = new TextView(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(size / 6, size / 6, size / 6, size / 6);
        swatch.setLayoutParams(params);
        swatch.setGravity(Gravity.CENTER);
        swatch.setTextColor(Color.BLACK);
        return new Holder(swatch);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        TextView swatch = (TextView) holder.itemView;
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        // Positions are shifted by one, so position 1 shows colors[0].
        background.setColor(position == 0 ? Color.WHITE : ColorTable.colors[position - 1]);
        boolean selected = position == selectedIndex;
        // The ring is 3 dp when selected and 1 dp otherwise, e.g. 9 px against 3 px at density 3.
        background.setStroke((int) ((selected ? 3 : 1) * density), selected ? 0xFF212121 : 0xFFBDBDBD);
        swatch.setBackground(background);
        // The text is cleared on colour swatches because holders are reused, and a recycled "no
        // tint" holder would otherwise keep its cross.
        swatch.setText(position == 0 ? "\u2715" : "");
        swatch.setSelected(selected);
        swatch.setOnClickListener(view -> {
            // The position is read at click time, because the bound position can be stale.
            // NO_POSITION means the item is gone or layout is pending.
            int clicked = holder.getAdapterPosition();
            if (clicked == RecyclerView.NO_POSITION) {
                return;
            }
            if (singleSelection) {
                setSelectedIndex(clicked);
            }
            if (onColorClickListener != null) {
                onColorClickListener.onColorClick(clicked);
            }
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView swatch) {
            super(swatch);
        }
    }
}
