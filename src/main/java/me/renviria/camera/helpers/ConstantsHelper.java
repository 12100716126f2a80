/*
 * Holds the app's enum constants as nested types under EnumConstants; it has no members of its
 * own.
 */
package me.renviria.camera.helpers;

public class ConstantsHelper {

    public static class EnumConstants {

        /**
         * Width : height of the editor's screen.
         */
        public enum EditorRatioType {
            R3_4,
            R1_1,
            R4_3
        }

        /**
         * Kinds of tip; the layers tip is the only one.
         */
        public enum TipType {
            TIP_LAYERS
        }

        /**
         * Kinds of editor command, the type of PromotionModel.promotionType.
         */
        public enum PhotoEditorCommandType {
            ACTION_EVENT_PHOTO_GRID,
            ACTION_EVENT_PHOTO_BLENDER,
            ACTION_EVENT_PHOTO_BEAUTY,
            ACTION_EVENT_PHOTO_SQUARE,
            ACTION_EVENT_PHOTO_COLOR_SPLASH
        }
    }
}
