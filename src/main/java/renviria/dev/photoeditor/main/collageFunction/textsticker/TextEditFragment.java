/*
 * Shows an EditText filled with the text given to newInstance, focuses it and raises the keyboard.
 * The done button hides the keyboard and passes the typed text to helper.applyText. Set helper
 * before the user can press done: TextStickerHelper.editText sets it on a new fragment, and
 * restore sets it again after recreation.
 */
package renviria.dev.photoeditor.main.collageFunction.textsticker;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import renviria.cut.paste.photo.editor.R;

/**
 * The text input of a text sticker; "done" hands the text to the TextStickerHelper.
 */
public class TextEditFragment extends Fragment {

    /**
     * Not kept in the arguments, so a fragment the framework recreates has none until
     * TextStickerHelper.restore assigns it.
     */
    TextStickerHelper helper;

    static TextEditFragment newInstance(String text) {
        TextEditFragment fragment = new TextEditFragment();
        Bundle arguments = new Bundle();
        arguments.putString("text", text);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.text_sticker_edit, container, false);
        EditText input = view.findViewById(R.id.text_sticker_input);
        // requireArguments throws if the fragment was not created through newInstance.
        input.setText(requireArguments().getString("text"));
        input.requestFocus();
        InputMethodManager keyboard = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Posted, so the keyboard is requested after the view is attached to a window and holds
        // focus.
        input.post(() -> keyboard.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT));
        view.findViewById(R.id.text_sticker_done).setOnClickListener(v -> {
            keyboard.hideSoftInputFromWindow(input.getWindowToken(), 0);
            // The keyboard is hidden first because applyText ends in handleBack, which removes
            // this fragment and its input view.
            helper.applyText(input.getText().toString());
        });
        return view;
    }
}
