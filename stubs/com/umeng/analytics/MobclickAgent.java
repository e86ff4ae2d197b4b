/*
 * Stand-in for the Umeng analytics SDK (MobclickAgent), which no served release matches: events and
 * session calls go to Logcat; online parameters come from a store on the device, empty until
 * something puts a value there. No server.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    /** SharedPreferences file holding the online parameters. */
    public static final String ONLINE_CONFIG_PREFS = "umeng_online_config";

    public static void onError(Context context) {
        Log.d(TAG, "onError");
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getSimpleName());
    }

    /**
     * This stub only logs here, unlike Umeng's, which fetches the online parameters from its
     * server.
     */
    public static void updateOnlineConfig(Context context) {
        Log.d(TAG, "updateOnlineConfig");
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i(TAG, "onEvent " + eventId + " " + map);
    }

    public static String getConfigParams(Context context, String key) {
        return context.getSharedPreferences(ONLINE_CONFIG_PREFS, Context.MODE_PRIVATE).getString(key, "");
    }
}
