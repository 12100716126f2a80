/*
 * Edit text that hides the soft keyboard when Back is pressed while the input method is showing.
 */
package renviria.dev.photoeditor.widgets.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

public class TextStickerEditText extends AppCompatEditText {
    /**
     * Kept from the constructor to look up the input method service.
     */
    public Context context;

    public TextStickerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back hides the soft keyboard
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
            // Returning false leaves the Back event to continue through normal key handling after
            // the keyboard is hidden.
            return false;
        }
        return false;
    }
}
