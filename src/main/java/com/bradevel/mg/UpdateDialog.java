/*
 * Shows an update notice whose text and yes/no handlers the caller may set before or after show().
 * The text is kept in a field until onCreate builds the view, and is then written straight to it.
 * When force is true the no button is hidden and back cannot cancel; otherwise back, like no,
 * reaches the no listener. A set listener replaces the default dismiss, so it must close the
 * dialog itself.
 */
package com.bradevel.mg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Tells of a new version: its description, "yes" (update) and "no" (later). A forced update has
 * no "no" and cannot be cancelled.
 */
public class UpdateDialog extends Dialog {

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    private final boolean force;
    private String message;
    private TextView messageView;
    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;

    public UpdateDialog(Context context, boolean force) {
        super(context);
        this.force = force;
        // When forced, the back key cannot cancel, so the yes button is the only way out the user
        // has.
        setCancelable(!force);
        // Outside taps never cancel, so in the optional case only back or the no button reach
        // onNoClick.
        setCanceledOnTouchOutside(false);
        // Backing out of an optional update is a "no".
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, so this has to come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.update_dialog);
        messageView = (TextView) findViewById(R.id.message);
        // Applies a message set before show(); a null message leaves the view empty.
        messageView.setText(message);

        findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener the dialog stays open; the listener decides whether to dismiss
                // it.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                } else {
                    dismiss();
                }
            }
        });
        Button no = (Button) findViewById(R.id.no);
        if (force) {
            // The hidden button gets no click handler, and force cannot change after construction.
            no.setVisibility(View.GONE);
        } else {
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (noOnclickListener != null) {
                        noOnclickListener.onNoClick();
                    } else {
                        dismiss();
                    }
                }
            });
        }
    }

    public void setMessage(String message) {
        this.message = message;
        // The view is null until onCreate, so only the field is stored, and onCreate applies it
        // later.
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setYesOnclickListener(onYesOnclickListener listener) {
        this.yesOnclickListener = listener;
    }

    public void setNoOnclickListener(onNoOnclickListener listener) {
        this.noOnclickListener = listener;
    }
}
