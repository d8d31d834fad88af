/*
 * Runs the same countdown as ClickableToastHandler, but it labels the save button and starts from
 * QuickLoginToast's 5. Message 2 shows the current toast again.
 */
package com.ralvinex.toast;

import android.os.Handler;
import android.os.Message;

final class QuickLoginToastHandler extends Handler {
  final QuickLoginToast toast;

  QuickLoginToastHandler(QuickLoginToast newToast) {
    toast = newToast;
  }

  @Override
  public final void handleMessage(Message message) {
    switch (message.what) {
    case 1:
      toast.secondsLeft--;
      if (toast.secondsLeft >= 0) {
        toast.mSaveToImage.setText("保存到相册(" + toast.secondsLeft + ")");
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
