package com.bradevel.mg.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * A full-screen window does not shrink for the soft keyboard (adjustResize is ignored), so a page
 * input under the keyboard stays hidden. This sizes the activity's content to the part of the
 * window the keyboard leaves visible, and back to full size when the keyboard goes.
 */
public class AndroidBug5497Workaround {

    private final View content;
    private int lastVisibleHeight;

    /**
     * Call after setContentView, since the content frame's first child must exist. The instance
     * stays alive through the layout listener it registers.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        ViewGroup frame = (ViewGroup) activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resize();
            }
        });
    }

    private void resize() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int visibleHeight = visible.bottom - visible.top;
        // Global layouts fire often, including after the requestLayout below. Only a change of
        // visible height resizes, which also keeps this from looping.
        if (visibleHeight == lastVisibleHeight) {
            return;
        }
        lastVisibleHeight = visibleHeight;
        int fullHeight = content.getRootView().getHeight();
        // Example: root 1920, visible 1100 gives a cover of 820 > 480, so the height becomes 1100.
        // Visible 1850 gives a cover of 70, so the height goes back to MATCH_PARENT.
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // A cover of more than a quarter of the screen is the keyboard.
        params.height = fullHeight - visibleHeight > fullHeight / 4 ? visibleHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        content.requestLayout();
    }
}
