/*
 * A plain holder for one theme, filled by RemoteRawDecoder, reordered by ThemeListPolicy, and
 * shown and opened by ThemeListView.
 */
package com.lantavel.common.thememodule.data;

/**
 * One theme of the server's list: its package, name and preview image url.
 */
public class ThemeInfo {
    public String mPkgName = null;
    public String mName = null;
    public String mImgUrl = null;

    public ThemeInfo(String pkgName, String name, String imgUrl) {
        mPkgName = pkgName;
        mName = name;
        mImgUrl = imgUrl;
    }

    @Override
    public String toString() {
        return "name: " + mName + ", pkg: " + mPkgName + ", img: " + mImgUrl;
    }
}
