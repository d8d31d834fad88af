/*
 * Runs a 60-second countdown in one-second steps on the get-code button, writing the remaining
 * seconds each tick and then restoring the button's text and enabling it.
 */
package com.ralvinex.ui;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时
 */
class CodeCountDownTimer extends CountDownTimer {

    final TextView getCodeButton;

    CodeCountDownTimer(ModifyPwdActivity activity) {
        this(activity.getCodeButton);
    }

    CodeCountDownTimer(TextView getCodeButton) {
        super(60000L, 1000L);
        this.getCodeButton = getCodeButton;
    }

    @Override
    public final void onFinish() {
        getCodeButton.setText("重新获取");
        getCodeButton.setEnabled(true);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Takes 100 ms off before the integer division, so a first tick at 59990 ms left gives
        // 59890 / 1000 = 59, shown as "59s".
        int times = (int) (millisUntilFinished - 100) / 1000;
        StringBuffer sb = new StringBuffer();
        sb.append(times).append("s");
        getCodeButton.setText(sb);
    }
}
