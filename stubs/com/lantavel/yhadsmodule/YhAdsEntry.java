/*
 * Stand-in for the ad SDK's entry point, with no network: its one ad promotes the default package,
 * the ad icon is that package's icon when it is installed, and a click opens its store page.
 */
package com.lantavel.yhadsmodule;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.lantavel.yhadsmodule.ads.AdsImgFetchTask;
import com.lantavel.yhadsmodule.ads.IAdInfo;

public class YhAdsEntry {
    private Context mContext = null;
    private String mDefaultPkg = null;

    public void setPosition(String position) {
    }

    public void initYhAds(Context context, int width, int height, String key) {
        mContext = context;
    }

    public void setDefaultPkg(String pkg) {
        mDefaultPkg = pkg;
    }

    public void setAdsIconPath(String path) {
    }

    public void setFetchAdsIconCb(AdsImgFetchTask.OnGetFinishListener cb) {
        final String pkg = mDefaultPkg;
        cb.onFinish(new IAdInfo() {
            @Override
            public String getPkgName() {
                return pkg;
            }
        });
    }

    public Drawable getAdsIcon(IAdInfo ads) {
        try {
            return mContext.getPackageManager().getApplicationIcon(ads.getPkgName());
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void onClickAds() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mDefaultPkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
