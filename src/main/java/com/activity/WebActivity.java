/*
 * Shows a web page in a WebView. The URL and the toolbar title come from two
 * WebActivityExtraReader instances, index 0 for the URL and 1 for the title, which are first read
 * in initViews. initViews configures the WebView, attaches page and download handlers, loads the
 * URL and registers a back callback that walks the page history before closing. onResume reapplies
 * dark or light rendering on Android 10 and above, and onDestroy tears the WebView down before the
 * superclass runs.
 */
package com.activity;

import kotlin.Lazy;
import kotlin.LazyKt;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;

import com.chen.screenantitouch.R;

import app.main.BaseActivity;
import app.dialog.WebActivityExtraReader;
import app.dialog.WebDownloadListener;
import app.dialog.WebPageClient;

import web.WebViewDarkMode;

public final class WebActivity extends BaseActivity {
    /**
     * Computed once, on the first getValue, and cached for the activity's lifetime.
     */
    public final Lazy<String> urlProvider = LazyKt.lazy(new WebActivityExtraReader(this, 0));
    public final Lazy<String> titleProvider = LazyKt.lazy(new WebActivityExtraReader(this, 1));

    @Override
    public final int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public final void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        toolbar.setTitle(titleProvider.getValue());

        WebView webView = getWebView();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // With MIXED_CONTENT_NEVER_ALLOW, an HTTPS page cannot load HTTP subresources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        webView.setWebViewClient(new WebPageClient());
        webView.setDownloadListener(new WebDownloadListener(this));

        webView.loadUrl(urlProvider.getValue());

        // The callback is tied to this activity's lifecycle and, while enabled, replaces the
        // default back handling. finish() must therefore be called explicitly when there is no
        // page history left.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public final void handleOnBackPressed() {
                if (getWebView().canGoBack()) {
                    getWebView().goBack();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Looks the view up on each call instead of caching it, and throws if the layout has no
     * R.id.webView.
     */
    public final WebView getWebView() {
        WebView webView = findViewById(R.id.webView);
        if (webView == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        return webView;
    }

    @Override
    public final void onDestroy() {
        // The WebView is paused, emptied and destroyed before super.onDestroy, while the
        // activity's view hierarchy is still in place.
        getWebView().onPause();
        getWebView().removeAllViews();
        getWebView().destroy();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The dark-mode helpers run only on API 29 and above. Running them on every resume lets a
        // theme change made while the activity was paused take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (isNightMode()) {
                WebViewDarkMode.applyDarkMode(getWebView().getSettings());
            } else {
                WebViewDarkMode.applyLightMode(getWebView().getSettings());
            }
        }
    }
}
