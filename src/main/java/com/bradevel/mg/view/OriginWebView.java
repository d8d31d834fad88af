package com.bradevel.mg.view;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/** The WebView the H5 game runs in, with the storage and media settings a game page needs. */
public class OriginWebView extends WebView {

    public OriginWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        // The game keeps local state in DOM and database storage, and its sound may start without
        // a tap.
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
    }
}
