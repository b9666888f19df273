/*
 * Looks up resource ids by name and type in the host app's package, through one static application
 * context. initResourcesContext must run before any lookup, and destroy clears the context again.
 */
package com.belnonor.game.common.util;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package (the SDK ships no R class of its own).
 */
public class UtilResources {

    private static Context sContext;

    public static void initResourcesContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void destroy() {
        sContext = null;
    }

    private static int get(String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type; a lookup before init or
        // after destroy throws NullPointerException.
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }

    public static int getId(String name) {
        return get(name, "id");
    }

    public static int getLayoutId(String name) {
        return get(name, "layout");
    }

    public static int getStyleId(String name) {
        return get(name, "style");
    }

    public static int getDrawableId(String name) {
        return get(name, "drawable");
    }

    public static int getStringId(String name) {
        return get(name, "string");
    }
}
