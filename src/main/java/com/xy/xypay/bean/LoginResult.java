/*
 * Plain holder filled through its setters and read by the login callback; each field keeps its
 * Java default until set.
 */
package com.xy.xypay.bean;

/**
 * Result handed to XYLoginCallback.onLogin. Codes: 1000 app id not configured, 1001 logged in,
 * 1002 login failed, 1003 login cancelled.
 */
public class LoginResult {
    private int code;
    private String message;
    private String openUid;
    private boolean bindPhone;

    /**
     * An unset code reads as 0, which is none of the listed codes.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOpenUid() {
        return openUid;
    }

    public void setOpenUid(String openUid) {
        this.openUid = openUid;
    }

    public boolean isBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }
}
