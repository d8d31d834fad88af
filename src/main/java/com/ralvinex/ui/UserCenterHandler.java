/*
 * A handler bound to the looper of the thread that creates it. On the activity's
 * bindPhoneIconMessage code, it sets the bind-phone icon to one drawable when the activity's phone
 * is null or empty and to the other once a phone is set. It ignores other codes.
 */
package com.ralvinex.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralvinex.utils.ResourceUtils;

final class UserCenterHandler extends Handler {
    final UserCenterActivity activity;

    UserCenterHandler(UserCenterActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == activity.bindPhoneIconMessage) {
            if (TextUtils.isEmpty(activity.phone)) {
                activity.bindPhoneIcon.setBackgroundResource(ResourceUtils.getResourceId(activity, "drawable", "mg_user_bind_phone"));
            } else {
                activity.bindPhoneIcon.setBackgroundResource(ResourceUtils.getResourceId(activity, "drawable", "mg_user_bind_phone2"));
            }
        }
    }
}
