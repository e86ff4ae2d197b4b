/*
 * Reads online configuration values through the Umeng analytics agent, and counts whole days since
 * first use, which is stored in private shared preferences.
 */
package com.android.common.inbuymodule;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.analytics.MobclickAgent;

public class UpdateVersion {
    private static final String PREFS_NAME = "update_version";
    private static final String FIRST_USE_KEY = "first_use_time";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static String getOnlineKeyValue(Context context, String key) {
        return MobclickAgent.getConfigParams(context, key);
    }

    /**
     * Whole days since the app was first used; the first call marks that day.
     */
    public static int getUserDays(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long firstUse = prefs.getLong(FIRST_USE_KEY, 0);
        // 0 means no mark yet, so the first call stores now and returns 0. Example: a mark 3 days
        // and 1 s old gives 3, because the division truncates.
        if (firstUse == 0) {
            firstUse = now;
            prefs.edit().putLong(FIRST_USE_KEY, now).apply();
        }
        return (int) ((now - firstUse) / DAY_MILLIS);
    }
}
