package com.ralvinex.utils;

import android.content.Context;

/**
 * 资源查找
 *
 * The SDK code does not reference R: every resource is looked up by type and name in the app's
 * own package. The three method names are the same lookup.
 */
public final class ResourceUtils {

    private static final String DEFAULT_TYPE = "id";

    /**
     * Returns the resource id of type/name in the app's package, or 0 when there is none. An empty
     * type means a view id ("id"): callers that pass "" use the result with findViewById or as a
     * fragment container.
     */
    public static int getResourceId(Context context, String type, String name) {
        String resType = (type == null || type.length() == 0) ? DEFAULT_TYPE : type;
        // A missing name gives 0, not an exception, so callers must check the result before using
        // it as an id.
        return context.getResources().getIdentifier(name, resType, context.getPackageName());
    }

    public static int getIdentifier(Context context, String type, String name) {
        // Same lookup as getResourceId.
        return getResourceId(context, type, name);
    }

    public static int getResId(Context context, String type, String name) {
        // Same lookup as getResourceId.
        return getResourceId(context, type, name);
    }
}
