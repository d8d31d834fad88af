/*
 * Reads an install channel from the app's own APK: it scans the archive entries for the first name
 * that begins with META-INF/mgchannel and splits that name on underscores. getChannelId returns
 * the second piece and getChannelName the third, each through its own private reader that repeats
 * the same scan. Any failure, or a name with fewer than three pieces, gives an empty string.
 */
package com.ralvinex.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

final public class ChannelReader {

    /**
     * @param context 上下文
     * @return 渠道名
     */
    public static String getChannelName(Context context) {
        return readMetaSegment2(context, "mgchannel");
    }

    /**
     * @param context 上下文
     * @return 渠道号
     */
    public static String getChannelId(Context context) {
        return readMetaSegment1(context, "mgchannel");
    }

    /**
     * Worked example: an entry named META-INF/mgchannel_12_abc splits into three pieces, so this
     * returns 12.
     */
    private static String readMetaSegment1(Context context, String channelKey) {
        String channel = "";
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String key = "META-INF/" + channelKey;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // This is a prefix match, so the first matching entry in archive order wins, and
                // extra text after the key is accepted.
                if (entryName.startsWith(key)) {
                    channel = entryName;
                    break;
                }
            }
            String[] split = channel.split("_");
            // With no matching entry the empty string splits into one piece and falls through to
            // the empty result. Names with more than three pieces still use index 1.
            if (split != null && split.length >= 3) {
                channel = split[1];
            } else {
                channel = "";
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the archive after both success and IOException.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return channel;
    }

    private static String readMetaSegment2(Context context, String channelKey) {
        String channel = "";
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String key = "META-INF/" + channelKey;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(key)) {
                    channel = entryName;
                    break;
                }
            }
            String[] split = channel.split("_");
            if (split != null && split.length >= 3) {
                // Index 2 is used here, so for META-INF/mgchannel_12_abc the name is abc.
                channel = split[2];
            } else {
                channel = "";
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return channel;
    }
}
