/*
 * Stand-in for material-dialogs (com.afollestad.materialdialogs; its AAR needs its own resources):
 * which button of a MaterialDialog was pressed.
 */
package com.afollestad.materialdialogs;

/**
 * No NEUTRAL action, unlike material-dialogs.
 */
public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
