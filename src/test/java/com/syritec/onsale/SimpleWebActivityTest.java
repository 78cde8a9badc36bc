/*
 * Tests SimpleWebActivity under Robolectric by driving its WebView through ShadowWebView. Each
 * test starts the screen with a start URL and a title, then calls the installed WebViewClient,
 * WebChromeClient and DownloadListener the way the web engine would. The shadow records loads and
 * back and forward calls, so the tests check those counts and the last loaded URL rather than real
 * pages. The cases cover progress, titles, links, downloads, alerts, the bottom buttons, the back
 * key, the menu and non-web links.
 */
package com.syritec.onsale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SimpleWebActivityTest {

    private static final String START = "http://t/start";
    private static final String LINK = "http://t/link";

    private SimpleWebActivity activity;
    private WebView webView;
    private ShadowWebView shadowWebView;

    @Before
    public void setUp() {
        Intent intent = new Intent().putExtra("url", START).putExtra("title", "Deals");
        activity = Robolectric.buildActivity(SimpleWebActivity.class, intent).setup().get();
        // The WebView sits inside the pull-to-refresh wrapper and is reached through
        // getRefreshableView.
        webView = ((PullToRefreshWebView) activity.findViewById(R.id.ptrWebview)).getRefreshableView();
        shadowWebView = shadowOf(webView);
        // The start page is pushed into the shadow's history so that back and forward have a first
        // entry to count from.
        shadowWebView.pushEntryToHistory(START);
    }

    /** Follows a link as the page's engine does: through the client, then into the history. */
    private void follow(String url) {
        // A return of true means the activity loads the link itself rather than leaving it to the
        // engine.
        assertTrue(shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, url));
        shadowWebView.pushEntryToHistory(url);
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pageShowsProgressFollowsLinksDownloadsAndAlerts() {
        assertEquals(START, shadowWebView.getLastLoadedUrl());
        assertEquals("Deals", activity.getSupportActionBar().getTitle());
        assertTrue(((ViewGroup) activity.findViewById(R.id.ll_ad)).getChildAt(0) instanceof AdView);
        // The progress bar is the WebView's first child.
        ProgressBar progress = (ProgressBar) webView.getChildAt(0);
        shadowWebView.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, progress.getProgress());
        // Reaching 100 hides the bar.
        shadowWebView.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());

        shadowWebView.getWebChromeClient().onReceivedTitle(webView, "Page title");
        // A page title replaces the title passed in the intent.
        assertEquals("Page title", activity.getSupportActionBar().getTitle());

        follow(LINK);
        // follow made the activity load LINK, so the override loaded it directly.
        assertEquals(LINK, shadowWebView.getLastLoadedUrl());
        activity.findViewById(R.id.rl_refresh).performClick();
        // Refresh reloads the current page, not the start URL from the intent.
        assertEquals(LINK, shadowWebView.getLastLoadedUrl());

        // Any download URL is handed to another app through ACTION_VIEW, whatever its type and
        // size.
        shadowWebView.getDownloadListener().onDownloadStart("http://t/file.apk", "", "", "", 1);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://t/file.apk", view.getDataString());

        final boolean[] confirmed = {false};
        // The JsResult receiver records whether the alert was confirmed or cancelled.
        JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
        // A return of true tells the engine that the app shows the alert itself.
        assertTrue(shadowWebView.getWebChromeClient().onJsAlert(webView, LINK, "Hello", result));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Hello", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs anything the button click posted before the result is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);
    }

    @Test
    public void buttonsWalkTheHistory() {
        activity.findViewById(R.id.rl_back).performClick();
        // With only the start page in history, back shows a toast instead of calling goBack.
        assertEquals("No page to back!", ShadowToast.getTextOfLatestToast());

        follow(LINK);
        activity.findViewById(R.id.rl_back).performClick();
        assertEquals(1, shadowWebView.getGoBackInvocations());
        activity.findViewById(R.id.rl_pre).performClick();
        // Forward, bound to rl_pre, calls goForward once.
        assertEquals(1, shadowWebView.getGoForwardInvocations());


        activity.findViewById(R.id.rl_quit).performClick();
        // Quit steps back while there is a page behind, and the activity stays open.
        assertEquals(2, shadowWebView.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.rl_quit).performClick();
        // With no page behind, quit finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyWalksTheHistoryThenFinishesAndOtherKeysPassOn() {
        KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        // Keys other than back are not handled, so returning false passes them on to the system.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));

        follow(LINK);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.dispatchKeyEvent(back);
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(back);
        // With no page behind, back finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuActsOnTheCurrentUrl() {
        follow(LINK);

        shadowOf(activity).clickMenuItem(R.id.mi_share);
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text holds the current page URL, not the start URL.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(LINK));

        shadowOf(activity).clickMenuItem(R.id.mi_copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying also confirms with a toast.
        assertEquals("Copy Success!", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.mi_open_browser);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(LINK, view.getDataString());

        shadowOf(activity).clickMenuItem(R.id.mi_mail);
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Mail opens an empty mailto: with the app name as the subject and the URL in the body.
        assertEquals("mailto:", mail.getDataString());
        assertEquals("OnSale", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(LINK));
    }

    @Test
    public void urlIsThePageShownOnThisScreen() {
        follow(LINK);
        activity.findViewById(R.id.rl_back).performClick();
        // onPageStarted updates the URL the menu acts on, as the engine reports it after going
        // back.
        shadowWebView.getWebViewClient().onPageStarted(webView, START, null);
        shadowOf(activity).clickMenuItem(R.id.mi_copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(START, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A second SimpleWebActivity with another URL must not change this screen's URL, so the
        // URL is kept per instance.
        Robolectric.buildActivity(SimpleWebActivity.class, new Intent().putExtra("url", "http://t/other")).setup();
        activity.findViewById(R.id.rl_refresh).performClick();
        // Refresh on the first screen still reloads START.
        assertEquals(START, shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void nonWebLinksGoToTheirApp() {
        assertTrue(shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, "tel:123"));
        // A tel: link is not loaded in the WebView, so the last loaded URL stays START.
        assertEquals(START, shadowWebView.getLastLoadedUrl());
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        // The link is handed to a dialer or another app through ACTION_VIEW.
        assertEquals("tel:123", dial.getDataString());
    }
}
