/*
 * A click listener that closes the protocol screen by finishing its activity, from whichever view
 * it is registered on.
 */
package com.ralvinex.ui;

import android.view.View;

final class ProtocolCloseListener implements View.OnClickListener {
    final ProtocolActivity activity;

    ProtocolCloseListener(ProtocolActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
