package com.ralvinex.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.ralvinex.http.NetWorkAction;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK activities and the wait dialog of a running request.
 *
 * Every SDK activity adds itself to the stack when it is created and removes itself when it is
 * destroyed; currentTopActivity is the newest one. A request started with progress shows one
 * LoadingDialog on that activity, and the reply (or the activity's end) dismisses it. All calls
 * come from the main thread.
 */
public final class YpfUtils {

    /**
     * Holds a reference to the activity until popFromStack replaces or clears it.
     */
    public static Activity currentTopActivity;

    private static final List<Activity> activityStack = new ArrayList<Activity>();

    private static Dialog progressDialog;

    /** The activity the wait dialog is shown on. */
    private static Activity progressOwner;

    public static void addToStack(Activity activity) {
        // Removing first means a second add moves the activity to the top instead of listing it
        // twice.
        activityStack.remove(activity);
        activityStack.add(activity);
        currentTopActivity = activity;
    }

    public static void popFromStack(Activity activity) {
        activityStack.remove(activity);
        if (currentTopActivity == activity) {
            // When the top activity leaves, the newest remaining one becomes the top; with none
            // left it is null.
            currentTopActivity = activityStack.isEmpty() ? null
                    : activityStack.get(activityStack.size() - 1);
        }
        // The wait dialog goes with its owner, so it never outlives that activity's window.
        if (progressOwner == activity) {
            dismissProgress();
        }
    }

    /** The SDK activity on top, or null when none is open. */
    public static Context getCurrentContext() {
        return currentTopActivity;
    }

    /**
     * Shows the wait dialog on the top SDK activity while the request for progress runs. One
     * dialog serves all requests; without an open activity nothing is shown.
     */
    public static void showProgress(NetWorkAction progress) {
        Activity activity = currentTopActivity;
        // A finishing activity is skipped because its window is about to go.
        if (progress == null || activity == null || activity.isFinishing()) {
            return;
        }
        // Only one dialog is shown at a time. A second request while it shows adds nothing, so the
        // first reply or owner end dismisses it for every request.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        progressDialog = LoadingDialog.createLoadingDialog(activity, null);
        progressOwner = activity;
        progressDialog.show();
    }

    /** Dismisses the wait dialog; does nothing when none is shown. */
    public static void dismissProgress() {
        Dialog dialog = progressDialog;
        // The fields are cleared before dismiss, so a throwing dismiss still leaves no dialog or
        // owner recorded.
        progressDialog = null;
        progressOwner = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the activity's window is already gone
            }
        }
    }
}
