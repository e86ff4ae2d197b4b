/* Stand-in for the ad SDK's icon fetch task: only its callback, which the app implements. */
package com.lantavel.yhadsmodule.ads;

public class AdsImgFetchTask {
    public interface OnGetFinishListener {
        void onFinish(IAdInfo ads);
    }
}
