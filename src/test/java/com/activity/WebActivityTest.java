package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import appinfo.AppVersion;
import com.chen.screenantitouch.Host;
import com.chen.screenantitouch.R;
import com.google.gson.Gson;
import com.model.Settings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The in-app browser, opened from the settings' easter-egg row that the server's settings show. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    @Test
    public void loadsTheGivenPageWithItsTitleGoesBackAndHandsDownloadsToTheBrowser() {
        // the dark theme chosen before (the app's start sets it from Prefs "overseas_theme")
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        MainActivity.settings = new Gson().fromJson("{\"antiTouchWeb\": {\"isShow\": true, \"name\": \"Egg\","
                + " \"url\": \"http://app-host.example/overseaAntiTouch/egg\"}}", Settings.class);
        SettingActivity settings = SettingActivityTest.open();
        MainActivity.settings = new Settings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tvPointRead).getVisibility());
        settings.findViewById(R.id.tvPointRead).performClick();
        WebActivity screen = Host.startedActivity(settings, WebActivity.class);
        WebView web = screen.getWebView();
        ShadowWebView shadow = shadowOf(web);
        assertEquals("Egg", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith("http://app-host.example/overseaAntiTouch/egg?user_id=" + AppVersion.userId + "&"));
        WebSettings webSettings = web.getSettings();
        // pages are darkened by the WebView engine (Robolectric's settings don't keep that flag)
        assertTrue(screen.isNightMode());
        assertTrue(webSettings.getJavaScriptEnabled());
        assertTrue(webSettings.getDomStorageEnabled());
        assertEquals(WebSettings.LOAD_NO_CACHE, webSettings.getCacheMode());
        // a secure page loads none of its scripts or frames over plain http
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webSettings.getMixedContentMode());

        // a link opens in the same view (the engine keeps both pages in its history); back goes
        // to the page before, then leaves the screen
        shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://app-host.example/next"));
        assertEquals("http://app-host.example/next", shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
        screen.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(screen.isFinishing());
        screen.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(screen.isFinishing());

        shadow.getDownloadListener().onDownloadStart("http://app-host.example/file.apk", "", "", "", 1);
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertTrue(browser.getDataString().startsWith("http://app-host.example/file.apk?"));
    }
}
