/*
 * Shows a four-column grid whose single RecyclerView switches between two lists: the packs from
 * ColorTable.INSTANCE and the stickers of one pack. The title and the back button follow whichever
 * list is showing. Each switch sets a new CropManager adapter. Sticker items are built here from
 * the pack's asset folder or its folder under the app's files directory. A pack with neither shows
 * a toast and leaves the pack list in place.
 */
package tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import crop.CropManager;
import editor.EditorItem;
import editor.EditorListener;
import f3.ColorTable;
import renviria.cut.paste.photo.editor.R;

/**
 * The sticker shop sheet: the sticker packs of the catalogue (assets/file.json), then the stickers
 * of the tapped pack, from its asset folder or, once downloaded, from the app's folder s/<pack>.
 * A tapped sticker goes to the editor (the host activity, an EditorListener).
 */
public class ShopFragment extends Fragment {

    public RecyclerView list;
    public TextView title;
    public View back;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fe_shop_sheet, container, false);
        list = root.findViewById(R.id.shop_list);
        title = root.findViewById(R.id.shop_title);
        back = root.findViewById(R.id.shop_back);
        // Back rebuilds the whole pack list; it is visible only while stickers show.
        back.setOnClickListener(view -> showPacks());
        list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        showPacks();
        return root;
    }

    public void showPacks() {
        title.setText(R.string.fe_shop_packs);
        back.setVisibility(View.GONE);
        List<EditorItem> packs = ColorTable.INSTANCE.getItems();
        // Each pack's tag is set to its package name before the adapter gets it; showStickers uses
        // the same name to pick the download folder.
        for (EditorItem pack : packs) {
            pack.tag = pack.getNamePackage();
        }
        CropManager adapter = new CropManager(packs, getContext(), R.layout.item_watermark);
        adapter.setShowDownload(true);
        adapter.setOnItemClickListener((pack, position) -> showStickers(pack));
        list.setAdapter(adapter);
    }

    /** The stickers of an asset pack (type 0) or of a downloaded pack (type 2). */
    public void showStickers(EditorItem pack) {
        List<EditorItem> stickers = new ArrayList<>();
        // Only a download type of exactly "asset" reads assets; any other value, null included,
        // falls through to the files directory.
        if ("asset".equals(pack.getDownloadType())) {
            try {
                for (String name : requireContext().getAssets().list(pack.getPath())) {
                    EditorItem sticker = new EditorItem(-1, pack.getPath() + "/" + name);
                    sticker.setType(0);
                    stickers.add(sticker);
                }
            } catch (IOException e) {
                // A failed listing is printed and the loop never runs, so stickers stays empty and
                // the toast below shows.
                e.printStackTrace();
            }
        } else {
            File[] files = new File(requireContext().getFilesDir(), "s/" + pack.getNamePackage()).listFiles();
            // listFiles gives null when the folder is missing or not a directory, which is treated
            // as no stickers.
            for (File file : files == null ? new File[0] : files) {
                EditorItem sticker = new EditorItem();
                sticker.filePath = file.getPath();
                sticker.setType(2);
                stickers.add(sticker);
            }
        }
        // Returning before the title, back button and adapter change keeps the current list on
        // screen.
        if (stickers.isEmpty()) {
            Toast.makeText(getContext(), R.string.fe_shop_not_downloaded, Toast.LENGTH_SHORT).show();
            return;
        }
        title.setText(pack.getNamePackage());
        back.setVisibility(View.VISIBLE);
        CropManager adapter = new CropManager(stickers, getContext(), R.layout.item_overlay_pattern);
        // The host activity must implement EditorListener, or this cast throws when a sticker is
        // tapped.
        adapter.setOnItemClickListener((sticker, position) -> ((EditorListener) requireActivity()).addSticker(sticker, position));
        list.setAdapter(adapter);
    }
}
