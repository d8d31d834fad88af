package com.ralvinex.utils;

import com.ralvinex.bean.AccountBean;

import java.util.List;

/**
 * Receives the accounts saved on the device (AccountFileUtils.getAccounts); the list is never
 * null and may be empty.
 */
public interface AccountCallback {
    /**
     * When loaded through AccountLoadTask, this is called on the main thread.
     */
    void callback(List<AccountBean> list);
}
