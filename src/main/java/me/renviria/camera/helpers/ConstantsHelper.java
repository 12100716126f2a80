package me.renviria.camera.helpers;

public class ConstantsHelper {

    public static class EnumConstants {

        public enum PhotoEditorCommandType {
            ACTION_EVENT_PHOTO_GRID,
            ACTION_EVENT_PHOTO_BLENDER,
            ACTION_EVENT_PHOTO_BEAUTY,
            ACTION_EVENT_PHOTO_SQUARE,
            ACTION_EVENT_PHOTO_COLOR_SPLASH
        }
    }
}
