/*
 * Binder returned by onBind; it holds the service in a package-private field.
 */
package com.ralvinex.service;

import android.os.Binder;

/**
 * 服务binder
 */
public final class ServiceBinder extends Binder {
    final FloatWindowService service;

    public ServiceBinder(FloatWindowService floatWindowService) {
        super();
        service = floatWindowService;
    }
}
