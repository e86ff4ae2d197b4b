/*
 * Runs a screen that shows a paged theme list fetched as JSON, a poster pager of suggested apps,
 * comment, like and rate buttons, and a gift menu item backed by ads. onCreate sets the default
 * suggested package, then initData builds the lists and the handler, initView wires the views and
 * schedules ad loading, and initOnlineConfig picks the suggested package and app id and fires the
 * first theme and suggest requests. Replies come back through the RemoteInteractor listener
 * callbacks and are matched by URL against mGetThemeListUrl and mGetSuggestListUrl. switchUI moves
 * the screen between loading, data and no-data states. onStop cancels requests and detaches the
 * listener; onRestart reattaches it and refetches whatever is still missing.
 */
package com.lantavel.themestudio.common.material;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.common.inbuymodule.SuggestApkUtils;
import com.android.common.inbuymodule.UmengStatsUtils;
import com.android.common.inbuymodule.UpdateVersion;
import com.android.volley.VolleyError;
import com.lantavel.common.thememodule.data.SuggestInfo;
import com.lantavel.common.thememodule.data.ThemeInfo;
import com.lantavel.common.thememodule.data.ThemeManager;
import com.lantavel.common.thememodule.network.ImageLoaderWrapper;
import com.lantavel.common.thememodule.network.RemoteInteractor;
import com.lantavel.common.thememodule.network.RemoteRawDecoder;
import com.lantavel.common.thememodule.network.RemoteRequestFactory;
import com.lantavel.common.thememodule.utils.AccessResUtils;
import com.lantavel.common.thememodule.utils.AppUtils;
import com.lantavel.common.thememodule.utils.CacheUtils;
import com.lantavel.common.thememodule.utils.StatsUtils;
import com.lantavel.common.thememodule.view.SuggestPager;
import com.lantavel.common.thememodule.view.SuggestPagerAdapter;
import com.lantavel.common.thememodule.view.ThemeListView;
import com.lantavel.themestudio.common.R;
import com.lantavel.themestudio.common.Utils;
import com.lantavel.yhadsmodule.YhAdsEntry;
import com.lantavel.yhadsmodule.ads.AdsImgFetchTask;
import com.lantavel.yhadsmodule.ads.IAdInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

