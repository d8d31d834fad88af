/*
 * Process-wide holder for the floating ball view, with the holder itself created lazily through
 * getInstance.
 */
package com.ralvinex.utils;

import com.draritia.event.util.FloatNoDisplayUtil;

/**
 * 全局悬浮球管理单例
 */
public final class FloatWindowManager {
    private static FloatWindowManager instance;
    private static FloatView floatView;

    private FloatWindowManager() {
    }

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    public synchronized void show(android.content.Context context) {

        // 排除不显示悬浮球的页面
        boolean contains = FloatNoDisplayUtil.getInstance().contains(context);
        // Pages listed by FloatNoDisplayUtil get no ball, and any existing ball is left as it is.
        if (contains) {
            return;
        }

        // Each show replaces the previous view, hiding it before a new one is created and shown.
        if (floatView != null) {
            floatView.hide();
            floatView = null;
        }
        floatView = new FloatView(context);
        floatView.show();
    }

    public synchronized void hide() {

        if (floatView != null) {
            floatView.hide();
        }
    }

}
