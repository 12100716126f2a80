/*
 * Binds EditorItems into rows inflated from the given layout. The Holder looks up optional views
 * by id; any the layout lacks stay null and are skipped. The image comes from the first source
 * present: resource id, ready bitmap, asset path, then file path. Selection is kept as a position,
 * and the setters other than setSelectedPosition do not refresh rows. A click checks the holder's
 * current position, selects it when enabled, then calls the listener.
 */
package crop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import editor.EditorItem;
import loader.BitmapLoader;
import renviria.cut.paste.photo.editor.R;

/**
 * A strip of item thumbnails (overlays, patterns, watermarks, cartoon effects). Each item shows
 * its drawable, asset, bitmap or file, and its tag as a label where the layout has one. With
 * selection enabled a tap selects the item by itself; otherwise the click listener decides. The
 * selected item is drawn selected, with a border when borders are on.
 */
public class CropManager extends RecyclerView.Adapter<CropManager.Holder> {

    public interface OnItemClickListener {
        void onItemClick(EditorItem item, int position);
    }

    /**
     * The caller's list is held, not copied.
     */
    private List<EditorItem> items;
    private final Context context;
    private final int itemLayout;
    /**
     * These flags are read only while binding, and their setters do not notify, so a change shows
     * on rows bound afterwards.
     */
    private boolean selectionEnabled;
    private boolean showBorder;
    private boolean showLock;
    private boolean showDownload;
    /**
     * -1 means nothing is selected.
     */
    private int selectedPosition = -1;
    private OnItemClickListener onItemClickListener;

    public CropManager(List<EditorItem> items, Context context, int itemLayout) {
        this.items = items;
        this.context = context;
        this.itemLayout = itemLayout;
    }

    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public void setShowLock(boolean showLock) {
        this.showLock = showLock;
    }

    public void setShowDownload(boolean showDownload) {
        this.showDownload = showDownload;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setItems(List<EditorItem> items) {
        // No notify happens here, so the caller must refresh the adapter after swapping the list.
        this.items = items;
    }

    public EditorItem getItem(int position) {
        return items.get(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** -1 selects nothing. */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        EditorItem item = items.get(position);
        if (holder.image != null) {
            // A resource id wins over every other source. 0 means none, since valid resource ids
            // are nonzero.
            if (item.resId > 0) {
                holder.image.setImageResource(item.resId);
            } else if (item.getBitmap() != null) {
                holder.image.setImageBitmap(item.getBitmap());
            } else if (item.assetPath != null) {
                // The asset is decoded again at every bind; nothing is cached here.
                holder.image.setImageBitmap(BitmapLoader.loadBitmap(context, item.assetPath));
            } else {
                // An item with no file clears the image, so a recycled row does not keep the
                // previous item's picture.
                holder.image.setImageBitmap(item.filePath == null ? null : BitmapLoader.decodeFile(item.filePath, 256));
            }
        }
        if (holder.name != null) {
            holder.name.setText(item.tag);
        }
        boolean selected = position == selectedPosition;
        holder.itemView.setSelected(selected);
        // The border needs both the selected position and borders turned on.
        setVisible(holder.border, selected && showBorder);
        // The lock shows on every row while it is enabled, whatever the item.
        setVisible(holder.lock, showLock);
        // The download badge is limited to items whose isDownLoad is 0.
        setVisible(holder.download, showDownload && item.getIsDownLoad() == 0);
        holder.itemView.setOnClickListener(view -> {
            int clicked = holder.getAdapterPosition();
            if (clicked == RecyclerView.NO_POSITION) {
                return;
            }
            if (selectionEnabled) {
                // Selection is stored before the listener runs, so a listener reading
                // getSelectedPosition sees the tapped row.
                setSelectedPosition(clicked);
            }
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(items.get(clicked), clicked);
            }
        });
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final View border;
        final View lock;
        final View download;

        /**
         * findViewById returns null for ids the layout lacks, which lets one Holder serve every
         * item layout.
         */
        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            border = itemView.findViewById(R.id.border);
            lock = itemView.findViewById(R.id.lock);
            download = itemView.findViewById(R.id.download);
        }
    }
}
