/*
 * A process-wide holder of a version flag and of the rule that tells keyboard themes from other
 * packages.
 */
package com.lantavel.common.thememodule.data;

import android.content.Context;

import com.android.common.inbuymodule.SuggestApkUtils;

public class ThemeManager {
    private static ThemeManager sInstance = null;

    private boolean mNewVersion = false;

    public static synchronized ThemeManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ThemeManager();
        }
        return sInstance;
    }

    public void configVersion(boolean newVersion) {
        mNewVersion = newVersion;
    }

    /**
     * A keyboard theme is a package under the suggested keyboard's: "<keyboard pkg>.<more>".
     */
    public boolean isKeyboardTheme(String pkg) {
        String keyboardPkg = SuggestApkUtils.getKeyboardPkg();
        // The added dot matters: with keyboard "k", "k.theme" matches, but "k" itself and
        // "kx.theme" do not.
        return keyboardPkg != null && pkg != null && pkg.startsWith(keyboardPkg + ".");
    }
}
