package com.ralvinex.ui;

import android.os.CountDownTimer;

/**
 * 获取验证码按钮的倒计时
 */
final class CodeCountDownTimer extends CountDownTimer {

    final ModifyPwdActivity activity;

    CodeCountDownTimer(ModifyPwdActivity activity) {
        super(60000L, 1000L);
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        activity.getCodeButton.setText("重新获取");
        activity.getCodeButton.setEnabled(true);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        int times = (int) (millisUntilFinished - 100) / 1000;
        StringBuffer sb = new StringBuffer();
        sb.append(times).append("s");
        activity.getCodeButton.setText(sb);
    }
}
