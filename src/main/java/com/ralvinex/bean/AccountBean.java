package com.ralvinex.bean;

import java.io.Serializable;

/**
 * 本地保存的帐号
 *
 * One saved login: the account name and its password, plus the phone, token and uid the server
 * gave with it. Callers use several names for the same value (name/username/account,
 * password/pwd, phone/mobile).
 */
public class AccountBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uid;
    private String phone;
    private String password;
    private String token;
    private String name;

    /**
     * Arguments run uid, phone, password, token, name. All five are Strings, so passing them in
     * another order compiles and silently swaps the values.
     */
    public AccountBean(String uid, String phone, String password, String token, String name) {
        this.uid = uid;
        this.phone = phone;
        this.password = password;
        this.token = token;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Same value as getName and getAccount. The three names differ only for callers.
     */
    public String getUsername() {
        return getName();
    }

    public String getAccount() {
        return getName();
    }

    public String getPassword() {
        return password;
    }

    public String getPwd() {
        return getPassword();
    }

    public String getPhone() {
        return phone;
    }

    public String getMobile() {
        return getPhone();
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