public class ThemeActivity extends Activity implements RemoteInteractor.RemoteResponseListener, View.OnClickListener,
                                                       AdsImgFetchTask.OnGetFinishListener, SuggestPagerAdapter.PosterClickListener {
    private static final String TAG = ThemeActivity.class.getSimpleName();

    /**
     * Each prefix is joined with the last segment of this app's package name to form an online
     * config key; package "a.b.foo" gives "theme-id-foo" and "theme-suggest-apk-foo".
     */
    private static final String ONLINE_THEME_ID_PREFIX = "theme-id-";
    private static final String ONLINE_SUGGEST_PKG_PREFIX = "theme-suggest-apk-";

    /**
     * Modes understood by switchUI; any other value falls through to the with-data layout.
     */
    private static final int UI_WITH_DATA = 0;
    private static final int UI_LOADING = 1;
    private static final int UI_NO_DATA = 2;
    /**
     * How many extra suggest requests may follow failures; the counter is reset only in onRestart.
     */
    private static final int SUGGEST_RETRY_COUNT = 3;

    private static final int MSG_LOAD_ADS = 100;
    private static final int MSG_UPDATE_ONLINE_CONFIG = 101;
    private static final long DELAY_LOAD_ADS = 500;
    private static final long DELAY_UPDATE_ONLINE_CONFIG = 300;

    private String mStrFetchThemeError;
    /**
     * Scratch buffer for the debug dumps, emptied at the start of each dump.
     */
    private StringBuffer mBuffer = null;
    private String mPkgName = null;
    private String mSuggestPkg = null;
    private String mGetThemeListUrl = null;
    private String mGetSuggestListUrl = null;
    private Drawable mLoadingIcon = null;
    private Drawable mLoadErrorIcon = null;
    private Drawable mLoadingBk = null;

    private String mAppId = null;
    private int mPageItemNum = 9;
    /**
     * Page last requested, 0 before any fetch; nextPage increments it before building the URL, so
     * the first request asks for page 1.
     */
    private int mCurrentPage = 0;
    private int mCommentNum = 0;
    private int mLikeNum = 0;
    private float mRateNum = 0;
    private int mSuggestRetryCount = 0;

    /**
     * Poster built from this app's own drawable and inserted first in mSuggestInfoList; its mData
     * holds the current suggested package, which the poster button acts on.
     */
    private SuggestInfo mLocalPosterInfo = null;
    /**
     * Decode target for suggest responses, cleared after each response so the next one starts
     * empty.
     */
    private ArrayList<SuggestInfo> mSuggestBuffer = null;
    private ArrayList<SuggestInfo> mSuggestInfoList = null;
    private ArrayList<ThemeInfo> mThemeInfoList = null;

    private YhAdsEntry mAdsEntry = null;
    private Menu mMenu = null;

    private Handler mUIHandler = null;

    private TextView mBtnComment = null;
    private TextView mBtnLike = null;
    private TextView mBtnRate = null;
    private Button mBtnPosterAction = null;
    private View mIvRefresh = null;
    private SuggestPager mSuggestPoster = null;
    private ThemeListView mThemeListView = null;
    private View mNoDataView = null;
    private RateDialog mRateDlg = null;

    private ObjectAnimator mAnimRefresh = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_theme);

        // 统计错误日志
        MobclickAgent.onError(this);

        // 初始化默认推荐APK
        mSuggestPkg = Utils.DEFAULT_KEYBOARD_PKG;
        SuggestApkUtils.setKeyboardPkg(mSuggestPkg);

        // The three init calls below must keep their order: initView needs the drawables and lists
        // from initData, and initOnlineConfig calls switchUI, which needs the views and animator
        // from initView.
        ThemeManager.getInstance(this).configVersion(false);

        // 初始化数据
        initData();

        // 初始化视图
        initView();

        // 同步数据
        initOnlineConfig();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 添加ActionBar items.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_material_theme, menu);
        mMenu = menu;
        // The menu is kept so onFinish can set the gift icon later; if the ad icon arrives before
        // the menu exists, the icon is not set.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean ret = false;
        // Only the gift item is handled; mAdsEntry stays null until MSG_LOAD_ADS runs, about 500
        // ms after initView, so an earlier tap returns false.
        if (R.id.menu_gift == item.getItemId() && mAdsEntry != null) {
            // 礼物广告
            mAdsEntry.onClickAds();
            ret = true;
        }
        return ret;
    }

    private void initData() {
        mPkgName = getPackageName();

        Resources res = getResources();
        mLoadingIcon = res.getDrawable(R.drawable.ic_loading);
        mLoadErrorIcon = res.getDrawable(R.drawable.ic_load_error);
        mLoadingBk = res.getDrawable(R.drawable.material_image_loading_bk);

        mPageItemNum = res.getInteger(R.integer.theme_page_item_num);
        mCommentNum = res.getInteger(R.integer.theme_default_comment);
        mLikeNum = res.getInteger(R.integer.theme_default_like);
        // The default rate is stored as a dimen resource, so it is read raw through TypedValue to
        // get its float value.
        TypedValue tv = new TypedValue();
        res.getValue(R.dimen.theme_default_rate, tv, true);
        mRateNum = tv.getFloat();

        ImageLoaderWrapper.init(0, this, null, null, null);
        // Registers for network replies; removed in onStop and added again in onRestart.
        RemoteInteractor.getInstance(this).addListener(this);
        mStrFetchThemeError = res.getString(R.string.fetch_theme_error);


        mSuggestRetryCount = 0;
        mCurrentPage = 0;
        mThemeInfoList = new ArrayList<ThemeInfo>();
        mSuggestBuffer = new ArrayList<SuggestInfo>();
        mSuggestInfoList = new ArrayList<SuggestInfo>();

        mLocalPosterInfo = new SuggestInfo(null, mSuggestPkg);
        // The image URL points to this app's "poster_img" drawable, or "preview_img" when that is
        // missing, so the pager has one local page before any network reply.
        mLocalPosterInfo.mImgUrl = AccessResUtils.assembleInstalledResUrl(this, resolvePosterRes(),
                                                                          "drawable", mPkgName);
        mSuggestInfoList.add(mLocalPosterInfo);
        mBuffer = new StringBuffer();

        initHandler();
    }

    private void initHandler() {
        // Handler on the main looper, so the delayed init work runs on the UI thread; unknown
        // messages report unhandled.
        mUIHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                boolean handled = true;

                switch (msg.what) {
                case MSG_LOAD_ADS:
                    initAds();
                    break;

                case MSG_UPDATE_ONLINE_CONFIG:
                    initOnlineConfig();
                    break;

                default:
                    handled = false;
                    break;
                }

                return handled;
            }

        });
    }

    private void initView() {
        mBtnComment = (TextView) findViewById(R.id.btn_comment);
        mBtnLike = (TextView) findViewById(R.id.btn_like);
        mBtnRate = (TextView) findViewById(R.id.btn_rate);
        mBtnPosterAction = (Button) findViewById(R.id.btn_poster_action);
        mIvRefresh = findViewById(R.id.title_bar_refresh);
        mNoDataView = findViewById(R.id.iv_no_data);

        mSuggestPoster = (SuggestPager) findViewById(R.id.suggest_pager);
        mThemeListView = (ThemeListView) findViewById(R.id.theme_list);

        mThemeListView.setLoadingRes(mLoadingBk, mLoadingIcon, mLoadErrorIcon);
        mSuggestPoster.setLoadingRes(mLoadingBk, mLoadingIcon, mLoadErrorIcon);

        // Spins the refresh icon once per second with no end; switchUI starts it for loading and
        // cancels it otherwise.
        mAnimRefresh = ObjectAnimator.ofFloat(mIvRefresh, "rotation", 0.0f, 360f);
        mAnimRefresh.setDuration(1000);
        mAnimRefresh.setRepeatCount(ObjectAnimator.INFINITE);
        mAnimRefresh.setRepeatMode(ObjectAnimator.RESTART);

        // Formatted with the default locale; the rate keeps one decimal, so 4.5 shows as "4.5".
        mBtnComment.setText(String.format("%d", mCommentNum));
        mBtnLike.setText(String.format("%d", mLikeNum));
        mBtnRate.setText(String.format("%.1f", mRateNum));

        mBtnComment.setOnClickListener(this);
        mBtnLike.setOnClickListener(this);
        mBtnRate.setOnClickListener(this);
        mBtnPosterAction.setOnClickListener(this);
        mIvRefresh.setOnClickListener(this);

        mRateDlg = new RateDialog(this, R.style.EvaluateDlgStyle);

        mSuggestPoster.setIndicatorDrawable(
                getResources().getDrawable(R.drawable.suggest_poster_indicator_normal),
                getResources().getDrawable(R.drawable.suggest_poster_indicator_selected));
        mSuggestPoster.setPosterClickListener(this);
        // The pager starts with the list holding only the local poster; remote suggestions are
        // appended later.
        mSuggestPoster.addSuggestInfo(mSuggestInfoList);

        // Ad setup is deferred by DELAY_LOAD_ADS, after the first layout.
        mUIHandler.sendEmptyMessageDelayed(MSG_LOAD_ADS, DELAY_LOAD_ADS);
    }

    private void initAds() {
        mAdsEntry = new YhAdsEntry();
        mAdsEntry.setPosition("setting");
        mAdsEntry.initYhAds(this, 632, 820, "");
        mAdsEntry.setDefaultPkg(mSuggestPkg);
        mAdsEntry.setAdsIconPath(CacheUtils.resolveCachePath(this));
        // This activity's onFinish receives each fetched ad and sets the gift icon from it.
        mAdsEntry.setFetchAdsIconCb(this);
    }

    private void initOnlineConfig() {
        MobclickAgent.updateOnlineConfig(this);

        String pattern = null;
        // The key suffix is the text after the last dot, e.g. "x.y.theme" gives "theme"; with no
        // dot, pattern stays null and the keys become "theme-id-null" and
        // "theme-suggest-apk-null".
        if (mPkgName != null) {
            int index = mPkgName.lastIndexOf(".");
            if (index > -1 && index < mPkgName.length()) {
                pattern = mPkgName.substring(index + 1, mPkgName.length());
            }
        }
        String onlineThemeKey = ONLINE_THEME_ID_PREFIX + pattern;
        String onlineSuggestPkgKey = ONLINE_SUGGEST_PKG_PREFIX + pattern;

        String onlineSuggestPkg = UpdateVersion.getOnlineKeyValue(this, onlineSuggestPkgKey);
        // An online suggested package replaces the default everywhere: the field, the local
        // poster's mData and SuggestApkUtils.
        if (onlineSuggestPkg != null && !TextUtils.isEmpty(onlineSuggestPkg)) {
            mSuggestPkg = onlineSuggestPkg;
            mLocalPosterInfo.mData = mSuggestPkg;
            SuggestApkUtils.setKeyboardPkg(mSuggestPkg);
        }

        String appIdStr = UpdateVersion.getOnlineKeyValue(this, onlineThemeKey);
        // An online app id wins; otherwise AppUtils supplies one, and if it ends up null
        // onRefreshClick only logs and fetches nothing.
        if (appIdStr != null && !TextUtils.isEmpty(appIdStr)) {
            mAppId = appIdStr;
        } else {
            mAppId = AppUtils.getThemeId(this);
        }
        Log.d(TAG, "appid is: " + mAppId);

        // The suggest URL must be set before postFetchSuggestData, and onRefreshClick advances the
        // page, so the first call requests page 1.
        mGetSuggestListUrl = RemoteRequestFactory.assembleGetThemeAdsListUrl(mAppId);
        onRefreshClick();
        postFetchSuggestData();
    }

    @Override
    public void onFinish(IAdInfo ads) {
        // The icon is set only when the menu exists, holds the gift item and the ad yields a
        // non-null drawable.
        if (mMenu != null) {
            MenuItem menu = mMenu.findItem(R.id.menu_gift);
            if (menu != null) {
                Drawable icon = mAdsEntry.getAdsIcon(ads);
                if (icon != null) {
                    menu.setIcon(icon);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The rate dialog is closed when the screen leaves the foreground.
        if (mRateDlg.isShowing()) {
            mRateDlg.dismiss();
        }
        mSuggestPoster.stopAutoScroll();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Size above 1 means remote suggestions were added after the local poster, so there is
        // more than one page to scroll through.
        if (mSuggestInfoList.size() > 1) {
            mSuggestPoster.startAutoScroll();
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending requests are cancelled and the listener detached so no reply is handled while
        // stopped; image-fetch stats are posted at the same time.
        RemoteInteractor.getInstance(this).cancelRequest(mGetSuggestListUrl);
        RemoteInteractor.getInstance(this).cancelRequest(mGetThemeListUrl);
        RemoteInteractor.getInstance(this).removeListener(this);
        ImageLoaderWrapper.pauseImageLoader();

        mThemeListView.postImageFetchStats();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Retries start fresh; a suggest list holding only the local poster or an empty theme list
        // is fetched again, the theme list at the current page's URL.
        mSuggestRetryCount = 0;
        if (mSuggestInfoList.size() <= 1) {
            postFetchSuggestData();
        }
        if (mThemeInfoList.isEmpty()) {
            postFetchThemeData();
        }
        RemoteInteractor.getInstance(this).addListener(this);
        ImageLoaderWrapper.resumeImageLoader();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared network and image loaders and empties every list and view that holds
        // data.
        RemoteInteractor.getInstance(this).release();
        ImageLoaderWrapper.release();
        mSuggestBuffer.clear();
        mSuggestInfoList.clear();
        mThemeInfoList.clear();
        mSuggestPoster.clearSuggestInfo();
        mThemeListView.clearThemeInfo();
    }

    private String resolvePosterRes() {
        // getResId returns a positive id only when the drawable exists in this package.
        int id = AccessResUtils.getResId(ThemeActivity.this, "poster_img", "drawable", mPkgName);
        String strRes = "";
        if (id > 0) {
            strRes = "poster_img";
        } else {
            strRes = "preview_img";
        }
        return strRes;
    }

    @Override
    public void onClick(View v) {
        // Comment, like and rate all open the same rating dialog.
        if (v.equals(mIvRefresh)) {
            onRefreshClick();
        } else if (v.equals(mBtnComment) || v.equals(mBtnLike) || v.equals(mBtnRate)) {
            onRateClick();
        } else if (v.equals(mBtnPosterAction)) {
            onPosterActionClick();
        }
    }

    @Override
    public void onPosterClick(String pkgName) {
        // For a keyboard theme: if the suggested app and the theme are both installed, the
        // suggested app is launched; if only the suggested app is installed, the theme is offered
        // for install; otherwise the suggested app is offered for install. dstPkg records the
        // package acted on for the click stats.
        if (ThemeManager.getInstance(this).isKeyboardTheme(pkgName)) {
            String dstPkg = pkgName;
            if (mSuggestPkg != null && SuggestApkUtils.isApkInstalled(this, mSuggestPkg)) {
                if (SuggestApkUtils.isApkInstalled(this, pkgName)) {
                    // 打开
                    SuggestApkUtils.launchAppMainActivity(this, mSuggestPkg);
                    dstPkg = mSuggestPkg;
                } else {
                    // 安装
                    SuggestApkUtils.goToInstallApk(this, pkgName, mPkgName, "suggestposter");
                }
            } else {
                // 安装主apk
                SuggestApkUtils.goToInstallApk(this, mSuggestPkg, mPkgName, "suggestposter");
                dstPkg = mSuggestPkg;
            }
            // 统计点击
            UmengStatsUtils.postThemePosterClickEvent(this, pkgName, dstPkg);
        } else {
            SuggestApkUtils.doSuggestAppAction(this, pkgName, mPkgName, true);
        }
    }

    private void onPosterActionClick() {
        if (mLocalPosterInfo != null) {
            // Acts on the current suggested package, which an online config value may have
            // replaced.
            SuggestApkUtils.doSuggestAppAction(this, mLocalPosterInfo.mData, mPkgName, true);
        }
    }

    private void onRefreshClick() {
        if (mAppId == null) {
            Log.d(TAG, "app id is null, can't fetch data !!");
        } else {
            switchUI(UI_LOADING);
            // The cancel must come before nextPage, because nextPage replaces mGetThemeListUrl and
            // the old URL could no longer be cancelled; a refresh while on page 2 then requests
            // page 3.
            RemoteInteractor.getInstance(this).cancelRequest(mGetThemeListUrl);
            nextPage();
            RemoteInteractor.getInstance(this).postGetJsonObjectRequest(mGetThemeListUrl, true, true);

            StatsUtils.postBtnClickEvent(this, "refresh");
        }
    }

    private void onRateClick() {
        // 跳出评分界面
        mRateDlg.show();
    }

    private void nextPage() {
        mCurrentPage++;
        // The URL encodes app id, page and page size, e.g. page 3 with mPageItemNum 9.
        mGetThemeListUrl =
                RemoteRequestFactory.assembleGetThemeListUrl(mAppId, mCurrentPage, mPageItemNum);
    }

    private void postFetchSuggestData() {
        // Drops any pending request for the same URL before posting it again.
        RemoteInteractor.getInstance(this).cancelRequest(mGetSuggestListUrl);
        RemoteInteractor.getInstance(this).postGetJsonObjectRequest(mGetSuggestListUrl, true, true);
    }

    private void postFetchThemeData() {
        RemoteInteractor.getInstance(this).cancelRequest(mGetThemeListUrl);
        RemoteInteractor.getInstance(this).postGetJsonObjectRequest(mGetThemeListUrl, true, true);
    }

    @Override
    public void onResponse(String url, Object response) {
        // Replies are matched by URL, so a reply for an earlier page's URL no longer equals
        // mGetThemeListUrl and is ignored. A failed cast leaves jsonObject null, which is still
        // passed on, and the fetch is still counted as a success.
        if (TextUtils.equals(mGetThemeListUrl, url)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = (JSONObject) response;
            } catch (Exception e) {
                e.printStackTrace();
            }
            onGetThemeDataResponse(jsonObject);

            StatsUtils.postFetchStatsEvent(this, "fetch_theme_list", true);
        } else if (mGetSuggestListUrl.equals(url)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = (JSONObject) response;
            } catch (Exception e) {
                e.printStackTrace();
            }
            onGetSuggestDataResponse(jsonObject);
        }
    }

    /**
     * Cache replies are ignored; only network replies change the screen.
     */
    @Override
    public void onCacheResponse(String url, Object response) {
    }

    @Override
    public void onErrorResponse(String url, VolleyError error) {
        // Builds a log line and a toast text in three cases: no error object, no network response,
        // or a status code, e.g. a 404 appends "error code: 404".
        String statusError = mStrFetchThemeError;
        String logError = "get request url: " + url + " error: ";
        if (error == null) {
            logError +=  " unkown";
            statusError +=  " unkown";
        } else if (error.networkResponse == null) {
            logError +=  error.getClass().getSimpleName() + " status code null";
            statusError +=  error.getClass().getSimpleName()+ " error code unkown";
        } else {
            logError +=  error.getClass().getSimpleName() + " status code: "
                    + error.networkResponse.statusCode;
            statusError +=  error.getClass().getSimpleName() + " error code: "
                    + error.networkResponse.statusCode;
        }

        Log.d(TAG, logError);

        // Only theme list failures show a toast and change the screen; UI_NO_DATA keeps any list
        // loaded earlier visible.
        if (TextUtils.equals(mGetThemeListUrl, url)) {
            showTip(statusError);

            // Step back so the next refresh asks for the failed page again.
            if (mCurrentPage > 0) {
                mCurrentPage--;
            }
            switchUI(UI_NO_DATA);

            StatsUtils.postFetchStatsEvent(this, "fetch_theme_list", false);
        } else if (mGetSuggestListUrl.equals(url)) {
            // Suggest failures are retried at most SUGGEST_RETRY_COUNT times, so after three
            // failed retries nothing more is tried until onRestart resets the counter.
            if (mSuggestRetryCount < SUGGEST_RETRY_COUNT) {
                mSuggestRetryCount++;
                Log.d(TAG, "retry No." + mSuggestRetryCount + " to fetch suggest info !!");
                postFetchSuggestData();
            }
        }
    }

    private void onGetThemeDataResponse(JSONObject response) {
        // The list always holds only the newest page, since it is cleared before decoding.
        mThemeInfoList.clear();
        RemoteRawDecoder.decodeThemeListRaw(mThemeInfoList, response);

        if (mThemeInfoList.isEmpty()) {
            // An empty page other than page 1 means the pages ran out, so paging wraps: page 4
            // empty sets the page to 0, nextPage makes it 1, and page 1 is requested while the
            // loading state stays on. An empty page 1 means there is no data, which stops the wrap
            // from looping.
            if (1 != mCurrentPage) {
                Log.i(TAG, "fetch theme page is empty, current page=" + mCurrentPage
                        + ", may be is not data, set page to 0, and re-fetch");
                mCurrentPage = 0;
                nextPage();
                RemoteInteractor.getInstance(this).postGetJsonObjectRequest(mGetThemeListUrl, true,
                        true);
            } else {
                switchUI(UI_NO_DATA);
            }
        } else {
            Log.i(TAG, "fetch done, current page=" + mCurrentPage);
            // ThemeListPolicy sorts the themes before they reach the view.
            ThemeListPolicy.sort(this, mThemeInfoList);
            showThemeInfoResult();
            mThemeListView.setThemeInfo(mThemeInfoList);
            switchUI(UI_WITH_DATA);
        }
    }

    private void onGetSuggestDataResponse(JSONObject response) {
        RemoteRawDecoder.decodeSuggestListRaw(mSuggestBuffer, response);
        // This app's own package is removed so it never advertises itself; what remains is
        // appended to both the list and the pager.
        ThemeListPolicy.excludeSuggestPkg(this, mSuggestBuffer, mPkgName);
        if (!mSuggestBuffer.isEmpty()) {
            mSuggestInfoList.addAll(mSuggestBuffer);
            mSuggestPoster.addSuggestInfo(mSuggestBuffer);
        } else {
            Log.i(TAG, "get suggest data is empty !!");
        }
        mSuggestBuffer.clear();
        showSuggestInfoResult();
    }

    private void showThemeInfoResult() {
        // Debug dump of the current theme page, one numbered entry per non-null item.
        mBuffer.delete(0, mBuffer.length());
        for (int i = 0; i < mThemeInfoList.size(); i++) {
            ThemeInfo themeInfo = mThemeInfoList.get(i);
            if (themeInfo != null) {
                mBuffer.append("\nNo." + i + ": \n");
                mBuffer.append(themeInfo.toString());
            }
        }
        Log.d(TAG, mBuffer.toString());
    }

    private void showSuggestInfoResult() {
        // Debug dump of every suggest entry, the local poster included as No.0.
        mBuffer.delete(0, mBuffer.length());
        for (int i = 0; i < mSuggestInfoList.size(); i++) {
            SuggestInfo info = mSuggestInfoList.get(i);
            if (info != null) {
                mBuffer.append("\nNo." + i + ": \n");
                mBuffer.append(info.toString());
            }
        }
        Log.d(TAG, mBuffer.toString());
    }

    private void showTip(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    private void switchUI(int mode) {
        switch (mode) {
        case UI_LOADING:
            // Refresh is disabled while loading, so a second tap cannot start an overlapping
            // fetch.
            mIvRefresh.setEnabled(false);
            mAnimRefresh.start();
            mNoDataView.setVisibility(View.GONE);
            break;

        case UI_NO_DATA:
            mIvRefresh.setEnabled(true);
            mAnimRefresh.cancel();
            // On failure the no-data view appears only when no themes were ever loaded; otherwise
            // the last list stays shown.
            if (mThemeInfoList.isEmpty()) {
                mNoDataView.setVisibility(View.VISIBLE);
                mThemeListView.setVisibility(View.GONE);
            } else {
                mNoDataView.setVisibility(View.GONE);
                mThemeListView.setVisibility(View.VISIBLE);
            }
            break;

        case UI_WITH_DATA:
        default:
            mIvRefresh.setEnabled(true);
            mAnimRefresh.cancel();
            mNoDataView.setVisibility(View.GONE);
            mThemeListView.setVisibility(View.VISIBLE);
            break;
        }
    }

}
