/*
 * Returns a Wi-Fi MAC address string, choosing the reading method by Android API level. Several
 * failure paths fall back to the placeholder 02:00:00:00:00:00, but callers can also receive null
 * or an empty string, as noted at each reader.
 */
package com.ralvinex.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

final public class MacAddressUtils {

    /**
     * Reads the kernel's wlan0 address file. If the file cannot be read, the placeholder
     * "02:00:00:00:00:00" is returned.
     */
    private static String readWlan0MacFromFile()
    {
        String strMac = "02:00:00:00:00:00";
        BufferedReader bufferedReader = null;
        try {
            File fl = new File("/sys/class/net/wlan0/address");
            FileReader fileReader = new FileReader(fl);
            bufferedReader = new BufferedReader(fileReader);
            // Only the first line is used. An empty file makes readLine return null, so null is
            // returned.
            strMac = bufferedReader.readLine();


        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        }

        return strMac;

    }
    /**
     * Picks a source by API level: below 23 WifiManager, 23 the sysfs file, 24 and above
     * NetworkInterface.
     */
    public static String getMacAddress(Context context) {

        // This default is kept only if no branch runs. The three branches cover every API level,
        // so the chosen reader's result is always returned.
        String strMac = "02:00:00:00:00:00";

        if (android.os.Build.VERSION.SDK_INT < 23) {
            strMac = getMacFromWifiManager(context);
        }
        else if (android.os.Build.VERSION.SDK_INT >= 23 && android.os.Build.VERSION.SDK_INT< 24)
        {
            strMac = readWlan0MacFromFile();
        }
        else if (android.os.Build.VERSION.SDK_INT >= 24)
        {
            strMac = getMacFromNetworkInterface();
        }

        return strMac;
    }

    private static String getMacFromNetworkInterface()
    {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0, matched without regard to case, is used, and the
                // first one found returns at once.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = nif.getHardwareAddress();
                // An interface with no hardware address gives an empty string, not the
                // placeholder.
                if (macBytes == null) {
                    return "";
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon, so bytes 0x0A, 0x1B
                    // give 0A:1B: before the trailing colon is removed.
                    res1.append(String.format("%02X:",b));
                }
                if (res1.length() > 0){
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when there is no wlan0 interface or when enumeration throws.
        return "02:00:00:00:00:00";
    }





    private static String getMacFromWifiManager(Context context) {
        String macSerial = null;
        if (context == null) {
            return "02:00:00:00:00:00";
        }
        WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr == null) {
            return "02:00:00:00:00:00";
        }
        WifiInfo info = null;
        try {
            // Errors from getConnectionInfo are ignored and treated like a null result.
            info = wifiMgr.getConnectionInfo();
        } catch (Exception ex) {
        }
        // Missing connection info gives null. Otherwise the reported address is uppercased, and an
        // empty one is returned unchanged.
        if (info == null) {
            macSerial = null;
        } else {
            macSerial = info.getMacAddress();

            if (!TextUtils.isEmpty(macSerial)) {
                macSerial = macSerial.toUpperCase(Locale.ENGLISH);
            }
        }
        return macSerial;
    }
}
