/*
 * Reacts to a BaseDialog being cancelled by posting a VIEW_LOGIN event on the default event bus
 * for its subscribers to handle.
 */
package com.ralvinex.dialog;

import android.content.DialogInterface;

import com.draritia.event.Event;
import com.draritia.event.EventBus;
import com.draritia.event.EventEnum;

final class CancelLoginListener implements DialogInterface.OnCancelListener {
    final BaseDialog dialog;
    
    CancelLoginListener(BaseDialog baseDialog) {
        this.dialog = baseDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        EventBus.getDefault().post(Event.CreateEvent(EventEnum.VIEW_LOGIN));
    }

}
