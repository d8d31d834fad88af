package com.ralvinex.adapter;

/**
 * Host hooks: onDeleteAccount gets the deleted name, and updateDrop runs after either dialog
 * answer.
 */
public interface AccountCallback {
    public void onDeleteAccount(String account);

    public void updateDrop();
}
