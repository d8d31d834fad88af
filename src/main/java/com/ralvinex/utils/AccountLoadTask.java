/*
 * execute hands in one AccountCallbackRunnable; doInBackground keeps it and builds the list, and
 * onPostExecute gives that list to it on the main thread.
 */
package com.ralvinex.utils;

import android.os.AsyncTask;

import com.ralvinex.bean.AccountBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the saved-account files off the main thread, then runs the AccountCallbackRunnable with
 * them on the main thread. Files that cannot be read or decrypted are skipped.
 */
final class AccountLoadTask extends AsyncTask<AccountCallbackRunnable, Void, List<AccountBean>> {

    private AccountCallbackRunnable runnable;

    @Override
    protected List<AccountBean> doInBackground(AccountCallbackRunnable... runnables) {
        // Only the first argument is used, so execute needs at least one.
        runnable = runnables[0];
        return loadAccounts();
    }

    @Override
    protected void onPostExecute(List<AccountBean> accounts) {
        // The list is never null; it may be empty.
        runnable.run(accounts);
    }

    private static List<AccountBean> loadAccounts() {
        List<AccountBean> accounts = new ArrayList<AccountBean>();
        File[] files = new File(AccountFileUtils.getPath()).listFiles();
        // listFiles gives null when the folder is missing or unreadable, which yields an empty
        // list.
        if (files == null) {
            return accounts;
        }
        for (File file : files) {
            // Subfolders and other non-files are skipped.
            if (!file.isFile()) {
                continue;
            }
            String content = AccountFileUtils.readFileContent(file).trim();
            if (content.length() == 0) {
                continue;
            }
            String data;
            try {
                data = AESUtils.decrypt(content);
            } catch (RuntimeException e) {
                continue;
            }
            AccountBean bean = AccountFileUtils.strToBean(data);
            // Content that strToBean turns into null is dropped.
            if (bean != null) {
                accounts.add(bean);
            }
        }
        return accounts;
    }
}
