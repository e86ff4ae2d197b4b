/*
 * Gives the absolute path of the app's private cache directory.
 */
package com.lantavel.common.thememodule.utils;

import android.content.Context;

public class CacheUtils {

    public static String resolveCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }
}
