/*
 * Keeps login, device and feature-switch values for the SDK in Android SharedPreferences through
 * static getter and setter pairs, nearly all backed by the private file "com.xylogin.token". The
 * float-window-showing flag has its own file, and the beta-plugin flag lives in "settings". Each
 * accessor opens the file by name, reads with a per-key default or writes through an editor that
 * it commits at once. Most accessors swallow exceptions, and with a null Context their getters
 * return the default and their setters do nothing. getIMEI chains several device-id sources,
 * caches the winner under "imei", and renewImei overwrites that cache.
 */
package com.ralvinex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.draritia.event.util.DidFileUtils;

/**
 * Holds no state of its own, so every value lives in preference files. Each getter and setter pair
 * is linked only by the literal key string they share. Renaming the key on one side, or changing
 * its stored type, leaves values already saved on devices unreadable under the new key.
 */
public class PreferenceUtils {

    /**
     * Stored under "random_did", not "did". getDid must use the same key to read it back.
     */
    public static void setDid(Context context, String did) {
        setStringSharePrefence(context, "random_did", did);
    }
    public static void setPhone(Context context, String phone) {
        setStringSharePrefence(context, "phone", phone);
    }

    /**
     * Read back by getRole_id with an empty-string default.
     */
    public static void setRole_id(Context context, String role_id) {
        setStringSharePrefence(context, "role_id", role_id);
    }

    public static void setServerName(Context context, String server_name) {
        setStringSharePrefence(context, "server_name", server_name);
    }

    public static void setRoleName(Context context, String roleName) {
        setStringSharePrefence(context, "role_name", roleName);
    }

