package com.afollestad.materialdialogs;

/**
 * Stand-in for material-dialogs' Theme (a light or dark dialog), part of the MaterialDialog
 * stand-in.
 */
public enum Theme {
    LIGHT, DARK
}
