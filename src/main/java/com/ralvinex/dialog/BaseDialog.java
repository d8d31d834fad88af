/*
 * Wraps an Android Dialog built in the constructor. Subclasses supply the content view, which is
 * sized to 80% of the display width, and show and dismiss forward to the wrapped dialog.
 * Cancelling it posts a login-view event.
 */
package com.ralvinex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ralvinex.utils.ResourceUtils;

public abstract class BaseDialog {
    private Display display;
    private Dialog dialog;
    protected Context context;
    
    public BaseDialog(Context context) {    
        this.context = context;
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        dialog = new Dialog(context, ResourceUtils.getResourceId(context, "style", "customDialog"));
        // createContentView runs here, before subclass constructors and field initializers, so
        // implementations may rely only on context and on fields that have no initializer.
        View contentView = createContentView();
        // Width example: a 1080-pixel-wide display gives (int)(1080 * 0.8) = 864 pixels.
        dialog.setContentView(contentView, new FrameLayout.LayoutParams((int)(display.getWidth() * 0.8), FrameLayout.LayoutParams.MATCH_PARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setOnCancelListener(new CancelLoginListener(this));
    }
    
    protected abstract View createContentView();

    public final void show() {
        dialog.show();
    }
    
    public final void dismiss() {
        dialog.dismiss();
    }
}
