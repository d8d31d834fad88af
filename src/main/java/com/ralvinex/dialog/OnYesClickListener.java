package com.ralvinex.dialog;

/**
 * The yes-slot button of a ConfirmDialog (its left button). The listener dismisses the dialog
 * itself.
 */
public interface OnYesClickListener {
    /**
     * Runs on the click, on the main thread. Nothing closes the dialog unless this does.
     */
    void onYesClick();
}
