/*
 * Serves each SuggestInfo to the flipper as a centre-cropped image loaded through
 * ImageLoaderWrapper, with placeholders set by the owning SuggestPager. Taps go to a single
 * PosterClickListener with the poster's mData.
 */
package com.lantavel.common.thememodule.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.lantavel.common.thememodule.data.SuggestInfo;
import com.lantavel.common.thememodule.network.ImageLoaderWrapper;

/**
 * One poster view a SuggestInfo; a tap reports the poster's package.
 */
public class SuggestPagerAdapter extends ArrayAdapter<SuggestInfo> {
    private PosterClickListener mListener = null;
    private Drawable mLoadingBk = null;
    private Drawable mLoadingIcon = null;
    private Drawable mLoadErrorIcon = null;

    public interface PosterClickListener {
        void onPosterClick(String pkgName);
    }

    /**
     * Resource 0 is passed because getView builds its own views.
     */
    SuggestPagerAdapter(Context context) {
        super(context, 0);
    }

    void setLoadingRes(Drawable bk, Drawable loading, Drawable error) {
        mLoadingBk = bk;
        mLoadingIcon = loading;
        mLoadErrorIcon = error;
    }

    void setPosterClickListener(PosterClickListener listener) {
        mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled ImageView is reused; anything else, including null, gets a fresh view.
        ImageView poster = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
        poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final SuggestInfo info = getItem(position);
        ImageLoaderWrapper.displayImage(info.mImgUrl, poster, mLoadingBk, mLoadingIcon, mLoadErrorIcon, null);
        // The click listener is replaced on every bind, so a recycled view reports the poster it
        // now shows. mListener is read at tap time, so a listener set later still applies.
        poster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPosterClick(info.mData);
                }
            }
        });
        return poster;
    }
}
