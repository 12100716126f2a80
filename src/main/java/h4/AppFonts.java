package h4;

import android.graphics.Typeface;

import renviria.dev.photoeditor.AppController;

/**
 * The app's UI font (assets/fonts/PoppinsMedium.ttf, the font of ButtonFont), loaded once from
 * the application's assets on first use.
 */
public class AppFonts {

    private static AppFonts instance;

    public Typeface typeface;

    private AppFonts(Typeface typeface) {
        this.typeface = typeface;
    }

    public static synchronized AppFonts getInstance() {
        if (instance == null) {
            instance = new AppFonts(Typeface.createFromAsset(AppController.getInstance().getAssets(), "fonts/PoppinsMedium.ttf"));
        }
        return instance;
    }
}
