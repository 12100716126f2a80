package tools;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import b8.BlurHelper;
import b8.BlurOptions;
import renviria.cut.paste.photo.editor.R;

/**
 * Base of the frame editor's tool sheets: the bitmap the tool works on, shown with the tool's
 * result, over a row of choices, up to three seek bars, and Cancel / Apply. A choice or a released
 * bar renders the result again; Apply hands it on, Cancel and back give up.
 */
public abstract class ToolFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    private static final int[] SEEK_BARS = {R.id.tool_seek_1, R.id.tool_seek_2, R.id.tool_seek_3};
    private static final int[] LABELS = {R.id.tool_label_1, R.id.tool_label_2, R.id.tool_label_3};

    public Bitmap bitmap;
    public Bitmap result;
    public ImageCanvas canvas;
    public int selected;
    public final SeekBar[] seekBars = new SeekBar[3];
    private View root;

    /** The tool's result for the source bitmap, from the current choice, bars and painting. */
    protected abstract Bitmap process(Bitmap source);

    /** Apply: hands the result to the tool's listener. */
    protected abstract void deliver(Bitmap result);

    /** Cancel or back: tells the tool's listener that nothing changes. */
    protected abstract void cancelled();

    /** Adds the tool's choices and bars to the sheet. */
    protected abstract void setUp();

    /**
     * Whether the sheet's buttons go through the host's myClickHandler (their android:onClick),
     * which hands them back to this fragment, instead of straight to this fragment.
     */
    protected boolean clicksThroughHost() {
        return false;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (canvas != null && bitmap != null) {
            canvas.layer = null;
            render();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fe_tool_panel, container, false);
        canvas = root.findViewById(R.id.tool_canvas);
        setUp();
        if (!clicksThroughHost()) {
            root.findViewById(R.id.tool_apply).setOnClickListener(this::myClickHandler);
            root.findViewById(R.id.tool_cancel).setOnClickListener(this::myClickHandler);
        }
        if (bitmap != null) {
            render();
        }
        return root;
    }

    /** Adds one button per entry of the string array, the current choice selected. */
    protected void addOptions(int namesArray) {
        LinearLayout options = root.findViewById(R.id.tool_options);
        String[] names = getResources().getStringArray(namesArray);
        for (int i = 0; i < names.length; i++) {
            Button button = (Button) getLayoutInflater().inflate(R.layout.fe_tool_option, options, false);
            button.setText(names[i]);
            button.setTag(i);
            if (!clicksThroughHost()) {
                button.setOnClickListener(this::myClickHandler);
            }
            options.addView(button);
        }
    }

    /** Shows bar 0, 1 or 2 with its label. */
    protected SeekBar addSeekBar(int index, int label, int max, int progress) {
        TextView text = root.findViewById(LABELS[index]);
        text.setText(label);
        text.setVisibility(View.VISIBLE);
        SeekBar bar = root.findViewById(SEEK_BARS[index]);
        bar.setMax(max);
        bar.setProgress(progress);
        bar.setVisibility(View.VISIBLE);
        bar.setOnSeekBarChangeListener(this);
        seekBars[index] = bar;
        return bar;
    }

    /** Apply, Cancel and the choices of the sheet. */
    public void myClickHandler(View view) {
        int id = view.getId();
        if (id == R.id.tool_apply) {
            deliver(result);
        } else if (id == R.id.tool_cancel) {
            cancelled();
        } else if (id == R.id.tool_option) {
            select((Integer) view.getTag());
        }
    }

    /** Back gives up like Cancel and is consumed. */
    public boolean handleBack() {
        cancelled();
        return true;
    }

    protected void select(int index) {
        selected = index;
        render();
    }

    /** A blurred copy of the source: strength 0..100 is a radius of up to a twentieth of the longer side. */
    protected Bitmap blur(Bitmap source, int strength) {
        BlurOptions options = new BlurOptions();
        options.width = source.getWidth();
        options.height = source.getHeight();
        options.radius = 1 + strength * Math.max(options.width, options.height) / 2000;
        return BlurHelper.blur(requireContext(), source, options);
    }

    public void render() {
        LinearLayout options = root.findViewById(R.id.tool_options);
        for (int i = 0; i < options.getChildCount(); i++) {
            options.getChildAt(i).setSelected(i == selected);
        }
        result = process(bitmap);
        canvas.setImage(result);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // A drag renders once, on release; a change made in code renders at once.
        if (!fromUser && bitmap != null && canvas != null) {
            render();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (bitmap != null) {
            render();
        }
    }
}
