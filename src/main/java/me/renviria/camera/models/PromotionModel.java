/*
 * A promotion entry: its title, a background resource id and the editor command type tied to it.
 */
package me.renviria.camera.models;

import me.renviria.camera.helpers.ConstantsHelper.EnumConstants.PhotoEditorCommandType;

public class PromotionModel {
    public String title;
    public int resourceBackground;
    public PhotoEditorCommandType promotionType;
}
