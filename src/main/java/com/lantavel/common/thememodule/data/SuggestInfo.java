/*
 * A plain holder for one poster, filled by RemoteRawDecoder and shown and reported by
 * SuggestPagerAdapter.
 */
package com.lantavel.common.thememodule.data;

/**
 * One poster: its image url and, in mData, the package it leads to.
 */
public class SuggestInfo {
    public String mImgUrl = null;
    public String mData = null;

    public SuggestInfo(String imgUrl, String data) {
        mImgUrl = imgUrl;
        mData = data;
    }

    @Override
    public String toString() {
        return "pkg: " + mData + ", img: " + mImgUrl;
    }
}