    /**
     * Written inline instead of through a helper because the value is a boolean. The Boolean
     * parameter is unboxed for putBoolean, so a null argument throws inside the try. That
     * exception is swallowed and the stored value stays unchanged.
     */
    public static void setLoding(Context context, Boolean lodign) {
        if (context != null) {
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("loding", lodign);

                // commit() writes to disk synchronously before returning. Its boolean result is
                // ignored, so a failed write goes unnoticed.
                editor.commit();
            }catch (Exception e){
                ;
            }
        }
    }
    /**
     * Reports true both when the key was never written and when the read throws. It returns false
     * only after setLoding(false) has been committed.
     */
    public static boolean getLoding(Context context) {
        boolean value = true;
        if (context != null) {
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                value =  sp.getBoolean("loding",true);
            }catch (Exception e){
                ;
            }
        }
        return value;
    }

    /**
     * Takes no value and always stores the literal "yes". getHasSendPhoneMg returns "" until this
     * is called and "yes" after, unless another writer changes the same key.
     */
    public static void setHasSendPhoneMg(Context context) {
        setStringSharePrefence(context, "send_phone_msg", "yes");
    }
    /**
     * The two "download_mgbox" keys and "notify_mgbox" are independent strings, each defaulting to
     * "". Nothing here keeps the app type and URL in step.
     */
    public static String getDownloadApp(Context context) {
        return getStrngSharPrefence(context, "download_mgbox","");
    }
    public static void setDownloadApp(Context context,String app_type) {
        setStringSharePrefence(context, "download_mgbox", app_type);
    }
    public static String getDownloadUrl(Context context) {
        return getStrngSharPrefence(context, "download_mgbox_url","");
    }
    public static void setDownloadUrl(Context context,String download_url) {
        setStringSharePrefence(context, "download_mgbox_url", download_url);
    }
    public static String getNotifyDate(Context context) {
        return getStrngSharPrefence(context, "notify_mgbox","");
    }
    public static void setNotifyDate(Context context,String date) {
        setStringSharePrefence(context, "notify_mgbox", date);
    }

    /**
     * Same "accountName" key that getAccountName reads. It is separate from "userName" and
     * "randomAccount", which are stored on their own.
     */
    public static void setAccountName(Context context, String accountName) {
        setStringSharePrefence(context, "accountName", accountName);
    }

    public static void setNick(Context context, String nick) {
        setStringSharePrefence(context, "nick", nick);
    }

    /**
     * Defaults to "" when unset, when the Context is null or when the read fails. Callers cannot
     * tell these cases apart.
     */
    public static String getUserName(Context context){
        return getStrngSharPrefence(context, "userName", "");
    }
    public static void setUserName(Context context,String userName){
        setStringSharePrefence(context, "userName", userName);
    }
    public static String getAccountName(Context context){
        return getStrngSharPrefence(context, "accountName", "");
    }
    /**
     * Does not touch preferences; the value comes from AppIdReader.readAds. Only
     * PackageManager.NameNotFoundException is caught, and it prints the trace and leaves ad as "".
     * Other exceptions from the reader reach the caller. It is separate from getAd, which reads
     * the stored "x_ad" key.
     */
    public static String getAds(Context context){
        String ad = "";
        try{
            if (context != null){
                ad = AppIdReader.readAds(context);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ad;
    }
    /**
     * Prefers a stored "appid" string and asks AppIdReader.readAppId only when that is empty. The
     * fetched value is not written back, so every call repeats the lookup while the preference
     * stays empty. Any exception yields "".
     */
    public static String getAppid(Context context){
        String appid_data = "";
        try {
            if (context == null){
                AppIdReader.readAppId(context);
            }
            appid_data = getStrngSharPrefence(context, "appid", "");
            // Calling equals on the literal keeps the test free of a null dereference. The
            // helper's default is "" anyway.
            if ("".equals(appid_data)){
                appid_data = AppIdReader.readAppId(context);
            }
        } catch (PackageManager.NameNotFoundException e) {
            appid_data = "";
        }catch (Exception e){
            appid_data = "";
        }
        return appid_data;
    }
    /**
     * Paired with getRandomAccount on the "randomAccount" key. lastPhoneLogin and lastUserlogin
     * below follow the same string pattern.
     */
    public static void setRandomAccount(Context context, String randomAccount) {
        setStringSharePrefence(context, "randomAccount", randomAccount);
    }

    public static String getRandomAccount(Context context) {
        return getStrngSharPrefence(context, "randomAccount", "");
    }

    public static String getLastPhoneLogin(Context context){
        return getStrngSharPrefence(context, "lastPhoneLogin", "");
    }

    public static void setLastPhoneLogin(Context context,String lastPhoneLogin){
        setStringSharePrefence(context, "lastPhoneLogin", lastPhoneLogin);
    }

    public static void setLastUserLogin(Context context,String lastUserlogin){
        setStringSharePrefence(context, "lastUserlogin", lastUserlogin);
    }

    public static String getLastUserLogin(Context context){
        return getStrngSharPrefence(context, "lastUserlogin", "");
    }

    /**
     * Stored as one opaque string. Any list structure is up to the caller to encode and parse.
     */
    public static void setUserList(Context context, String s) {
        setStringSharePrefence(context, "userlist", s);
    }

    public static String getUserList(Context context) {
        return getStrngSharPrefence(context, "userlist", "");
    }

    /**
     * Kept as an int. Writing this key as a string elsewhere would make getIntSharPrefence hit a
     * ClassCastException and return its default.
     */
    public static void setPluginVersionCode(Context context, int version_code) {
        setIntSharePrefence(context, "pluginVersionCode", version_code);
    }

    /**
     * Returns 14 until a version code has been stored.
     */
    public static int getPluginVerionCode(Context context) {
        return getIntSharPrefence(context, "pluginVersionCode", 14);
    }

    public static void setMacAddr(Context context, String mac_addr) {
        setStringSharePrefence(context, "macaddr", mac_addr);
    }

    /**
     * A non-empty cached "macaddr" wins. Otherwise MacAddressUtils.getMacAddress is asked on every
     * call, because its result is not cached here; setMacAddr must be called to store it. That
     * lookup sits outside any try, so its exceptions reach the caller, and getIMEI wraps this call
     * in its own catch.
     */
    public static String getMacAddr(Context context) {
        String mac_addr = getStrngSharPrefence(context, "macaddr", "");
        if ("".equals(mac_addr)) {
            mac_addr = MacAddressUtils.getMacAddress(context);
        }
        return mac_addr;
    }

    /**
     * Same inline boolean pattern as setLoding, with an empty catch that drops failures.
     */
    public static void setEncry(Context context,boolean  encry){
        if (context != null){
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("encry", encry);
                editor.commit();
            }catch (Exception e){

            }
        }
    }
    /**
     * Returns true when the key was never written but false when the Context is null or the read
     * throws. For example, a fresh install gives true, and the same call with a null Context gives
     * false.
     */
    public static boolean isEncry(Context context){
        boolean value = false;
        if (context != null){
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                value = sp.getBoolean("encry", true);
            }catch (Exception e){

            }
        }
        return value;
    }


    /**
     * "phoneuserlist" is a separate key from "userlist", so the two lists are saved and cleared
     * independently.
     */
    public static void setPhoneUserList(Context context, String userList) {
        setStringSharePrefence(context, "phoneuserlist", userList);
    }
    public static String getPhoneUserList(Context context) {
        return getStrngSharPrefence(context, "phoneuserlist", "");
    }
    /**
     * The token, uid and sid are three unrelated keys. Updating one does not touch the others.
     */
    public static void setToken(Context context, String token) {
        setStringSharePrefence(context, "token", token);
    }

    public static String getToken(Context context) {
        return getStrngSharPrefence(context, "token", "");
    }

    public static void setUid(Context context, String uid) {
        setStringSharePrefence(context, "uid", uid);
    }
    public static String getUid(Context context) {
        return getStrngSharPrefence(context, "uid", "");
    }

    public static void setSid(Context context, String sid) {
        setStringSharePrefence(context, "sid", sid);
    }

    public static String getSid(Context context) {
        return getStrngSharPrefence(context, "sid", "");
    }

    public static String getNick(Context context) {
        return getStrngSharPrefence(context, "nick", "");
    }

    public static String getPhone(Context context) {
        return getStrngSharPrefence(context, "phone", "");
    }

    public static String getRole_id(Context context) {
        return getStrngSharPrefence(context, "role_id", "");
    }
    public static String getServerName(Context context) {
        return getStrngSharPrefence(context, "server_name", "");
    }
    public static String getRoleName(Context context) {
        return getStrngSharPrefence(context, "role_name", "");
    }

    /**
     * Reads the same "random_did" key written by setDid. This is distinct from the "did" file that
     * getIMEI and renewImei use.
     */
    public static String getDid(Context context) {
        return getStrngSharPrefence(context, "random_did", "");
    }


    /**
     * "has_quick_login" is a string flag. It is unrelated to the int "quick_login" switch handled
     * by setQuickLoginOpen and isQuickLoginOpen.
     */
    public static String getHasQuickLogin(Context context) {
        return getStrngSharPrefence(context, "has_quick_login", "");
    }

    public static void setHasQuickLogin(Context context, String value) {
        setStringSharePrefence(context, "has_quick_login", value);
    }


    public static String getHasSendPhoneMg(Context context) {
        return getStrngSharPrefence(context, "send_phone_msg", "");
    }


    /**
     * "sdk_activation" and "activation" are two separate booleans. Both default to false and each
     * has its own setter.
     */
    public static boolean isSDKActivation(Context context) {
        boolean isActivation = false;
        if(context!=null){
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                isActivation = sp.getBoolean("sdk_activation", false);
            }catch (Exception e){
                ;
            }
        }
        return isActivation;
    }

    /**
     * Commits synchronously; any exception, including a failed editor, is swallowed.
     */
    public static void setSDKActivation(Context context, boolean isActivation) {
        if (context != null) {
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("sdk_activation", isActivation);
                editor.commit();
            }catch (Exception e){
                ;
            }
        }
    }

    public static boolean isActivation(Context context) {
        boolean isActivation = false;
        if(context!=null){
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                isActivation = sp.getBoolean("activation", false);
            }catch (Exception e){
                ;
            }
        }
        return isActivation;
    }

    public static void setActivation(Context context, boolean isActivation) {
        if (context != null) {
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("activation", isActivation);
                editor.commit();
            }catch (Exception e){
                ;
            }
        }
    }

    /**
     * Stored as an int under "is_id_card". getIdCard returns 0 until it is set.
     */
    public static void setIdCard(Context context, int idcard) {
        setIntSharePrefence(context, "is_id_card", idcard);
    }

    public static int getIdCard(Context context) {
        return getIntSharPrefence(context, "is_id_card", 0);
    }




    /**
     * Shared string reader for most string keys. It returns defaultValue when the Context is null,
     * when the key is absent, or when the read throws. A key holding a non-String value makes
     * getString throw ClassCastException, which ends up as the default.
     */
    private static String getStrngSharPrefence(Context context, String key, String defaultValue){
        String value = defaultValue;
        if (context != null){
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                value = sp.getString(key, defaultValue);
            }catch (Exception e){
                ;
            }
        }
        return value;
    }

    /**
     * Shared string writer. The commit blocks the calling thread on disk I/O, and its result is
     * ignored. Passing null to putString removes the key, so the matching getter then returns its
     * default.
     */
    private static void setStringSharePrefence(Context context, String key, String value){
        if (context != null){
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(key, value);
                editor.commit();
            }catch (Exception e){
                ;
            }
        }
    }

    /**
     * Int version of the reader with the same fallbacks. A key stored as another type also yields
     * defaultValue, through the caught ClassCastException.
     */
    private static int getIntSharPrefence(Context context, String key, int defaultValue){
        int value = defaultValue;
        if (context != null){
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                value = sp.getInt(key, defaultValue);
            }catch (Exception e){
                ;
            }
        }
        return value;
    }

    /**
     * Int version of the writer, also committing synchronously and dropping failures.
     */
    private static void setIntSharePrefence(Context context, String key, int value){
        if (context != null){
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt(key, value);
                editor.commit();
            }catch (Exception e){
                ;
            }
        }
    }

    /**
     * A fresh install reads true because the default is true. A null Context or a failed read
     * returns false instead.
     */
    public static boolean isFirstStart(Context context){
        boolean isFirstStart = false;
        if (context != null){
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                isFirstStart = sp.getBoolean("firststart",true);
            }catch (Exception e){
                ;
            }
        }
        return isFirstStart;
    }

    /**
     * Writes "firststart". A caller must store false here for isFirstStart to stop reporting true.
     */
    public static void setFirstStart(Context context,boolean firstStart){
        if (context != null){
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("firststart", firstStart);
                editor.commit();
            }catch (Exception e){
                ;
            }
        }
    }

    /**
     * The switch values below ("red_point", "forum", "game", "welfare") are stored as ints. Their
     * "is" readers return that int, not a boolean, defaulting to 0.
     */
    public static void setRedPointOpen(Context context,int redPointOpen){
        if (context != null){
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("red_point", redPointOpen);
                editor.commit();
            }catch (Exception e){
                ;
            }
        }
    }
    /**
     * Returns 0 when unset, when the Context is null or when the read throws.
     */
    public static int isRedPointOpen(Context context){
        int redPointOpen = 0;
        if (context != null){
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                redPointOpen = sp.getInt("red_point",0);
            }catch (Exception e){
                ;
            }
        }
        return redPointOpen;
    }

    public static void setForum(Context context,int forum){
        if (context != null){
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("forum", forum);
                editor.commit();
            }catch (Exception e){
                ;
            }
        }
    }
    /**
     * Reads "forum" with default 0; same shape as isRedPointOpen.
     */
    public static int isForum(Context context){
        int forum = 0;
        if (context != null){
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                forum = sp.getInt("forum",0);
            }catch (Exception e){
                ;
            }
        }
        return forum;
    }
    public static void setGame(Context context,int game){
        if (context != null){
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("game", game);
                editor.commit();
            }catch (Exception e){
                ;
            }
        }
    }
    /**
     * Reads "game" with default 0.
     */
    public static int isGame(Context context){
        int game = 0;
        if (context != null){
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                game = sp.getInt("game",0);
            }catch (Exception e){
                ;
            }
        }
        return game;
    }

    public static void setWelfare(Context context,int welfare){
        if (context != null){
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("welfare", welfare);
                editor.commit();
            }catch (Exception e){
                ;
            }
        }
    }
    /**
     * Reads "welfare" with default 0.
     */
    public static int isWelfare(Context context){
        int welfare = 0;
        if (context != null){
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                welfare = sp.getInt("welfare",0);
            }catch (Exception e){
                ;
            }
        }
        return welfare;
    }

    /**
     * Stores the "x_ad" string inline rather than through setStringSharePrefence.
     */
    public static void setAd(Context context,String ad){
        if (context != null){
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("x_ad", ad);
                editor.commit();
            }catch (Exception e){

            }
        }
    }
    /**
     * Defaults to "-1" rather than "", so a never-set value is "-1". Here the try also encloses
     * the null check, unlike the helpers.
     */
    public static String getAd(Context context){
        String ad = "-1";
        try {
            if (context != null){
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                ad = sp.getString("x_ad","-1");
            }
        }catch (Exception e){
            ;
        }
        return ad;
    }

    /**
     * Writes "resource_id" inline with the same empty catch.
     */
    public static void setResourceId(Context context,String resource_id){
        if (context != null){
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("resource_id", resource_id);
                editor.commit();
            }catch (Exception e){

            }
        }
    }
    /**
     * Like getAd, defaults to "-1" when unset, when the Context is null or when the read fails.
     */
    public static String getResourceId(Context context){
        String resource_id = "-1";
        try {
            if (context != null){
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                resource_id = sp.getString("resource_id","-1");
            }
        }catch (Exception e){
            ;
        }
        return resource_id;
    }

    /**
     * The real-name switches each use their own int key and default: "real_name" 1,
     * "real_name_login" 2, "real_name_scope" 0, "real_name_quick_login" 2, "real_name_pay" 2.
     */
    public static void setRealNameOpen(Context context,int realName){
        if (context != null){
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("real_name", realName);
                editor.commit();
            }catch (Exception e){

            }
        }
    }
    /**
     * Returns 1 until setRealNameOpen has stored a value.
     */
    public static int isRealNameOpen(Context context){
        int isRealName = 1;
        try {
            if (context != null){
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                isRealName = sp.getInt("real_name",1);
            }
        }catch (Exception e){
            ;
        }
        return isRealName;
    }
    public static void setRealNameLoginOpen(Context context,int realNameLogin){
        if (context != null){
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("real_name_login", realNameLogin);
                editor.commit();
            }catch (Exception e){

            }
        }
    }
    /**
     * Returns 2 when "real_name_login" was never written.
     */
    public static int isRealNameLoginOpen(Context context){
        int isRealNameLogin = 2;
        try {
            if (context != null){
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                isRealNameLogin = sp.getInt("real_name_login",2);
            }
        }catch (Exception e){
            ;
        }
        return isRealNameLogin;
    }
    public static void setRealNameScope(Context context,int realNameScope){
        if (context != null){
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("real_name_scope", realNameScope);
                editor.commit();
            }catch (Exception e){

            }
        }
    }
    /**
     * Defaults to 0. Its null check sits outside the try, unlike the other real-name readers, but
     * the result is the same.
     */
    public static int getRealNameScope(Context context){
        int realNameScope = 0;
        if (context != null){
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                realNameScope = sp.getInt("real_name_scope",0);
            }catch (Exception e){
                ;
            }
        }
        return realNameScope;
    }
    /**
     * "quick_login" is an int switch, separate from the string "has_quick_login".
     */
    public static void setQuickLoginOpen(Context context,int quickLogin){
        if (context != null){
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("quick_login", quickLogin);
                editor.commit();
            }catch (Exception e){

            }
        }
    }
    /**
     * Returns 0 when unset or unreadable.
     */
    public static int isQuickLoginOpen(Context context){
        int isQuickLogin = 0;
        try {
            if (context != null){
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                isQuickLogin = sp.getInt("quick_login",0);
            }
        }catch (Exception e){
            ;
        }
        return isQuickLogin;
    }
    public static void setRealNameQuickLoginOpen(Context context,int realNameQuickLogin){
        if (context != null){
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("real_name_quick_login", realNameQuickLogin);
                editor.commit();
            }catch (Exception e){

            }
        }
    }
    /**
     * Defaults to 2, the same default as the login and pay switches.
     */
    public static int isRealNameQuickLoginOpen(Context context){
        int isRealNameQuickLogin = 2;
        try {
            if (context != null){
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                isRealNameQuickLogin = sp.getInt("real_name_quick_login",2);
            }
        }catch (Exception e){
            ;
        }
        return isRealNameQuickLogin;
    }
    /**
     * "float_open" is an int, distinct from the boolean "float" key used by setFloat and isFloat.
     */
    public static void setFloatOpen(Context context,int isFloatOpen){
        if (context != null){
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("float_open", isFloatOpen);
                editor.commit();
            }catch (Exception e){

            }
        }
    }
    /**
     * Returns 0 when unset or unreadable.
     */
    public static int isFloatOpen(Context context){
        int isFloatOpen = 0;
        try {
            if (context != null){
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                isFloatOpen = sp.getInt("float_open",0);
            }
        }catch (Exception e){
            ;
        }
        return isFloatOpen;
    }

    public static void setRealNamePayOpen(Context context,int isRealNamePayOpen){
        if (context != null){
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("real_name_pay", isRealNamePayOpen);
                editor.commit();
            }catch (Exception e){

            }
        }
    }
    /**
     * Returns 2 until setRealNamePayOpen stores a value.
     */
    public static int isRealNamePayOpen(Context context){
        int isRealNamePayOpen = 2;
        try {
            if (context != null){
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                isRealNamePayOpen = sp.getInt("real_name_pay",2);
            }
        }catch (Exception e){
            ;
        }
        return isRealNamePayOpen;
    }

    /**
     * Boolean "forbidfloatwintipshow" in the token file, read back with default false.
     */
    public static void setForbidFloatWinTipShow(Context context,boolean forbidShow){
        if(context!=null){
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("forbidfloatwintipshow", forbidShow);
                editor.commit();
            }catch (Exception e){
                ;
            }
        }
    }
    public static boolean isForbidFloatWinTipShow(Context context){
        boolean isForbidFloatWinTipShow = false;
        if(context!=null){
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                isForbidFloatWinTipShow = sp.getBoolean("forbidfloatwintipshow", false);
            }catch (Exception e){
                ;
            }
        }
        return isForbidFloatWinTipShow;
    }

    /**
     * Uses the file "com.xylogin.floatwindow.showing" instead of the token file. This flag is
     * therefore stored apart from every other key here, and a reader must name the same file.
     */
    public static void setFloatWindowShowing(Context context,boolean isFloatWindowShowing){
        if(context!=null){
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.floatwindow.showing", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("floatwindow_showing", isFloatWindowShowing);
                editor.commit();
            }catch (Exception e){
                ;
            }
        }
    }
    /**
     * Reads the same separate file and key. It returns false when unset, when the Context is null
     * or when the read fails.
     */
    public static boolean isFloatWindowShowing(Context context){
        boolean isFloatWindowShowing = false;
        if(context!=null){
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.floatwindow.showing", Context.MODE_PRIVATE);
                isFloatWindowShowing = sp.getBoolean("floatwindow_showing", false);
            }catch (Exception e){
                ;
            }
        }
        return isFloatWindowShowing;
    }

    /**
     * Boolean "float" in the token file, unrelated to the int "float_open".
     */
    public static void setFloat(final Context context, boolean isFloat){
        if(context!=null) {
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("float", isFloat);
                editor.commit();
            }catch (Exception e){
                ;
            }
        }
    }

    public static boolean isFloat(Context context){
        boolean isFloat = false;
        if(context!=null) {
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                isFloat = sp.getBoolean("float", false);
            }catch (Exception e){
                ;
            }
        }
        return isFloat;
    }

    /**
     * Kept in the "settings" file, apart from the token file, and read back by isUseBetaPlugin
     * with default false.
     */
    public static void setUseBetaPlugin(Context context, boolean useBetaPlugin){
        if(context!=null) {
            try {
                SharedPreferences sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("useBetaPlugin", useBetaPlugin);
                editor.commit();
            }catch (Exception e){
                ;
            }
        }
    }

    public static boolean isUseBetaPlugin(Context context){
        boolean useBetaPlugin = false;
        if(context!=null) {
            try {
                SharedPreferences sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
                useBetaPlugin = sp.getBoolean("useBetaPlugin", false);
            }catch (Exception e){
                ;
            }
        }
        return useBetaPlugin;
    }

    /**
     * Stores a raw int; this class assigns it no meaning. getGravity returns 0 until it is set.
     */
    public static void setGravity(final Context context, int gravity){
        if(context!=null) {
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("gravity", gravity);
                editor.commit();
            }catch (Exception e){
                ;
            }
        }
    }

    public static int getGravity(Context context){
        int gravity = 0;
        if(context!=null) {
            try {
                SharedPreferences sp = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
                gravity = sp.getInt("gravity", 0);
            }catch (Exception e){
                ;
            }
        }
        return gravity;
    }

    /**
     * Writes the "imei" cache that getIMEI checks first. Storing a value here makes later getIMEI
     * calls return it without trying any other source.
     */
    public static void setIMEI(Context context, String imei) {
        setStringSharePrefence(context, "imei", imei);
    }

    /**
     * Resolves a device id through a fixed order of fallbacks: the stored "imei" preference, then
     * the did file, then the telephony device id (none without the phone-state permission), then
     * the MAC address, and finally a generated value. Whatever wins is written back under "imei",
     * so later calls stop at the first step. Any other exception returns "" and skips that
     * write-back.
     */
    public static String getIMEI(Context context) {
        // Stays "" on a null Context or on any exception, so "" is the only failure signal callers
        // receive.
        String imeiValue ="";
        try {
            if (context == null) {
                return imeiValue;
            }
            // The cached value is tried first, so after one successful run the later sources are
            // not consulted.
            imeiValue = getStrngSharPrefence(context, "imei", "");
            if (StringUtils.isEmpty(imeiValue)) {
                // The did file is the second source. It also holds ids generated by this method or
                // by renewImei, so a generated id can come back from here even when "imei" is
                // empty.
                imeiValue = DidFileUtils.readDidFromFile();
                if (StringUtils.isEmpty(imeiValue)) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    try {
                        imeiValue = tm.getDeviceId();
                    } catch (SecurityException e) {
                        // no phone-state permission: go on to the MAC and the generated id
                        imeiValue = "";
                    }
                    // Reached when the telephony id is empty, missing, or blocked by the
                    // SecurityException above.
                    if (StringUtils.isEmpty(imeiValue)) {
                        // getMacAddr may call MacAddressUtils outside its own try. An exception
                        // from it lands in this method's outer catch and yields "".
                        String mac = getMacAddr(context);
                        // no usable MAC either: fall back to a time-based id
                        if (StringUtils.isEmpty(mac) || TextUtils.equals(mac, "02:00:00:00:00:00")) {
                            // The generated id is "A" followed by the current millisecond count;
                            // for example, a clock of 1234567890123 ms gives "A1234567890123".
                            imeiValue = "A" + System.currentTimeMillis();
                            // Only a generated id is saved to the did file. A MAC or telephony
                            // result is cached in preferences alone.
                            DidFileUtils.saveDidToFile(imeiValue);
                        }else{
                            imeiValue = mac;
                        }
                    }
                }
            }
            // Runs for whichever source produced the value, including the cached one, which is
            // then rewritten unchanged. An exception earlier in the chain skips this write.
            setIMEI(context,imeiValue);
        } catch (Exception e){
            imeiValue ="";
        }

        return imeiValue;
    }


    /**
     * Always makes a new "A"+millis id and overwrites both the did file and the "imei" cache, so
     * the next getIMEI returns it from its first step. A null Context returns "" and changes
     * nothing. There is no try here, so exceptions from DidFileUtils reach the caller.
     */
    public static String renewImei(Context context) {
        String imeiValue ="";
        if (context == null) {
            return imeiValue;
        }
        imeiValue = "A" + System.currentTimeMillis();
        // Saved to the file before the preference. If the preference write is dropped, getIMEI
        // still recovers this id from the file as long as the "imei" cache is empty.
        DidFileUtils.saveDidToFile(imeiValue);
        setIMEI(context,imeiValue);
        return imeiValue;
    }
}
