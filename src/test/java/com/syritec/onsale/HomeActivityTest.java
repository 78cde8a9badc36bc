/*
 * Drives HomeActivity under Robolectric against a MockWebServer that serves the home data. Each
 * test points CommonAPI.indexUrl at the server and collects AsyncTask work in a list instead of
 * running it, so a test can check the screen both before and after the request finishes. The cases
 * cover the first-start shortcut offer, drawing and caching the reply, falling back to the cache
 * and then to the bundled asset, pull to refresh, the banner timer, taps, the back-key rating
 * prompt and sharing.
 */
package com.syritec.onsale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.SocketPolicy;
import com.syritec.onsale.object.CommonAPI;
import com.syritec.storage.SharedPerferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * One reply with two banners, one affiliate and one 2_4 floor of four guides, where g3 and g4
     * have no targetUrl.
     */
    static final String HOME = "{\"bannerInfos\":[{\"title\":\"b1\",\"targetUrl\":\"http://t/b1\"},"
            + "{\"title\":\"b2\",\"targetUrl\":\"http://t/b2\"}],"
            + "\"affiliateInfos\":[{\"title\":\"Shop\",\"detail\":\"Deals\",\"targetUrl\":\"http://t/shop\"}],"
            + "\"floors\":[{\"type\":\"2_4\",\"floors\":[{\"title\":\"g1\",\"targetUrl\":\"http://t/g1\"},"
            + "{\"title\":\"g2\",\"targetUrl\":\"http://t/g2\"},{\"title\":\"g3\"},{\"title\":\"g4\"}]}]}";

    private final Context context = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * AsyncTask work queued here runs only when finishTasks is called.
     */
    private final List<Runnable> tasks = new ArrayList<Runnable>();

    @Before
    public void setUp() throws Exception {
        server.start();
        CommonAPI.indexUrl = server.url("/index").toString();
        // The executor is swapped before any activity starts, so every home-data task lands in the
        // list.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private HomeActivity start() {
        // setup() takes the activity through create, start, resume and visible, so any dialog
        // shown on start is already up when this returns.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Runs the home-data tasks started so far and what they post back. */
    private void finishTasks() {
        // The loop runs until the list is empty, so a task queued while another runs is run too.
        while (!tasks.isEmpty()) {
            tasks.remove(0).run();
        }
        // AsyncTask results are posted to the main looper, so idling it delivers them to the
        // views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private HomeActivity startWithHome() {
        server.enqueue(new MockResponse().setBody(HOME));
        HomeActivity activity = start();
        finishTasks();
        return activity;
    }

    private static int banners(HomeActivity activity) {
        return ((ViewPager) activity.findViewById(R.id.vp_banner)).getAdapter().getCount();
    }

    /**
     * Each call takes one entry off the queue of started activities and returns null if the click
     * started none.
     */
    private Intent clickAndGetStarted(HomeActivity activity, View view) {
        view.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startShowsAppNameAndOffersShortcutUntilAdded() {
        HomeActivity activity = start();
        assertEquals("OnSale", activity.getSupportActionBar().getTitle());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Would you like to add a shortcut for you?",
                ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());

        TextView addNow = (TextView) dialog.findViewById(R.id.btn_dialog_positive);
        assertEquals("Add Now", addNow.getText().toString());
        // Add Now is the positive button; its click both closes the dialog and pins a shortcut
        // labelled with the app name.
        addNow.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("OnSale",
                activity.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getShortLabel());
        // This stored flag is what stops the offer on later starts.
        assertTrue(SharedPerferencesUtils.getBooleanSharedPerferences(context, "addedShortCut", false));

        // Clears the remembered dialog, so a null below means the second start showed no dialog.
        ShadowDialog.reset();
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void replyIsDrawnAndCached() {
        HomeActivity activity = startWithHome();
        assertEquals(2, banners(activity));
        assertEquals(2, ((ListView) activity.findViewById(R.id.lv_affiliate)).getAdapter().getCount()); // ad + row
        ViewGroup floors = (ViewGroup) activity.findViewById(R.id.ll_guide_floor);
        assertEquals(1, floors.getChildCount());
        // The one 2_4 floor is inflated as a single child, and its fourth guide shows g4.
        assertEquals("g4", ((TextView) floors.findViewById(R.id.tv_guide_4)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.pb_loading).getVisibility());
        // The raw reply text is saved unchanged, which the no-reply test relies on.
        assertEquals(HOME, SharedPerferencesUtils.getStringSharedPerferences(context, "homeInfoStr", ""));
    }

    @Test
    public void anUnknownAffiliatePropertyFailsTheWholeReply() {
        // Inserting rank before detail gives the affiliate entry an unknown property; the parse
        // rejects it, so no banners are drawn either.
        String reply = HOME.replace("\"detail\":", "\"rank\":1,\"detail\":");
        server.enqueue(new MockResponse().setBody(reply));
        HomeActivity activity = start();
        finishTasks();
        assertEquals(0, banners(activity));
        // Loading still ends when the parse fails.
        assertEquals(View.GONE, activity.findViewById(R.id.pb_loading).getVisibility());
    }

    @Test
    public void aReplyWithoutBannersEndsTheLoading() {
        // An empty object parses but has no banners, and the progress bar must still be hidden.
        server.enqueue(new MockResponse().setBody("{}"));
        HomeActivity activity = start();
        finishTasks();
        assertEquals(0, banners(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.pb_loading).getVisibility());
    }

    @Test
    public void withoutReplyTheCacheIsDrawnThenTheAsset() throws Exception {
        // A stopped server makes the request fail at connect.
        server.shutdown();
        SharedPerferencesUtils.setStringSharedPerferences(context, "homeInfoStr", HOME);
        HomeActivity activity = start();
        // The cache is drawn during start, before any task runs, which gives the two banners from
        // HOME.
        assertEquals(2, banners(activity));

        finishTasks();
        // After the request fails, the bundled asset replaces the cache: three banners and four
        // floor views.
        assertEquals(3, banners(activity));
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.ll_guide_floor)).getChildCount());
    }

    @Test
    public void pullToRefreshRequestsAgain() throws Exception {
        // The first reply is cut mid-body, so it fails like no reply; the second reply is served
        // only after the pull.
        server.enqueue(new MockResponse().setBody(HOME).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        server.enqueue(new MockResponse().setBody(HOME));
        HomeActivity activity = start();
        finishTasks();
        assertEquals(3, banners(activity)); // the cut reply leaves the asset

        View home = activity.findViewById(R.id.ptrsv_home);
        long time = SystemClock.uptimeMillis();
        // A drag from y 10 to 600 in 20 steps of 30 px pulls the view far enough to start a
        // refresh; all the events share one timestamp.
        home.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            home.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        home.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 600, 0));
        finishTasks();
        // There are two requests in all: the cut one and the refresh.
        assertEquals(2, server.getRequestCount());
        // The refreshed reply replaces the asset, which brings the count back to two banners.
        assertEquals(2, banners(activity));
    }

    @Test
    public void bannerAdvancesEverySixSecondsAndWraps() {
        ViewPager pager = (ViewPager) startWithHome().findViewById(R.id.vp_banner);
        assertEquals(0, pager.getCurrentItem());
        // Idling the main looper for six seconds runs the timer's posted step once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // With two banners, the step from the last page wraps to the first.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void tapsOpenTheirPages() {
        HomeActivity activity = startWithHome();
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.vp_banner);
        // The pager may keep its child views in any order, so the page whose left edge is at 0 is
        // taken as the first banner.
        View firstBanner = pager.getChildAt(0).getLeft() == 0 ? pager.getChildAt(0) : pager.getChildAt(1);
        Intent banner = clickAndGetStarted(activity, firstBanner);
        assertEquals(SimpleWebActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("http://t/b1", banner.getStringExtra("url"));

        // g2 has a targetUrl, so its tap passes both its url and its title.
        Intent guide = clickAndGetStarted(activity, activity.findViewById(R.id.iv_guide_2));
        assertEquals("http://t/g2", guide.getStringExtra("url"));
        assertEquals("g2", guide.getStringExtra("title"));

        // Child 0 is the ad, so child 1 is the affiliate row.
        View row = ((ListView) activity.findViewById(R.id.lv_affiliate)).getChildAt(1);
        // The first tap opens the link outside the app with ACTION_VIEW.
        Intent first = clickAndGetStarted(activity, row);
        assertEquals(Intent.ACTION_VIEW, first.getAction());
        assertEquals("http://t/shop", first.getDataString());
        // A second tap right after the first opens the same link inside SimpleWebActivity.
        Intent within = clickAndGetStarted(activity, row);
        assertEquals(SimpleWebActivity.class.getName(), within.getComponent().getClassName());
        assertEquals("http://t/shop", within.getStringExtra("url"));
        // Setting lastClickTime far in the past makes the next tap count as a first tap again.
        SharedPerferencesUtils.setLongSharedPerferences(context, "lastClickTime", 1);
        assertEquals(Intent.ACTION_VIEW, clickAndGetStarted(activity, row).getAction());
    }

    @Test
    public void backAsksForRatingUntilRated() {
        HomeActivity activity = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press shows the rating dialog instead of leaving.
        activity.dispatchKeyEvent(back);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick(); // Not Now
        // Not Now, the positive button, closes the app without marking it as rated.
        assertTrue(activity.isFinishing());

        // The rated flag is still unset, so a second back press shows the dialog again.
        activity.dispatchKeyEvent(back);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative).performClick(); // Rate Now
        assertEquals("market://details?id=com.syritec.onsale",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Rate Now stores rated as Y after it opens the store page.
        assertEquals("Y", SharedPerferencesUtils.getStringSharedPerferences(context, "rated", ""));

        activity.dispatchKeyEvent(back);
        // Once the app is rated, back shows the press-again toast instead of the dialog.
        assertEquals("Press Back button once again to exit.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateNowWithoutAStoreAppKeepsTheAppOpen() {
        HomeActivity activity = start();
        // With checkActivities on, starting an activity that no installed app can handle throws,
        // as on a device with no store app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative).performClick(); // Rate Now
        // The failed start is caught, and the app stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shareSendsNameAndStoreLink() {
        HomeActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.mi_share);
        // The chooser wraps the send intent in EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("OnSale", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text ends with the app's store page link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.syritec.onsale"));
    }
}
