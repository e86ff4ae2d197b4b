/*
 * Names the analytics events for button clicks and fetch results, and passes each to
 * UmengStatsUtils with one key and one value.
 */
package com.lantavel.common.thememodule.utils;

import android.content.Context;

import com.android.common.inbuymodule.UmengStatsUtils;

public class StatsUtils {
    public static final String BTN_CLICK_EVENT = "btn_click";
    public static final String BTN_NAME_KEY = "btn";
    public static final String FETCH_STATS_EVENT = "fetch_stats";

    public static void postBtnClickEvent(Context context, String btnName) {
        // The button's name is the value under the fixed key, e.g. btn=refresh.
        UmengStatsUtils.postStatsEvent(context, BTN_CLICK_EVENT, BTN_NAME_KEY, btnName);
    }

    /**
     * The fetch's name is the key, "success" or "fail" its value.
     */
    public static void postFetchStatsEvent(Context context, String fetchName, boolean success) {
        UmengStatsUtils.postStatsEvent(context, FETCH_STATS_EVENT, fetchName, success ? "success" : "fail");
    }
}
