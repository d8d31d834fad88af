/*
 * Stand-in for the Bramelio pay plugin's entry (com.bramelio.plugin.api.BramelioPlugin), which no
 * Maven registry serves; com.bramelio.plugin.core.a.b in src/main/java is a piece of the same SDK
 * and seals the order here. It takes the order and answers "cancelled/not paid" with a toast: no
 * money moves. Only a test's own call to setTestPaid(true) makes it answer paid.
 */
package com.bramelio.plugin.api;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.bramelio.plugin.core.a.b;

import java.nio.charset.Charset;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;

public class BramelioPlugin {

    private static BramelioPlugin instance;
    private static boolean testPaid;

    private Activity activity;
    private boolean checkEnvironment = true;
    /** The plugin's public key for sealing orders (X.509, Base64), made for this process. */
    private String publicKey;

    /** Tests only. */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    public static synchronized BramelioPlugin getInstance() {
        if (instance == null) {
            instance = new BramelioPlugin();
        }
        return instance;
    }

    public BramelioPlugin init(Activity activity) {
        this.activity = activity;
        checkEnvironment = true;
        return this;
    }

    /** Skips the check that the activity given to init is still on screen. */
    public void unCkeckEnvironment() {
        checkEnvironment = false;
    }

    /** tn: the order's transaction number from the pay server. */
    public void pay(String tn) {
        if (activity == null) {
            return;
        }
        String answer;
        if (checkEnvironment && activity.isFinishing()) {
            answer = "environment check failed";
        } else if (TextUtils.isEmpty(tn) || b.a(publicKey(), tn.getBytes(Charset.forName("UTF-8"))) == null) {
            answer = "invalid order";
        } else {
            answer = testPaid ? "paid" : "cancelled/not paid";
        }
        Toast.makeText(activity, "Bramelio: " + answer, Toast.LENGTH_SHORT).show();
    }

    private String publicKey() {
        if (publicKey == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                publicKey = Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e) {
                publicKey = "";
            }
        }
        return publicKey;
    }
}
