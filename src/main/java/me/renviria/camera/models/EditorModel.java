package me.renviria.camera.models;

import android.graphics.Bitmap;

import me.renviria.camera.helpers.ConstantsHelper.EnumConstants.EditorRatioType;

/**
 * A photo handed to the editor with the ratio to open it in.
 */
public class EditorModel {
    public EditorRatioType editorRatioType;
    public Bitmap bitmap;
}
