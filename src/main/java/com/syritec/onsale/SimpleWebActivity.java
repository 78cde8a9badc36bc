/*
 * Shows one web page inside an in-app browser screen. The start URL and title come from the
 * launching intent's extras. The page loads in the WebView held by a pull-to-refresh container,
 * with a thin progress bar drawn over its top edge. The WebView clients keep the url field
 * pointing at the page being shown, and the bottom buttons, back key and options menu all act on
 * that field or on the WebView history. A banner ad is added below the page. The ad and WebView
 * follow the activity's pause, resume and destroy calls, and WebView teardown is deferred by a
 * posted delay.
 */
package com.syritec.onsale;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syritec.common.android.AndroidUtils;
import com.syritec.common.log.Log;
import com.syritec.onsale.object.Ads;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

public class SimpleWebActivity extends ActionBarActivity {

    private WebView          webview;
    private PullToRefreshWebView ptrWebview;
    /**
     * Used only by onDestroy, to run the WebView teardown after a delay.
     */
    private Handler          handler = new Handler();
    protected RelativeLayout btnQuit;
    protected RelativeLayout btnRefresh;
    /**
     * Read once in onCreate to get the start URL and title.
     */
    private Intent           intent;
    private Bundle           bundle;
    /**
     * The page this screen shows. The start URL sets it, and every followed link or page that
     * starts loading here (history included) replaces it, so refresh, share, copy, browser and
     * mail all act on that page.
     */
    private String           url;
    private String           title;
    private AdView     adView;
    private LinearLayout ll_ad;
    protected RelativeLayout   btnBack;
    protected RelativeLayout   btnPre;
    /**
     * Child of the WebView, 2dp tall, hidden once a load reaches 100 and shown again when a new
     * load reports progress.
     */
    private ProgressBar             progressbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_web);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnQuit = (RelativeLayout) findViewById(R.id.rl_quit);
        btnRefresh = (RelativeLayout)findViewById(R.id.rl_refresh);
        btnBack = (RelativeLayout)findViewById(R.id.rl_back);
        btnPre = (RelativeLayout)findViewById(R.id.rl_pre);
        ptrWebview = (PullToRefreshWebView) findViewById(R.id.ptrWebview);
        // All settings, clients and loads below go to this inner WebView. The container here only
        // receives onRefreshComplete when a load finishes.
        webview = ptrWebview.getRefreshableView();
        progressbar = new ProgressBar(this, null,
                android.R.attr.progressBarStyleHorizontal);
        // WebView is an AbsoluteLayout subclass, so these params with x=0, y=0 pin the bar to the
        // page's top-left at full width and 2dp height.
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT,
                AndroidUtils.dp2px(getApplicationContext(), 2.0F), 0, 0));

        Drawable drawable = getResources().getDrawable(R.drawable.customer_seek);
        progressbar.setProgressDrawable(drawable);
        webview.addView(progressbar);
        webview.requestFocus();

        ll_ad = (LinearLayout)findViewById(R.id.ll_ad);

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Reloads url, the page this screen shows.
                    // Load failures, including OutOfMemoryError, are dropped silently.
                    webview.loadUrl(url);
                } catch (Exception e) {
                } catch (OutOfMemoryError err) {
                }
                BigSaleApp.trackEvent("webview", "bottomclick", "refresh");
            }
        });

        // Goes back through WebView history while any is left, and finishes only when none
        // remains, the same as the back key.
        btnQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BigSaleApp.trackEvent("webview", "bottomclick", "quit");
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    try {
                        if (webview != null) {
                            webview.removeAllViews();
                        }
                    } catch (Exception e) {
                    }
                    finish();
                }
            }
        });

        // Unlike quit, this never closes the screen: with no history it only shows a toast.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(webview.canGoBack()){
                    webview.goBack();
                } else{
                    Toast.makeText(getApplicationContext(), "No page to back!", Toast.LENGTH_SHORT).show();
                }
                BigSaleApp.trackEvent("webview", "bottomclick", "goback");
            }
        });

        btnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webview.goForward();
                BigSaleApp.trackEvent("webview", "bottomclick", "pre");
            }
        });

        intent = this.getIntent();
        bundle = intent.getExtras();
        // The launching intent must carry extras. getExtras() returns null when there are none,
        // and this line would then throw. The adapters put both "url" and "title".
        url = bundle.getString("url");

        title = bundle.getString("title");
        getSupportActionBar().setTitle(title);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setLoadWithOverviewMode(true);

        // 如果是4.4以上的机型则加载图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webview.getSettings().setLoadsImagesAutomatically(false);
        }

        // 设置setWebChromeClient对象
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                // Shows the page's alert as a native dialog. It cannot be cancelled, so the only
                // way out is OK, which confirms the JsResult. Returning true tells WebView the
                // alert is handled.
                AlertDialog.Builder builder = new AlertDialog.Builder(SimpleWebActivity.this)
                        .setMessage(message).setPositiveButton("OK",
                                new AlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        result.confirm();
                                    }
                                });
                builder.setCancelable(false);
                builder.create();
                builder.show();
                return true;
            }

            // Progress runs 0 to 100, matching the bar's default maximum.
            public void onProgressChanged(WebView view, int newProgress) {

                try {
                    // At 100 the bar hides and the pull-to-refresh spinner stops. Any lower value
                    // re-shows a hidden bar, so a later load shows progress again.
                    if (newProgress == 100) {
                        progressbar.setVisibility(View.GONE);
                        ptrWebview.onRefreshComplete();
                    } else {
                        if (progressbar.getVisibility() == View.GONE)
                            progressbar.setVisibility(View.VISIBLE);
                        progressbar.setProgress(newProgress);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Replaces the title extra with the page's own title once it is known.
                getSupportActionBar().setTitle(title);
            }
        });

        // 设置setWebViewClient对象
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs for every page start, including back, forward and redirects, so url follows
                // what is actually shown.
                SimpleWebActivity.this.url = url;
                setProgressBarIndeterminateVisibility(true);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Toast.makeText(SimpleWebActivity.this, description,
                        Toast.LENGTH_SHORT).show();
            }

            // A web link loads inside this WebView and is recorded in url for the menu actions;
            // any other scheme (store, phone, mail) goes to the app that handles it. Returning
            // true means WebView does not load it a second time.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // isNetworkUrl is true for http and https. For example, "tel:123" goes to
                // ACTION_VIEW. If no app handles it, the exception is swallowed and the link is
                // still consumed.
                if (!URLUtil.isNetworkUrl(url)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                    }
                    return true;
                }
                SimpleWebActivity.this.url = url;
                Log.d("webviewclient", "shouldOverrideUrlLoading");

                try {
                    view.loadUrl(url);
                } catch (Exception e) {
                } catch (OutOfMemoryError err) {
                    System.gc();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("webviewclient", "onPageFinished");
                setProgressBarIndeterminateVisibility(false);
                // Only on the first finished page below API 19 is this still false. After that,
                // images stay on for the rest of the session.
                if (!webview.getSettings().getLoadsImagesAutomatically()) {
                    webview.getSettings().setLoadsImagesAutomatically(true);
                }
            }
        });

        // 处理下载
        webview.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are not handled in the WebView. The URL is passed to whatever app
                // views it.
                Uri uri = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }
        });

        // Initial load of the start URL. An OutOfMemoryError only triggers a GC request, and the
        // screen stays open.
        try {
            webview.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError err) {
            System.gc();
        }

        // The banner uses the application context and is placed bottom-centred in ll_ad. Its
        // pause, resume and destroy are driven by the lifecycle methods below.
        adView = new AdView(getApplicationContext());
        adView.setAdUnitId(Ads.UNIT_ID);
        adView.setAdSize(AdSize.BANNER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        ll_ad.addView(adView, params);


        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        BigSaleApp.trackPage(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        // Pauses the ad and WebView before super.onPause, the reverse of the order in onResume.
        adView.pause();
        try {
            if (webview != null) {
                webview.onPause();
            }
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
        try {
            if (webview != null) {
                webview.onResume();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        // The ad is destroyed at once. WebView teardown is posted to run after the zoom-controls
        // timeout plus one second, so it runs after this activity has finished destroying. The
        // pull-to-refresh container is emptied and released immediately.
        adView.destroy();
        try {
            if (webview != null) {

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webview.stopLoading();
                        webview.setVisibility(View.GONE);
                        webview.removeAllViews();
                        webview.destroy();
                        webview = null;
                    }
                }, ViewConfiguration.getZoomControlsTimeout() + 1000);
                ptrWebview.removeAllViews();
                ptrWebview = null;
            }
        } catch (Exception e) {
        }
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history and finishes only when none is left. Other keys go on
        // to the system.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview.canGoBack()) {
                webview.goBack();

            } else {
                try {
                    if (webview != null) {
                        webview.removeAllViews();
                    }
                } catch (Exception e) {

                }
                finish();
            }
            return true;
        }
        // Keys other than back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Toolbar up leaves through the activity's back handling, without walking WebView
                // history as the back key does.
                super.onBackPressed();
                break;
            case R.id.mi_share:
                // The share text holds the current url and a Play Store link built from this app's
                // package name.
                AndroidUtils.share(this, getString(R.string.app_name), "I found a very good product:"+url+", App download url is: "+"https://play.google.com/store/apps/details?id=" + getPackageName());
                break;
            case R.id.mi_copy:
                // Copies the current url, not the start URL, because url is updated on every page
                // start.
                AndroidUtils.setToClipboard(this, url);
                Toast.makeText(this, "Copy Success!", Toast.LENGTH_SHORT).show();
                break;
            case R.id.mi_open_browser:
                // Opens the current page in an external app that views the URL.
                Uri uri = Uri.parse(url);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(browserIntent);
                break;
            case R.id.mi_mail:
                // ACTION_SENDTO with a bare mailto: URI matches only mail apps. The subject is the
                // app name and the body holds the current url.
                Intent i = new Intent(Intent.ACTION_SENDTO);
                i.setData(Uri.parse("mailto:"));
                i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                i.putExtra(Intent.EXTRA_TEXT, "  The URL is : " + url);
                startActivity(i);
                break;
            default:
                // Unhandled items go to the default handling, and its result is returned.
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Supplies the share, copy, browser and mail items handled above.
        getMenuInflater().inflate(R.menu.web, menu);

        return true;
    }

}
