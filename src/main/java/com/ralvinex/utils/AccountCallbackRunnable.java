package com.ralvinex.utils;

import com.ralvinex.bean.AccountBean;

import java.util.List;

/**
 * Carries the caller's AccountCallback into AccountLoadTask and hands it the accounts read.
 *
 * Not a java.lang.Runnable on purpose: new AccountLoadTask().execute(runnable) would then bind to
 * AsyncTask's static execute(Runnable) and skip the task.
 */
final class AccountCallbackRunnable {

    private final AccountCallback callback;

    AccountCallbackRunnable(AccountCallback callback) {
        this.callback = callback;
    }

    void run(List<AccountBean> accounts) {
        // A null callback is allowed: the files are still read and the accounts are then dropped.
        if (callback != null) {
            callback.callback(accounts);
        }
    }
}
