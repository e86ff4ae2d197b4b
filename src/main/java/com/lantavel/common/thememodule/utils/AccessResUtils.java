/*
 * Looks up a resource id by name and wraps it as a drawable url, so images packaged with an app go
 * through the same image loader as remote ones.
 */
package com.lantavel.common.thememodule.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class AccessResUtils {

    /**
     * The resource's id in pkg, 0 when it has none.
     */
    public static int getResId(Context context, String name, String type, String pkg) {
        return context.getResources().getIdentifier(name, type, pkg);
    }

    /**
     * An image url for the resource that ImageLoaderWrapper displays.
     */
    public static String assembleInstalledResUrl(Context context, String name, String type, String pkg) {
        return ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(getResId(context, name, type, pkg)));
    }
}
