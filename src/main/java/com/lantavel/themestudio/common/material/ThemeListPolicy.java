/*
 * Ordering and filtering rules applied to server lists before they are shown.
 */
package com.lantavel.themestudio.common.material;

import android.content.Context;

import com.android.common.inbuymodule.SuggestApkUtils;
import com.lantavel.common.thememodule.data.SuggestInfo;
import com.lantavel.common.thememodule.data.ThemeInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ThemeListPolicy {

    /**
     * Themes not installed on the device first, installed ones after; the sort is stable, so the
     * server's order otherwise stays.
     */
    public static void sort(final Context context, List<ThemeInfo> list) {
        Collections.sort(list, new Comparator<ThemeInfo>() {
            @Override
            public int compare(ThemeInfo lhs, ThemeInfo rhs) {
                // Boolean.compare puts false before true, so not-installed themes come first; e.g.
                // [A installed, B, C installed] becomes [B, A, C].
                return Boolean.compare(SuggestApkUtils.isApkInstalled(context, lhs.mPkgName),
                        SuggestApkUtils.isApkInstalled(context, rhs.mPkgName));
            }
        });
    }

    public static void excludeSuggestPkg(Context context, List<SuggestInfo> list, String pkgName) {
        Iterator<SuggestInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            // Removes every entry matching pkgName through the iterator, which keeps the loop
            // valid while the list shrinks; the context is not used.
            if (iterator.next().mData.equals(pkgName)) {
                iterator.remove();
            }
        }
    }
}
