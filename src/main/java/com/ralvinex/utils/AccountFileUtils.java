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
        File localFile = buildFile(str);
        if (localFile.exists()) {
            localFile.delete();
        }
    }

    /**
     * 获取本地账号列表
     */
    public static void getAccounts(AccountCallback accountCallback) {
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
        String absolutePath;
        if (file.exists()) {
            FileReader reader = null;
            try {
                reader = new FileReader(file);
                BufferedReader bufferedReader = new BufferedReader(reader);
                while (true) {
                    absolutePath = bufferedReader.readLine();
                    if (absolutePath == null) {
                        bufferedReader.close();
                        reader.close();
                        break;
                    }
                    sb.append(absolutePath + "\n");
                }
            } catch (IOException localException) {
                close(reader);
            }
        }
        return sb.toString();
    }

    public static void saveAccountToFile(AccountBean accountBean) {
        File localFile = new File(getPath());
        if (!localFile.exists()) {
            localFile.mkdir();
        } else if (!localFile.isDirectory()) {
            localFile.delete();
            localFile.mkdir();
        }

        write(AESUtils.encrypt(beanToStr(accountBean)), buildFile(accountBean.getName()));
    }

    static AccountBean strToBean(String data) {
        boolean bool = false;
        AccountBean accountSetting = null;
        try {
            String[] arrayOfString = data.split("&(?=(name|pass|phone|token|uid)=)");
            String str1 = "";
            String str2 = "";
            String str3 = "";
            String str4 = "";
            String str5 = "";
            for (int i = 0;; i++) {
                if (i >= arrayOfString.length) {
                    if (bool) {
                        accountSetting = new AccountBean(str5, str2, str1, str4, str3);
                    }
                    return accountSetting;
                }
                String str6 = arrayOfString[i];
                if (str6.contains("name=")) {
                    str3 = str6.substring(1 + str6.indexOf("="));
                    if (str3.length() > 0) {
                        bool = true;
                    }
                } else if (str6.contains("pass=")) {
                    str1 = str6.substring(1 + str6.indexOf("="));
                } else if (str6.contains("phone=")) {
                    str2 = str6.substring(1 + str6.indexOf("="));
                } else if (str6.contains("token=")) {
                    str4 = str6.substring(1 + str6.indexOf("="));
                } else if (str6.contains("uid=")) {
                    str5 = str6.substring(1 + str6.indexOf("="));
                }
            }
        } catch (Exception localException) {
        }
        return accountSetting;
    }

    private static File buildFile(String name) {
        return new File(getPath() + File.separator + SignUtils.sign(name));
    }

    private static void write(String content, File file) {
        if (content != null && !content.isEmpty()) {
            if (file.exists()) {
                file.delete();
            }
            FileWriter writer = null;
            try {
                writer = new FileWriter(file);
                writer.write(content);
                writer.close();
            } catch (FileNotFoundException localFileNotFoundException) {
            } catch (IOException localIOException) {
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
        sb.append("name=").append(bean.getName()).append("&pass=").append(bean.getPassword()).append("&phone=").append(bean.getPhone()).append("&token=").append(bean.getToken()).append("&uid=").append(bean.getUid());
        return sb.toString();
    }
}
