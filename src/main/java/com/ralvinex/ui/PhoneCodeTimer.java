package com.ralvinex.ui;

/**
 * The 60 s countdown of CodeCountDownTimer on BindPhoneActivity's get-code button.
 */
final class PhoneCodeTimer extends CodeCountDownTimer {

    PhoneCodeTimer(BindPhoneActivity activity) {
        // Reads getCodeButton at construction, so that field must be set before this timer is
        // made.
        super(activity.getCodeButton);
    }
}
