package com.ralvinex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralvinex.utils.ResourceUtils;

/**
 * 确认对话框
 *
 * A title, a message and up to two buttons (layout xy_dialog): the yes slot on the left and the
 * no slot on the right. A button shows only when it has a listener, and the listener dismisses the
 * dialog itself. An empty title hides the title; an empty label keeps the button's default label
 * (values/dialog.xml). Everything may be set before or after show().
 */
public class ConfirmDialog extends Dialog {

    private String titleText = "";
    private String messageText = "";
    private String yesText = "";
    private String noText = "";
    private OnYesClickListener yesListener;
    private OnNoClickListener noListener;

    private TextView titleView;
    private TextView messageView;
    private Button yesButton;
    private Button noButton;

    public ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView. Android refuses window features once content has been
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        setContentView(ResourceUtils.getResourceId(context, "layout", "xy_dialog"));
        titleView = (TextView) findViewById(ResourceUtils.getResourceId(context, "id", "title"));
        messageView = (TextView) findViewById(ResourceUtils.getResourceId(context, "id", "message"));
        yesButton = (Button) findViewById(ResourceUtils.getResourceId(context, "id", "yes"));
        noButton = (Button) findViewById(ResourceUtils.getResourceId(context, "id", "no"));
        // Neither button closes the dialog. If a listener never calls dismiss, the dialog stays
        // open after the tap.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesListener != null) {
                    yesListener.onYesClick();
                }
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noListener != null) {
                    noListener.onNoClick();
                }
            }
        });
        // 80% of the screen width, as the SDK's other dialogs
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Applies whatever the setters stored before show, since updateViews skipped them while
        // the views did not exist.
        updateViews();
    }

    public void setTitleText(String title) {
        titleText = title;
        updateViews();
    }

    public void setMessageText(String message) {
        messageText = message;
        updateViews();
    }

    public void setYesButton(String label, OnYesClickListener listener) {
        yesText = label;
        yesListener = listener;
        updateViews();
    }

    /**
     * The overload is chosen by the listener type. addButton(label, null) is ambiguous and will
     * not compile; use setYesButton or setNoButton instead.
     */
    public void addButton(String label, OnYesClickListener listener) {
        setYesButton(label, listener);
    }

    public void setNoButton(String label, OnNoClickListener listener) {
        noText = label;
        noListener = listener;
        updateViews();
    }

    public void addButton(String label, OnNoClickListener listener) {
        setNoButton(label, listener);
    }

    /** Shows the texts and buttons once the views exist (they are made on the first show). */
    private void updateViews() {
        // Before the first show the views are null. The setters only store values, and onCreate
        // applies them.
        if (titleView == null) {
            return;
        }
        titleView.setText(titleText);
        titleView.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        messageView.setText(messageText);
        // An empty label leaves the current text. That is the layout default, or the last
        // non-empty label, because it is never reset.
        if (!TextUtils.isEmpty(yesText)) {
            yesButton.setText(yesText);
        }
        // Passing a null listener hides the button again, even if a label was set.
        yesButton.setVisibility(yesListener != null ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(noText)) {
            noButton.setText(noText);
        }
        noButton.setVisibility(noListener != null ? View.VISIBLE : View.GONE);
    }
}
