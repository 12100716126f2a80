package com.afollestad.materialdialogs;

/**
 * Part of the material-dialogs stand-in (see MaterialDialog).
 */
public enum Theme {
    LIGHT, DARK
}
