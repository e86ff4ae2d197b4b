/*
 * Reads the theme id from the running app's own manifest meta-data.
 */
package com.lantavel.common.thememodule.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppUtils {
    private static final String THEME_ID_KEY = "theme_id";

    /**
     * The theme id that the app ships as "theme_id" meta-data in its manifest, null without one.
     */
    public static String getThemeId(Context context) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // The bundle is null when the manifest has no meta-data. A value may be a number or a
            // string, and toString turns either into text.
            Object id = meta == null ? null : meta.get(THEME_ID_KEY);
            return id == null ? null : id.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
