/*
 * Builds the theme server's request urls on a base taken from a system property.
 */
package com.lantavel.common.thememodule.network;

public class RemoteRequestFactory {
    /**
     * The theme server's address is the "theme.server" system property, this machine by default.
     */
    private static String serverUrl() {
        return System.getProperty("theme.server", "http://localhost:8080");
    }

    public static String assembleGetThemeListUrl(String appId, int page, int count) {
        // Values are appended as given: appId "a", page 2, count 9 give base +
        // "/themes?appid=a&page=2&count=9".
        return serverUrl() + "/themes?appid=" + appId + "&page=" + page + "&count=" + count;
    }

    public static String assembleGetThemeAdsListUrl(String appId) {
        return serverUrl() + "/suggests?appid=" + appId;
    }
}
