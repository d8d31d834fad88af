/*
 * Stores saved accounts as one file each in a folder on external storage. saveAccountToFile turns
 * an AccountBean into name=…&pass=…&phone=…&token=…&uid=… text, AES-encrypts it to hex and writes
 * it to a file named by SignUtils.sign of the account name. delAccounts removes that same file.
 * getAccounts loads asynchronously through AccountLoadTask, and readFileContent and strToBean are
 * package-visible helpers that turn a file back into a bean.
 */
package com.ralvinex.utils;

import android.os.Environment;

import com.ralvinex.bean.AccountBean;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class AccountFileUtils {

    private static final String PATH = "ACMEPLAY";

    public static void delAccounts(String str) {
        File file = buildFile(str);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 获取本地账号列表
     */
    public static void getAccounts(AccountCallback accountCallback) {
        // Returns at once. The callback is wrapped in an AccountCallbackRunnable and handed to a
        // new AccountLoadTask to execute.
        new AccountLoadTask().execute(new AccountCallbackRunnable(accountCallback));
    }

    static final String getPath() {
        return getSdcardPath() + File.separator + PATH;
    }

    private static String getSdcardPath() {
        return hasSDCard() ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/sdcard/";
    }

    private static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.endsWith(
                Environment.getExternalStorageState());
    }

    static String readFileContent(File file) {
        StringBuilder sb = new StringBuilder();
        String line;
        // A missing file yields "". Each line read gets "\n" appended, so a one-line file "abc"
        // returns "abc\n" whatever its original ending.
        if (file.exists()) {
            FileReader reader = null;
            try {
                reader = new FileReader(file);
                BufferedReader bufferedReader = new BufferedReader(reader);
                while (true) {
                    line = bufferedReader.readLine();
                    if (line == null) {
                        bufferedReader.close();
                        reader.close();
                        break;
                    }
                    sb.append(line + "\n");
                }
            } catch (IOException e) {
                close(reader);
            }
        }
        return sb.toString();
    }

    public static void saveAccountToFile(AccountBean accountBean) {
        File dir = new File(getPath());
        // Only the last folder level is created with mkdir. A plain file sitting at that path is
        // deleted and replaced with a folder before writing.
        if (!dir.exists()) {
            dir.mkdir();
        } else if (!dir.isDirectory()) {
            dir.delete();
            dir.mkdir();
        }

        write(AESUtils.encrypt(beanToStr(accountBean)), buildFile(accountBean.getName()));
    }

    static AccountBean strToBean(String data) {
        boolean hasName = false;
        AccountBean account = null;
        try {
            // Splits only on an & directly followed by a known key and "=", so an & inside a value
            // stays in it: "pass=a&b" keeps "a&b" as the password.
            String[] pairs = data.split("&(?=(name|pass|phone|token|uid)=)");
            String password = "";
            String phone = "";
            String name = "";
            String token = "";
            String uid = "";
            for (int i = 0;; i++) {
                if (i >= pairs.length) {
                    // A bean is built only when a non-empty name was seen. Otherwise null is
                    // returned, as it also is on any exception.
                    if (hasName) {
                        account = new AccountBean(uid, phone, password, token, name);
                    }
                    return account;
                }
                String pair = pairs[i];
                // Keys are tested with contains in this order, and the value is everything after
                // the first "=", so "token=a=b" yields "a=b".
                if (pair.contains("name=")) {
                    name = pair.substring(1 + pair.indexOf("="));
                    if (name.length() > 0) {
                        hasName = true;
                    }
                } else if (pair.contains("pass=")) {
                    password = pair.substring(1 + pair.indexOf("="));
                } else if (pair.contains("phone=")) {
                    phone = pair.substring(1 + pair.indexOf("="));
                } else if (pair.contains("token=")) {
                    token = pair.substring(1 + pair.indexOf("="));
                } else if (pair.contains("uid=")) {
                    uid = pair.substring(1 + pair.indexOf("="));
                }
            }
        } catch (Exception e) {
        }
        return account;
    }

    private static File buildFile(String name) {
        // Names the file by SignUtils.sign of the account name, so saving and deleting the same
        // name reach the same file.
        return new File(getPath() + File.separator + SignUtils.sign(name));
    }

    private static void write(String content, File file) {
        // Null or empty content, such as from a failed encryption, writes nothing and leaves any
        // existing file in place. Otherwise the old file is deleted and written anew.
        if (content != null && !content.isEmpty()) {
            if (file.exists()) {
                file.delete();
            }
            FileWriter writer = null;
            try {
                writer = new FileWriter(file);
                writer.write(content);
                writer.close();
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
                close(writer);
            }
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    private static String beanToStr(AccountBean bean) {
        StringBuilder sb = new StringBuilder();
        // A null field is appended as the text "null", which strToBean later reads back as the
        // string "null".
        sb.append("name=").append(bean.getName()).append("&pass=").append(bean.getPassword()).append("&phone=").append(bean.getPhone()).append("&token=").append(bean.getToken()).append("&uid=").append(bean.getUid());
        return sb.toString();
    }
}
