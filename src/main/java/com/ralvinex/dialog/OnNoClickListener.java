package com.ralvinex.dialog;

/**
 * The no-slot button of a ConfirmDialog (its right button). The listener dismisses the dialog
 * itself.
 */
public interface OnNoClickListener {
    /**
     * Runs on the click, on the main thread. Nothing closes the dialog unless this does.
     */
    void onNoClick();
}
