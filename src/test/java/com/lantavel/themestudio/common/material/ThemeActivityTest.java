/*
 * Robolectric tests that drive ThemeActivity through its lifecycle against a local HTTP theme
 * server. They check the theme grid, the poster pager, the rate dialog, the gift menu, and the
 * analytics events logged under the MobclickAgent tag. Each test starts a fresh server in setUp;
 * tearDown stops the activity and the server. The helpers fake online config and installed
 * packages and read back started activities, and settle waits for asynchronous results.
 */
package com.lantavel.themestudio.common.material;

import static com.lantavel.themestudio.common.material.ThemeStudioHost.flipper;
import static com.lantavel.themestudio.common.material.ThemeStudioHost.posters;
import static com.lantavel.themestudio.common.material.ThemeStudioHost.settle;
import static com.lantavel.themestudio.common.material.ThemeStudioHost.startServer;
import static com.lantavel.themestudio.common.material.ThemeStudioHost.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;

import com.lantavel.common.thememodule.data.SuggestInfo;
import com.lantavel.common.thememodule.data.ThemeInfo;
import com.lantavel.common.thememodule.network.RemoteInteractor;
import com.lantavel.common.thememodule.network.RemoteRawDecoder;
import com.lantavel.common.thememodule.view.ThemeListView;
import com.lantavel.themestudio.common.R;
import com.lantavel.themestudio.common.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import themeserver.ThemeServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {
    private static final String KEYBOARD = Utils.DEFAULT_KEYBOARD_PKG;
    /**
     * Starts with the keyboard package plus a dot, so ThemeManager.isKeyboardTheme counts it as a
     * keyboard theme.
     */
    private static final String NEON = KEYBOARD + ".theme.neon";

    private HttpServer mServer;
    private ActivityController<ThemeActivity> mController;
    private ThemeActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = startServer();
    }

    @After
    public void tearDown() {
        if (mController != null) {
            // A test that destroys the activity itself sets mController to null so this step is
            // skipped.
            mController.pause().stop().destroy();
        }
        mServer.stop(0);
    }

    private void online(String key, String value) {
        // commit, not apply, so the value is stored before the activity is launched.
        RuntimeEnvironment.getApplication().getSharedPreferences(MobclickAgent.ONLINE_CONFIG_PREFS, 0).edit()
                .putString(key, value).commit();
    }

    private void launch() {
        // setup runs create, start, postCreate, resume and visible, so the activity's fetches have
        // begun by the time it returns.
        mController = Robolectric.buildActivity(ThemeActivity.class).setup();
        mActivity = mController.get();
    }

    private void launchLoaded() throws Exception {
        launch();
        // Loaded means at least one theme and one poster beyond the local one.
        settle(5000, () -> themes().getCount() > 0 && posters(mActivity).getCount() > 1);
    }

    private Adapter themes() {
        return ((ThemeListView) mActivity.findViewById(R.id.theme_list)).getAdapter();
    }

    private String names() {
        String names = "";
        for (int i = 0; i < themes().getCount(); i++) {
            names += " " + ((ThemeInfo) themes().getItem(i)).mName;
        }
        return names.trim();
    }

    private void install(String pkg) {
        // Registers the package and a MAIN/LAUNCHER activity, so both getPackageInfo and
        // getLaunchIntentForPackage find it.
        var pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** What the last started activity does: "store:<pkg>" for a store page, "open:<pkg>" for a launch. */
    private String opened() {
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        // Store intents carry a data uri with an id parameter; launch intents have no data and
        // name a component.
        return intent.getData() != null ? "store:" + intent.getData().getQueryParameter("id")
                : "open:" + intent.getComponent().getPackageName();
    }

    private String events() {
        return ShadowLog.getLogsForTag("MobclickAgent").toString();
    }

    @Test
    public void launchShowsCountsLocalPosterAndAction() {
        launch();
        assertEquals("128 356 4.6 Get it", text(mActivity, R.id.btn_comment) + " " + text(mActivity, R.id.btn_like)
                + " " + text(mActivity, R.id.btn_rate) + " " + text(mActivity, R.id.btn_poster_action));
        // The first poster is the local one, built from a packaged drawable, so its url is a
        // drawable id.
        SuggestInfo local = (SuggestInfo) posters(mActivity).getItem(0);
        assertEquals(KEYBOARD, local.mData);
        assertEquals("drawable://" + R.drawable.preview_img, local.mImgUrl);
    }

    @Test
    public void themeListShowsPageOneUninstalledFirstWithPreviews() throws Exception {
        // With Ocean installed, ThemeListPolicy.sort moves it to the end while the rest keep the
        // server's order.
        install("com.lantavel.theme.ocean");
        launchLoaded();
        assertEquals("Forest Sunset Neon Candy Metal Galaxy Paper Lava Ocean", names());
        assertEquals(View.GONE, mActivity.findViewById(R.id.iv_no_data).getVisibility());
        // Child 0 of the grid is the first item, and its child 0 is the preview ImageView.
        ViewGroup item = (ViewGroup) ((ViewGroup) mActivity.findViewById(R.id.theme_list)).getChildAt(0);
        ImageView preview = (ImageView) item.getChildAt(0);
        settle(3000, () -> preview.getDrawable().getIntrinsicWidth() == 120);
        assertEquals(120, preview.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void emptyFirstPageShowsNoData() throws Exception {
        // A theme id whose first page the test expects to be empty.
        online("theme-id-common", "1003");
        launch();
        settle(5000, () -> mActivity.findViewById(R.id.iv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.iv_no_data).getVisibility());
    }

    @Test
    public void refreshPagesWrapsAndStepsBackOnError() throws Exception {
        launchLoaded();
        View refresh = mActivity.findViewById(R.id.title_bar_refresh);
        // Refresh is disabled while a fetch runs and enabled again when it ends, which is what
        // each settle waits for.
        refresh.performClick();
        assertFalse(refresh.isEnabled());
        settle(5000, refresh::isEnabled);
        // Page two holds only Snow; the next refresh wraps back to page one's nine themes.
        assertEquals("Snow", names());
        refresh.performClick();
        settle(5000, refresh::isEnabled);
        assertEquals(9, themes().getCount());
        // The refresh fails with the server down. Once the server is back, the next refresh gives
        // Snow again, so a failed fetch does not advance the page.
        mServer.stop(0);
        refresh.performClick();
        settle(5000, refresh::isEnabled);
        mServer = startServer();
        refresh.performClick();
        settle(5000, refresh::isEnabled);
        assertEquals("Snow", names());
    }

    @Test
    public void noThemeIdStillTakesSuggestAnswers() throws Exception {
        var app = RuntimeEnvironment.getApplication();
        // With no meta-data, AppUtils.getThemeId returns null.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        launch();
        settle(5000, () -> ShadowLog.getLogsForTag("ThemeActivity").toString().contains("retry No.3"));
        assertEquals(0, themes().getCount());
    }

    @Test
    public void suggestionsAppendedWithoutOwnPackageAndScrollWhileResumed() throws Exception {
        launchLoaded();
        // The local poster comes first, then the server's suggestions without this app's own
        // package.
        assertEquals(3, posters(mActivity).getCount());
        assertEquals(NEON, ((SuggestInfo) posters(mActivity).getItem(1)).mData);
        assertEquals("com.lantavel.weather", ((SuggestInfo) posters(mActivity).getItem(2)).mData);
        // Resuming starts flipping and pausing stops it.
        mController.pause().resume();
        assertTrue(flipper(mActivity).isFlipping());
        mController.pause();
        assertFalse(flipper(mActivity).isFlipping());
        // Left resumed so tearDown's pause, stop, destroy runs in order.
        mController.resume();
    }

    @Test
    public void unknownThemeIdShowsErrorAndSuggestRetriesStopAtThree() throws Exception {
        online("theme-id-common", "9999");
        launch();
        String retries = "retry No.";
        // Splitting on the marker yields one more part than there are markers, so 4 parts means
        // exactly three retries. The 500 ms wait with a never-true condition gives a fourth retry
        // time to show.
        settle(5000, () -> ShadowLog.getLogsForTag("ThemeActivity").toString().contains(retries + 3));
        settle(500, () -> false);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Fetching themes failed"));
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.iv_no_data).getVisibility());
        assertEquals(4, ShadowLog.getLogsForTag("ThemeActivity").toString().split(retries).length);
    }

    @Test
    public void posterClickFollowsKeyboardRule() throws Exception {
        launchLoaded();
        // getView builds a fresh poster with its click listener, apart from the flipper.
        View neon = posters(mActivity).getView(1, null, null);
        neon.performClick();
        // With no keyboard installed, the neon keyboard theme leads to the keyboard's store page
        // and logs theme_poster_click with the keyboard as dst_pkg.
        assertEquals("store:" + KEYBOARD, opened());
        assertTrue(events().contains("theme_poster_click"));
        assertTrue(events().contains("dst_pkg=" + KEYBOARD));
        install(KEYBOARD);
        neon.performClick();
        // Keyboard installed but theme not: the theme's own store page.
        assertEquals("store:" + NEON, opened());
        install(NEON);
        neon.performClick();
        // Both installed: the keyboard itself is launched.
        assertEquals("open:" + KEYBOARD, opened());
        posters(mActivity).getView(2, null, null).performClick();
        // A suggestion that is not a keyboard theme and not installed opens its own store page.
        assertEquals("store:com.lantavel.weather", opened());
    }

    @Test
    public void posterActionOpensLocalPosterPackage() {
        install(KEYBOARD);
        launch();
        mActivity.findViewById(R.id.btn_poster_action).performClick();
        assertEquals("open:" + KEYBOARD, opened());
    }

    @Test
    public void rateDialogLeadsToStorePage() {
        launch();
        mActivity.findViewById(R.id.btn_like).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // The dialog's content holds only the rate button; clicking it opens this app's store page
        // and dismisses the dialog.
        assertEquals("store:" + mActivity.getPackageName(), opened());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void giftMenuShowsAdIconAndClicksAd() {
        install(KEYBOARD);
        Drawable icon = new ColorDrawable(0xff00ff00);
        // A distinct drawable lets assertSame prove that the menu shows the installed keyboard's
        // own icon.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(KEYBOARD, icon);
        launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertSame(icon, shadowOf(mActivity).getOptionsMenu().findItem(R.id.menu_gift).getIcon());
        shadowOf(mActivity).clickMenuItem(R.id.menu_gift);
        assertEquals("store:" + KEYBOARD, opened());
    }

    @Test
    public void themeTapInstallsThemeAndPostsEvent() throws Exception {
        launchLoaded();
        ThemeListView list = mActivity.findViewById(R.id.theme_list);
        list.performItemClick(null, 0, 0);
        // Nothing is installed, so Ocean stays first and a tap opens its store page.
        assertEquals("store:com.lantavel.theme.ocean", opened());
        assertTrue(events().contains("theme_list_click"));
        assertTrue(events().contains("type=external"));
    }

    @Test
    public void stopCancelsRestartRefetchesDestroyReleases() throws Exception {
        // The port is kept so the server can return at the same address the activity uses.
        int port = mServer.getAddress().getPort();
        mServer.stop(0);
        launch();
        settle(5000, () -> events().contains("fetch_theme_list=fail"));
        mServer = ThemeServer.start(port);
        mActivity.findViewById(R.id.title_bar_refresh).performClick();
        // Stopping right after the refresh cancels its requests, so after 500 ms the list is still
        // empty.
        mController.pause().stop();
        settle(500, () -> false);
        assertEquals(0, themes().getCount());
        mController.restart().resume();
        settle(5000, () -> themes().getCount() > 0 && posters(mActivity).getCount() > 1);
        assertEquals(9, themes().getCount());
        assertEquals(3, posters(mActivity).getCount());
        // Gives previews time to load, so stopping has image times to post.
        settle(1000, () -> false);
        mController.pause().stop();
        assertTrue(events().contains("onEvent image_fetch_stats"));
        RemoteInteractor interactor = RemoteInteractor.getInstance(mActivity);
        mController.destroy();
        // Cleared so that tearDown does not drive an activity that is already destroyed.
        mController = null;
        // Destroy releases the interactor, so getInstance builds a new one, and it also destroys
        // the image loader.
        assertNotSame(interactor, RemoteInteractor.getInstance(mActivity));
        assertFalse(ImageLoader.getInstance().isInited());
    }

    @Test
    public void onlineConfigReplacesThemeIdAndSuggestedPackage() throws Exception {
        // Online config replaces both the theme id and the package the poster action points to.
        online("theme-id-common", "1002");
        online("theme-suggest-apk-common", "com.lantavel.launcher");
        launchLoaded();
        assertEquals("Dusk Dawn", names());
        mActivity.findViewById(R.id.btn_poster_action).performClick();
        assertEquals("store:com.lantavel.launcher", opened());
    }

    @Test
    public void statisticsReachAnalyticsWithUseDays() throws Exception {
        // First use 3 days and 1 s ago: (3 × 86400000 + 1000) / 86400000 truncates to 3, reported
        // as newusedays.
        RuntimeEnvironment.getApplication().getSharedPreferences("update_version", 0).edit()
                .putLong("first_use_time", System.currentTimeMillis() - 3 * 86400000L - 1000).commit();
        launchLoaded();
        assertTrue(events().contains("onEvent btn_click {newusedays=3, btn=refresh}"));
        assertTrue(events().contains("onEvent fetch_stats {newusedays=3, fetch_theme_list=success}"));
    }

    @Test
    public void decoderSkipsNullAndMalformedAnswers() throws Exception {
        List<ThemeInfo> themes = new ArrayList<ThemeInfo>();
        // A null answer and a non-array "themes" both add nothing.
        RemoteRawDecoder.decodeThemeListRaw(themes, null);
        RemoteRawDecoder.decodeThemeListRaw(themes, new JSONObject("{'themes': 'none'}"));
        // Only {'pkg': 'p'} survives: the first item has no pkg, and 5 is not an object.
        RemoteRawDecoder.decodeThemeListRaw(themes, new JSONObject("{'themes': [{'name': 'a'}, 5, {'pkg': 'p'}]}"));
        assertEquals("p", themes.get(0).mPkgName);
        assertEquals(1, themes.size());
    }
}
