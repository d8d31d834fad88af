/*
 * Finishes the HelpActivity it was built with when its view is clicked.
 */
package com.ralvinex.ui;

import android.view.View;

final class HelpCloseListener implements View.OnClickListener {
    final HelpActivity activity;

    HelpCloseListener(HelpActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
