/*
 * Forwards app statistics to the Umeng MobclickAgent library through static helpers: error
 * capture, pause/resume tracking, online-config refresh, and named custom events. Each event
 * helper builds a fresh HashMap of string attributes. Most helpers append a "newusedays" entry
 * through addUseDay, then call MobclickAgent.onEvent with the event id. The class keeps no state
 * between calls.
 */
package com.android.common.inbuymodule;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UmengStatsUtils{

    public static final String IMAGE_FETCH_STATS_EVENT = "image_fetch_stats";
    public static final String IMAGE_FETCH_STATS_KEY = "fetch_time";
    public static final String THEME_SLIDER_CLICK_EVENT = "theme_slider_menu_click";
    public static final String THEME_SLIDER_KEY = "name";

    public static void setErrorHandler(Context context) {
        MobclickAgent.onError(context);
    }

    public static void pauseStats(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void resumeStats(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void updateOnlineConfig(Context context) {
        MobclickAgent.updateOnlineConfig(context);
    }

    /**
     * Always appends the use-day attribute by passing true to the full overload.
     */
    public static void postStatsEvent(Context context, String button, String keyName, String value) {
    	postStatsEvent(context,button,keyName,value,true);
    }
    
    /**
     * The map starts with one attribute; if keyName is itself "newusedays" and ifAddUseDay is
     * true, addUseDay's put replaces the caller's value. For example, ("btn", "k", "v", true)
     * sends event "btn" with {k=v, newusedays=N}.
     */
    public static void postStatsEvent(Context context, String button, String keyName, String value,boolean ifAddUseDay) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(keyName, value);
        if(ifAddUseDay)
        	addUseDay(context, map);
        MobclickAgent.onEvent(context, button, map);
    }

    public static void postImageFetchStatsEvent(Context context, String value) {
        postStatsEvent(context, IMAGE_FETCH_STATS_EVENT, IMAGE_FETCH_STATS_KEY, value);
    }

    /**
     * These are the only two values that postThemeListClickEvent stores under the "type" key.
     */
    private static final String THEME_TYPE_INTERNAL = "internal";
    private static final String THEME_TYPE_EXTERNAL = "external";
    public static final String THEME_LIST_CLICK_EVENT = "theme_list_click";
    public static final String THEME_LIST_NAME_KEY = "name";
    public static final String THEME_LIST_PKG_KEY = "pkg";
    public static final String THEME_LIST_DST_PKG_KEY = "dst_pkg";
    public static final String THEME_LIST_TYPE_KEY = "type";

    public static final String THEME_POSTER_CLICK_EVENT = "theme_poster_click";
    public static final String THEME_POSTER_PKG_KEY = "pkg";
    public static final String THEME_POSTER_DST_PKG_KEY = "dst_pkg";

    /**
     * Sends five attributes: pkg, dst_pkg, name, type (internal or external according to
     * isInternal), and newusedays.
     */
    public static void postThemeListClickEvent(Context context, String pkg, String dstPkg, String name, boolean isInternal) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(THEME_LIST_PKG_KEY, pkg);
        map.put(THEME_LIST_DST_PKG_KEY, dstPkg);
        map.put(THEME_LIST_NAME_KEY, name);
        if (isInternal) {
            map.put(THEME_LIST_TYPE_KEY, THEME_TYPE_INTERNAL);
        } else {
            map.put(THEME_LIST_TYPE_KEY, THEME_TYPE_EXTERNAL);
        }
        addUseDay(context, map);
        MobclickAgent.onEvent(context, THEME_LIST_CLICK_EVENT, map);
    }


    /**
     * The list and poster events use the same "pkg" and "dst_pkg" key strings but separate event
     * ids.
     */
    public static void postThemePosterClickEvent(Context context, String pkg, String dstPkg) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(THEME_POSTER_PKG_KEY, pkg);
        map.put(THEME_POSTER_DST_PKG_KEY, dstPkg);
        addUseDay(context, map);
        MobclickAgent.onEvent(context, THEME_POSTER_CLICK_EVENT, map);
    }


    public static final String YAHOO_SEARCH_EVENT = "yahoo_search";
    public static final String COUNTRY_KEY = "country";


    /**
     * A null map is ignored. The day count is turned into text by string concatenation, because
     * the event attributes are all strings.
     */
    public static void addUseDay(Context context,HashMap<String,String> map){
    	if(map != null){
    		map.put("newusedays", ""+UpdateVersion.getUserDays(context));
    	}
    }
}
