package com.xy.xypay.bean;

/**
 * Result handed to XYLogoutCallback.onLogout. Code 1001 means the player confirmed leaving the
 * game.
 */
public class LogoutResult {
    /**
     * A result whose code was never set reads 0, not 1001.
     */
    private int code;
    private String message;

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
}
