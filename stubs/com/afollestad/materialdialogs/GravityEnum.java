package com.afollestad.materialdialogs;

/**
 * Part of the material-dialogs stand-in (see MaterialDialog).
 */
public enum GravityEnum {
    START, CENTER, END
}
