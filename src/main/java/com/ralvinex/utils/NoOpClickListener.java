/*
 * Click listener that does nothing; the FloatView it stores is never read here.
 */
package com.ralvinex.utils;

final class NoOpClickListener implements android.view.View.OnClickListener {
    final FloatView floatView;

    NoOpClickListener(FloatView fv) {
        floatView = fv;
    }

    @Override
    public final void onClick(android.view.View v) {
    }
}
