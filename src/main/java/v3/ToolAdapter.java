/*
 * Binds a list of tools, each with an icon and a title, to rows of item_slim_tool and keeps one
 * selected position. A tap on a row stores that position and rebinds every row so only that row
 * shows as selected, then reports the position to the optional listener. clearSelection resets the
 * highlight without calling the listener.
 */
package v3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import renviria.cut.paste.photo.editor.R;
import w3.ToolItem;

/** The slim-body tool menu: a tap highlights the tool and hands its position to the listener. */
public class ToolAdapter extends RecyclerView.Adapter<ToolAdapter.Holder> {

    public interface ToolListener {
        void onToolSelected(int pos);
    }

    private final List<ToolItem> items;
    private final LayoutInflater inflater;
    private ToolListener toolListener;
    /**
     * Starting at NO_POSITION means no row is highlighted until a tap.
     */
    private int selected = RecyclerView.NO_POSITION;

    public ToolAdapter(List<ToolItem> items, Context context) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public void setToolListener(ToolListener toolListener) {
        this.toolListener = toolListener;
    }

    public void clearSelection() {
        selected = RecyclerView.NO_POSITION;
        // Every row is rebound so the old highlight is cleared.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_slim_tool, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.icon.setImageResource(items.get(position).getIcon());
        holder.title.setText(items.get(position).getTitle());
        holder.itemView.setSelected(position == selected);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView icon;
        final TextView title;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.img_slim_tool);
            title = view.findViewById(R.id.txt_slim_tool);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The highlight is updated before the listener runs, so the listener sees the new row
            // already selected.
            selected = getBindingAdapterPosition();
            notifyDataSetChanged();
            if (toolListener != null) {
                // With no listener set, a tap only moves the highlight.
                toolListener.onToolSelected(selected);
            }
        }
    }
}
