/*
 * Button whose typeface is replaced during either constructor by a font loaded fresh from the
 * app's assets, so every instance, including ones inflated from XML, shows that font.
 */
package renviria.dev.photoeditor.widgets.buttons;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonFont extends Button {
    public ButtonFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public ButtonFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    public final void applyFont(Context context) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/PoppinsMedium.ttf");
        setTypeface(typeface);
    }
}
