/*
 * Builds each grid item in code: a fixed-height preview above a name. Placeholders come from
 * setLoadingRes. Each completed preview load adds its time to a running total, which
 * postImageFetchStats sends and then resets; clicks are routed through doSuggestAppAction with
 * this app as referrer.
 */
package com.lantavel.common.thememodule.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.common.inbuymodule.SuggestApkUtils;
import com.android.common.inbuymodule.UmengStatsUtils;
import com.lantavel.common.thememodule.data.ThemeInfo;
import com.lantavel.common.thememodule.network.ImageLoaderWrapper;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * A grid of themes, each its preview and name; a tap opens the theme, or its store page when it is
 * not installed.
 */
public class ThemeListView extends GridView implements AdapterView.OnItemClickListener {
    private static final int COLUMN_NUM = 3;
    private static final int PREVIEW_HEIGHT = 120;

    /**
     * Read when an item binds, so items already on screen keep the old placeholders until they are
     * bound again.
     */
    private Drawable mLoadingBk = null;
    private Drawable mLoadingIcon = null;
    private Drawable mLoadErrorIcon = null;
    /**
     * Summed load time in ms since the last post, and the number of loads behind it.
     */
    private long mFetchTime = 0;
    private int mFetchCount = 0;

    /**
     * getContext() works here because field initialisers run after the View constructor has stored
     * the context.
     */
    private ArrayAdapter<ThemeInfo> mAdapter = new ArrayAdapter<ThemeInfo>(getContext(), 0) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled items were built below by this adapter, so the image is child 0 and the
            // text child 1.
            LinearLayout item = (LinearLayout) convertView;
            if (item == null) {
                item = new LinearLayout(getContext());
                item.setOrientation(LinearLayout.VERTICAL);
                item.addView(new ImageView(getContext()), new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, PREVIEW_HEIGHT));
                item.addView(new TextView(getContext()));
            }
            ThemeInfo info = getItem(position);
            ((TextView) item.getChildAt(1)).setText(info.mName);
            // Uptime, so wall-clock changes do not skew the timing.
            final long start = SystemClock.uptimeMillis();
            ImageLoaderWrapper.displayImage(info.mImgUrl, (ImageView) item.getChildAt(0), mLoadingBk, mLoadingIcon,
                    mLoadErrorIcon, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Only completed loads count; failed ones add nothing. Example: loads
                            // of 30 and 50 ms give mFetchTime 80 and mFetchCount 2.
                            mFetchTime += SystemClock.uptimeMillis() - start;
                            mFetchCount++;
                        }
                    });
            return item;
        }
    };

    public ThemeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(COLUMN_NUM);
        setAdapter(mAdapter);
        setOnItemClickListener(this);
    }

    public void setLoadingRes(Drawable bk, Drawable loading, Drawable error) {
        mLoadingBk = bk;
        mLoadingIcon = loading;
        mLoadErrorIcon = error;
    }

    public void setThemeInfo(List<ThemeInfo> infos) {
        // clear then addAll replaces the whole list; ArrayAdapter notifies the grid on each change
        // by default.
        mAdapter.clear();
        mAdapter.addAll(infos);
    }

    public void clearThemeInfo() {
        mAdapter.clear();
    }

    /**
     * Posts the time spent fetching images since the last post, in ms; nothing when none was fetched.
     */
    public void postImageFetchStats() {
        if (mFetchCount > 0) {
            UmengStatsUtils.postImageFetchStatsEvent(getContext(), String.valueOf(mFetchTime));
            mFetchTime = 0;
            mFetchCount = 0;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ThemeInfo info = mAdapter.getItem(position);
        Context context = getContext();
        // launchIfInstalled is true, so an installed theme is launched and any other theme gets
        // its store page.
        SuggestApkUtils.doSuggestAppAction(context, info.mPkgName, context.getPackageName(), true);
        UmengStatsUtils.postThemeListClickEvent(context, info.mPkgName, info.mPkgName, info.mName, false);
    }
}
