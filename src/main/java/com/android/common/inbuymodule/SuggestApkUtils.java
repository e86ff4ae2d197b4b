/*
 * Answers for apps named by package: whether one is installed, launching its main activity, or
 * opening its store page with a referrer. doSuggestAppAction chooses between the last two, and
 * sKeyboardPkg holds the keyboard package that other classes read back.
 */
package com.android.common.inbuymodule;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class SuggestApkUtils {
    /**
     * Process-wide and null until setKeyboardPkg runs; while it is null,
     * ThemeManager.isKeyboardTheme returns false.
     */
    private static String sKeyboardPkg = null;

    public static void setKeyboardPkg(String pkg) {
        sKeyboardPkg = pkg;
    }

    public static String getKeyboardPkg() {
        return sKeyboardPkg;
    }

    public static boolean isApkInstalled(Context context, String pkg) {
        try {
            // Flag 0 asks for no extra detail; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchAppMainActivity(Context context, String pkg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        // Null when the package is missing or has no launcher activity, and then nothing starts.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the store page of pkg; the referrer says that source in fromPkg sent the user.
     */
    public static void goToInstallApk(Context context, String pkg, String fromPkg, String source) {
        // Encoding keeps the inner & inside one parameter: fromPkg "a" and source "rate" give the
        // encoded form of "utm_source=a&utm_medium=rate".
        String referrer = Uri.encode("utm_source=" + fromPkg + "&utm_medium=" + source);
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + pkg + "&referrer=" + referrer));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens pkg when launchIfInstalled is set and pkg is installed, else its store page.
     */
    public static void doSuggestAppAction(Context context, String pkg, String fromPkg, boolean launchIfInstalled) {
        if (launchIfInstalled && isApkInstalled(context, pkg)) {
            launchAppMainActivity(context, pkg);
        } else {
            goToInstallApk(context, pkg, fromPkg, "suggest");
        }
    }
}
