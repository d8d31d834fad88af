package com.xy.xypay.bean;

/**
 * Result handed to XYBindPhoneCallback.onBindPhone: the user, whether a phone is bound, and the
 * number.
 */
public class BindPhoneResult {
    /**
     * All three values are fixed by the constructor, and there are no setters.
     */
    private final String uid;
    private final boolean bind;
    private final String phone;

    public BindPhoneResult(String uid, boolean bind, String phone) {
        this.uid = uid;
        this.bind = bind;
        this.phone = phone;
    }

    public String getUid() {
        return uid;
    }

    public boolean isBind() {
        return bind;
    }

    public String getPhone() {
        return phone;
    }
}
