/*
 * Runs ClickableToast's countdown: each message 1 lowers secondsLeft and, while it stays at or
 * above zero, writes it into the label and queues the next tick one second later; message 2 shows
 * the toast again.
 */
package com.ralvinex.toast;

import android.os.Handler;
import android.os.Message;

final class ClickableToastHandler extends Handler {

    final ClickableToast toast;

    ClickableToastHandler(ClickableToast newToast) {
      toast = newToast;
    }

    @Override
    public final void handleMessage(Message message) {
      switch (message.what) {
      case 1:
        toast.secondsLeft--;
        if (toast.secondsLeft >= 0) {
          toast.mChangeAccount.setText("切换账号(" + toast.secondsLeft + ")");
          Message message2 = toast.mHandler.obtainMessage(1);
          toast.mHandler.sendMessageDelayed(message2, 1000);
        }
        break;
      case 2:
          toast.toast.show();
          break;
      }
    }
  }
