/*
 * Holds the editors' colour and label settings as plain mutable fields with defaults, and hands
 * them out under the names the editor screens ask for, so several getters read the same field. The
 * three bar getters all read backgroundColors, and the three icon getters all read iconColor.
 * Setters keep the array or value they are given as it is, so a later change to a passed array
 * shows up in the next drawable built from it. Every drawable comes from fill, which turns a
 * colour list into a solid colour or a gradient.
 */
package w2;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * The editors' colours and tool names that Flutter pushes through "setDefaultColorAppbarNative"
 * (MainActivity.appBarSettings holds the one shared object). Bars are filled with the background
 * colours (a gradient where there are several), the tool menu with the icon-list colours; each
 * drawable getter returns a new drawable, since a drawable can back only one view.
 */
public class ThemeColors {

    private int[] backgroundColors = {Color.WHITE};
    /**
     * Null until it is set; getMenuBackground then falls back to backgroundColors.
     */
    private int[] iconListBackgroundColors;
    private int iconColor = Color.BLACK;
    private int selectedIconColor = 0xFF2196F3;
    private int unselectedIconColor = Color.DKGRAY;
    private String cropName = "Crop";
    private String editName = "Edit";
    private String filterName = "Filter";
    private String effectBlurName = "Effect blur";

    public void setBackgroundColors(int[] backgroundColors) {
        // Null or an empty array is accepted here; fill then paints plain white.
        this.backgroundColors = backgroundColors;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }

    public void setEditName(String editName) {
        this.editName = editName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public void setEffectBlurName(String effectBlurName) {
        this.effectBlurName = effectBlurName;
    }

    public void setIconListBackgroundColors(int[] iconListBackgroundColors) {
        this.iconListBackgroundColors = iconListBackgroundColors;
    }

    public void setSelectedIconColor(int selectedIconColor) {
        this.selectedIconColor = selectedIconColor;
    }

    public void setUnselectedIconColor(int unselectedIconColor) {
        this.unselectedIconColor = unselectedIconColor;
    }

    public Drawable getTopBarBackground() {
        return fill(backgroundColors);
    }

    public Drawable getHeaderBackground() {
        return fill(backgroundColors);
    }

    public Drawable getFooterBackground() {
        return fill(backgroundColors);
    }

    public Drawable getMenuBackground() {
        return fill(iconListBackgroundColors != null ? iconListBackgroundColors : backgroundColors);
    }

    public int getIconColor() {
        return iconColor;
    }

    public int getTopIconColor() {
        return iconColor;
    }

    public int getSeekbarIconColor() {
        return iconColor;
    }

    public int getAccentColor() {
        return selectedIconColor;
    }

    /**
     * Text takes the unselected icon colour, while the accent takes the selected one.
     */
    public int getTextColor() {
        return unselectedIconColor;
    }

    /**
     * The header title is the edit label, not a separate setting.
     */
    public String getHeaderTitle() {
        return editName;
    }

    /**
     * Null or empty paints white, one colour gives a solid fill, and two or more give a
     * left-to-right gradient; for example, {red, blue} is red at the left edge fading to blue at
     * the right.
     */
    private static Drawable fill(int[] colors) {
        if (colors == null || colors.length == 0) {
            return new ColorDrawable(Color.WHITE);
        }
        if (colors.length == 1) {
            return new ColorDrawable(colors[0]);
        }
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
    }
}
