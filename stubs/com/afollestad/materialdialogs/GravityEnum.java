package com.afollestad.materialdialogs;

/**
 * Stand-in for material-dialogs' GravityEnum (where a dialog's title sits), part of the
 * MaterialDialog stand-in.
 */
public enum GravityEnum {
    START, CENTER, END
}
