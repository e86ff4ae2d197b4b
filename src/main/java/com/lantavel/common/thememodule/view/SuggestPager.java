/*
 * Keeps the indicator row in step with the flipper over a SuggestPagerAdapter. The row is rebuilt
 * on every change that can move the shown poster or the poster count: new or cleared data, new
 * drawables, and each setDisplayedChild, which the flipper also calls when it flips. Auto scroll
 * is the flipper's own flipping, started and stopped by the owner.
 */
package com.lantavel.common.thememodule.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AdapterViewFlipper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantavel.common.thememodule.data.SuggestInfo;

import java.util.List;

/**
 * The poster pager: a flipper over the posters, and under it a row of indicators with the shown
 * poster's selected.
 */
public class SuggestPager extends LinearLayout {
    private SuggestPagerAdapter mAdapter = null;
    private LinearLayout mIndicators = null;
    private AdapterViewFlipper mFlipper = null;
    private Drawable mIndicatorNormal = null;
    private Drawable mIndicatorSelected = null;

    public SuggestPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mAdapter = new SuggestPagerAdapter(context);
        mIndicators = new LinearLayout(context);
        mIndicators.setGravity(Gravity.CENTER);
        // Overriding setDisplayedChild catches both automatic flips and direct jumps, so the
        // selected dot follows the shown poster.
        mFlipper = new AdapterViewFlipper(context) {
            @Override
            public void setDisplayedChild(int whichChild) {
                super.setDisplayedChild(whichChild);
                updateIndicators();
            }
        };
        mFlipper.setAdapter(mAdapter);
        // Height 0 with weight 1 gives the flipper all the height the wrap-content indicators
        // leave.
        addView(mFlipper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mIndicators, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLoadingRes(Drawable bk, Drawable loading, Drawable error) {
        mAdapter.setLoadingRes(bk, loading, error);
    }

    public void setIndicatorDrawable(Drawable normal, Drawable selected) {
        mIndicatorNormal = normal;
        mIndicatorSelected = selected;
        updateIndicators();
    }

    public void setPosterClickListener(SuggestPagerAdapter.PosterClickListener listener) {
        mAdapter.setPosterClickListener(listener);
    }

    public void addSuggestInfo(List<SuggestInfo> infos) {
        mAdapter.addAll(infos);
        updateIndicators();
    }

    public void clearSuggestInfo() {
        mAdapter.clear();
        updateIndicators();
    }

    public void startAutoScroll() {
        mFlipper.startFlipping();
    }

    public void stopAutoScroll() {
        mFlipper.stopFlipping();
    }

    private void updateIndicators() {
        // Dots are rebuilt from scratch. With no posters the row stays empty, and null drawables
        // leave the dots blank.
        mIndicators.removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            ImageView indicator = new ImageView(getContext());
            // Example: 3 posters with index 1 shown give the dots normal, selected, normal.
            indicator.setImageDrawable(i == mFlipper.getDisplayedChild() ? mIndicatorSelected : mIndicatorNormal);
            indicator.setPadding(4, 4, 4, 4);
            mIndicators.addView(indicator);
        }
    }
}
