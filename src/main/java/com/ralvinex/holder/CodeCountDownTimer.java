/*
 * Runs the countdown label on XYFindPwdGetCodeHolder's get-code control: each tick writes the
 * remaining whole seconds with an "s" suffix, and finishing restores the retry text.
 */
package com.ralvinex.holder;

import android.os.CountDownTimer;

class CodeCountDownTimer extends CountDownTimer {
    final XYFindPwdGetCodeHolder holder;

    CodeCountDownTimer(final XYFindPwdGetCodeHolder codeHolder, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        holder = codeHolder;
    }

    @Override
    public void onFinish() {
        // This is the only place the control is re-enabled after showTimer disables it.
        this.holder.mTvGetCode.setText("重新获取");
        this.holder.mTvGetCode.setEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Subtracting 100 ms absorbs tick jitter before truncating to whole seconds. For example,
        // millisUntilFinished = 59950 gives 59850 / 1000 = 59, which displays "59s".
        int seconds = (int) (millisUntilFinished - 100) / 1000;
        StringBuffer buffer = new StringBuffer();
        buffer.append(seconds).append("s");
        this.holder.mTvGetCode.setText(buffer);
    }
}
