/*
 * Builds two parallel lists for the cartoon picker. loadEffects gives the filter objects and load
 * gives the labelled items. Changing the order or count of either list without changing the other
 * pairs a label with the wrong effect.
 */
package cartoon;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import d3.MixFilter;
import editor.EditorItem;
import filters.FilterEffect;
import g4.BandFilter;
import g4.BlendFilter;
import g4.DriftFilter;
import g4.FadeFilter;
import g4.GrainFilter;
import g4.InvertedFilter;
import g4.OffsetFilter;
import g4.ShakeFilter;
import g4.ShiftFilter;
import g4.SliceFilter;
import g4.SplitFilter;
import g4.StepFilter;
import g4.WaveFilter;
import renviria.cut.paste.photo.editor.R;
import z7.AmountFilter;
import z7.InverseLevelFilter;
import z7.LevelFilter;
import z7.ScaleFilter;
import z7.SpreadFilter;
import z7.StrengthFilter;

/**
 * The cartoon effects list: entry 0 is "none", entries 1..20 are the effects, index-aligned with
 * the items (named by R.array.fe_util_cartoon_effects) that the list shows.
 */
public class CartoonLoader {

    /**
     * Each call makes new filter instances, so settings made on filters from one call do not reach
     * another call's filters.
     */
    public static ArrayList<FilterEffect> loadEffects() {
        ArrayList<FilterEffect> effects = new ArrayList<>();
        // The "none" entry is a null, so anything applying an effect by position has to check for
        // null first.
        effects.add(null);
        effects.add(new LevelFilter());
        effects.add(new StrengthFilter());
        effects.add(new InverseLevelFilter());
        effects.add(new MixFilter());
        effects.add(new AmountFilter());
        effects.add(new SpreadFilter());
        effects.add(new ScaleFilter());
        effects.add(new FadeFilter());
        effects.add(new StepFilter());
        effects.add(new InvertedFilter());
        effects.add(new ShiftFilter());
        effects.add(new OffsetFilter());
        effects.add(new SplitFilter());
        effects.add(new BandFilter());
        effects.add(new ShakeFilter());
        effects.add(new SliceFilter());
        effects.add(new GrainFilter());
        effects.add(new BlendFilter());
        effects.add(new WaveFilter());
        effects.add(new DriftFilter());
        return effects;
    }

    /**
     * Each item gets only a tag: resId 0, no bitmap, asset or file. When CropManager binds it,
     * every image branch fails and ends in setImageBitmap(null), so only the label shows.
     */
    public static List<EditorItem> load(FragmentActivity activity) {
        List<EditorItem> items = new ArrayList<>();
        for (String name : activity.getResources().getStringArray(R.array.fe_util_cartoon_effects)) {
            EditorItem item = new EditorItem();
            item.tag = name;
            items.add(item);
        }
        return items;
    }
}
