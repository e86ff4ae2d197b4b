package com.lantavel.common.thememodule.utils;

import android.content.Context;

public class CacheUtils {

    public static String resovleCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }
}
