/*
 * Home screen of the app. It wires the cards and buttons to MainActivityClickListener and
 * MainActivityAction codes, and mirrors the floating window state held in FloatingWindowViewModel.
 * It also loads remote settings and announcements through encrypted POST requests. Settings, the
 * user id and the last fetch times live in static fields shared across instances: initViews starts
 * the first settings fetch, and onResume uses those times to decide on refreshes. Banner and
 * announcement actions are reported to EventReporter, and a launcher shortcut leads back here to
 * start anti-touch.
 */
package com.activity;

import app.main.BaseMainActivity;

import kotlin.Lazy;

import kotlin.collections.MapsKt;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.res.ColorStateList;
import android.graphics.drawable.Icon;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;

import app.accessibility.FeedbackKt;
import app.accessibility.MainThreadDispatcher;
import app.click.MenuItemClickListener;
import app.dialog.MainActivityAction;
import app.dialog.MainActivityClickListener;
import app.floating2.BaseFloatingViewModel;
import app.floating2.FloatingWindowViewModel;
import app.logging.AppLogger;
import app.util.CommonUtil;
import app.util.JsonUtil;
import app.util.ParameterizedTypeImpl;
import app.util.Prefs;
import app.util.RootShell;

import analytics.EventReporter;
import api.ApiService;
import appinfo.AppVersion;
import callbacks.AnnouncementsCallback;
import kotlin.jvm.internal.Intrinsics;
import logging.Logger;

import com.chen.screenantitouch.R;
import com.chen.screenantitouch.model.ResponseData;
import com.chen.screenantitouch.widget.ItemCardView;
import com.model.Announcement;
import com.model.Banner;
import com.model.Settings;
import com.model.SettingsData;

import kotlin.Pair;
import kotlin.text.StringsKt;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class MainActivity extends BaseMainActivity {

    /** Set when the quick start launched the chosen app, which then stays in front. */
    public boolean appLaunched;

    /**
     * Set just before the announcements request is sent; 0 means none was sent in this process,
     * and onResume then fetches at once.
     */
    public static long lastBannerFetchTime;

    /**
     * Set only when a settings request ends, on success or failure alike. While it is 0, onResume
     * does not refresh, so the first fetch comes from initViews.
     */
    public static long lastSettingsFetchTime;

    /**
     * Starts as a default Settings and is replaced by each successful response; shareApp reads the
     * share text from it.
     */
    public static Settings settings = new Settings();

    /**
     * Sends the common parameters as an encrypted form and stores the parsed result. isResume only
     * adds is_resume=1 to the address.
     */
    public static void fetchSettings(boolean isResume) {
        String url = isResume
            ? "https://api.antitouch.example/overseaAntiTouch/v2/settings?is_resume=1"
            : "https://api.antitouch.example/overseaAntiTouch/v2/settings";
        Lazy clientHolder = ApiService.httpClient;
        LinkedHashMap params = new LinkedHashMap<>();
        AppLogger.log("ApiService", "encRequest start");
        // The local map is empty, so the payload holds just ApiService.commonParams().
        LinkedHashMap allParams = (LinkedHashMap) MapsKt.plus(params, ApiService.commonParams());
        AppLogger.log("ApiService", allParams.toString());
        Lazy gsonHolder = JsonUtil.lazyGson;
        String json = JsonUtil.toJson(allParams);
        // Milliseconds times 1000; for example, 1234 ms gives "1234000". The same string derives
        // the key and the encrypted params and is captured by the callback to decode the reply, so
        // each request and its response share one value.
        final String timestamp = String.valueOf(System.currentTimeMillis() * 1000);
        String encSecKey = RootShell.encryptKey(timestamp);
        String encParams = RootShell.encryptParams(json, timestamp);
        // The server receives exactly two form fields, encSecKey and params.
        FormBody formBody = new FormBody.Builder().add("encSecKey", encSecKey).add("params", encParams).build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.method("POST", formBody);
        Request request = requestBuilder.build();
        OkHttpClient client = (OkHttpClient) ApiService.httpClient.getValue();
        client.getClass();
        // enqueue returns at once. OkHttp calls the callback on a background thread, so the static
        // fields below are written off the main thread.
        client.newCall(request).enqueue(
            new Callback() {
                @Override
                public final void onFailure(Call call, IOException e) {
                    Intrinsics.checkNotNullParameter(call, "call");
                    String msg = "onFailure: " + e;
                    Intrinsics.checkNotNullParameter(msg, "msg");
                    if (AppLogger.enabled) {
                        Logger.tag("ApiService-" + Thread.currentThread()).error(null, msg);
                    }
                    // A failed request still stamps the time, so onResume waits the full refresh
                    // interval before trying again.
                    MainActivity.lastSettingsFetchTime = System.currentTimeMillis();
                }

                @Override
                public final void onResponse(Call call, Response response) {
                    Intrinsics.checkNotNullParameter(call, "call");
                    String requestTimestamp = timestamp;
                    try {
                        ResponseBody responseBody = response.body();
                        // A missing body is decoded as an empty string, which then fails to parse
                        // and is handled by the catch block.
                        String body = RootShell.xorDecode(responseBody != null ? responseBody.string() : "", requestTimestamp);
                        String msg = "onResponse success->".concat(body);
                        Intrinsics.checkNotNullParameter(msg, "msg");
                        if (AppLogger.enabled) {
                            Logger.tag("ApiService-" + Thread.currentThread()).log(4, null, msg);
                        }
                        Lazy gsonHolder = JsonUtil.lazyGson;
                        // ParameterizedTypeImpl tells Gson the generic type
                        // ResponseData<SettingsData>, so getData() yields a SettingsData and not a
                        // map.
                        Object parsed = JsonUtil.getGson().fromJson(
                            body,
                            new ParameterizedTypeImpl(ResponseData.class, new Type[] {SettingsData.class})
                        );
                        Intrinsics.checkNotNullExpressionValue(parsed, "fromJson(...)");
                        // The assignment inside the argument replaces MainActivity.settings first,
                        // then stores its log flag under enable_collect_log. An exception after
                        // this point leaves the new settings in place.
                        Prefs.putBoolean(
                            "enable_collect_log",
                            (MainActivity.settings = ((SettingsData) ((ResponseData) parsed).getData()).getSettings())
                                .getLog().getEnableLog()
                        );
                        int versionCode = AppVersion.versionCode;
                        // The server's user id goes both into AppVersion.userId, which later
                        // requests and openUrl read, and into the user_id preference.
                        long userId = AppVersion.userId = MainActivity.settings.getInfo().getUserId();
                        Prefs.getEditor().putLong("user_id", userId);
                        Prefs.getEditor().apply();
                        MainActivity.lastSettingsFetchTime = System.currentTimeMillis();
                    } catch (Throwable failure) {
                        if (AppLogger.enabled) {
                            Logger.tag("ApiService-" + Thread.currentThread()).error(failure, "onResponse fail");
                        }
                        MainActivity.lastSettingsFetchTime = System.currentTimeMillis();
                    }
                }
            }
        );
    }

    /**
     * Logs the action, then sends an "announcement" event whose parameters are the action and the
     * announcement's id.
     */
    public static void reportAnnouncementAction(Announcement announcement, String action) {
        String msg = "announcement, action: " + action + ", announcement: " + announcement;
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (AppLogger.enabled) {
            Logger.tag("MainActivity-" + Thread.currentThread()).log(4, null, msg);
        }
        Pair actionPair = new Pair<>("action", action);
        Long announcementId = announcement.getAnnouncementId();
        EventReporter.logEvent("announcement", MapsKt.mapOf(actionPair, new Pair<>("announcement_id", announcementId)));
    }

    /**
     * Same reporting as for announcements, under the event name "banner" with banner_id.
     */
    public static void reportBannerAction(Banner banner, String action) {
        String msg = "banner, action: " + action + ", banner: " + banner;
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (AppLogger.enabled) {
            Logger.tag("MainActivity-" + Thread.currentThread()).log(4, null, msg);
        }
        Pair actionPair = new Pair<>("action", action);
        Long bannerId = banner.getBannerId();
        EventReporter.logEvent("banner", MapsKt.mapOf(actionPair, new Pair<>("banner_id", bannerId)));
    }

    @Override
    public final void initViews() {
        super.initViews();
        // This runs each time the activity sets up its views, so every fresh instance requests
        // settings once without the resume flag.
        fetchSettings(false);
    }

    /**
     * Every view getter here throws IllegalArgumentException when the layout lacks the id, instead
     * of returning null.
     */
    public final AppCompatImageView getHelpButton() {
        View view = findViewById(R.id.mHelpButton);
        if (view == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        return (AppCompatImageView) view;
    }

    @Override
    public final void bindCards() {
        super.bindCards();
        // Each clickable area gets its own integer code, and MainActivityClickListener chooses the
        // action from that code.
        getAntiTouchCard().setOnClickListener(new MainActivityClickListener(this, 2));
        findViewById(R.id.fl_quick_start_anti_touch).setOnClickListener(new MainActivityClickListener(this, 3));
        findViewById(R.id.fl_quick_things).setOnClickListener(new MainActivityClickListener(this, 4));
        ItemCardView quickThingsCard = (ItemCardView) findViewById(R.id.fl_quick_things);
        String quickThingsTitle = getString(R.string.str_quick_things);
        Intrinsics.checkNotNullExpressionValue(quickThingsTitle, "getString(...)");
        quickThingsCard.setTitle(quickThingsTitle);
        String quickThingsTip = getString(R.string.str_quick_things_tip);
        Intrinsics.checkNotNullExpressionValue(quickThingsTip, "getString(...)");
        quickThingsCard.setTip(quickThingsTip);
        quickThingsCard.setImage(R.drawable.ic_quick_things);
        findViewById(R.id.fl_app_lock).setOnClickListener(new MainActivityClickListener(this, 5));
        View closeIcon = findViewById(R.id.mCloseIcon);
        if (closeIcon == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ((AppCompatImageView) closeIcon).setOnClickListener(new MainActivityClickListener(this, 6));
        ItemCardView antiTouchSettingCard = (ItemCardView) findViewById(R.id.fl_anti_touch_setting);
        String antiTouchSettingTip = getString(R.string.set_up_shake_hide_time);
        Intrinsics.checkNotNullExpressionValue(antiTouchSettingTip, "getString(...)");
        antiTouchSettingCard.setTip(antiTouchSettingTip);
        ItemCardView skipAdCard = (ItemCardView) findViewById(R.id.fl_set);
        String skipAdTip = getString(R.string.lock_set);
        Intrinsics.checkNotNullExpressionValue(skipAdTip, "getString(...)");
        skipAdCard.setTip(skipAdTip);
        ItemCardView antiBurnSettingsCard = (ItemCardView) findViewById(R.id.fl_anti_touch_lock_setting);
        String antiBurnSettingsTip = getString(R.string.free_anti_touch_lock_set_btn_text);
        Intrinsics.checkNotNullExpressionValue(antiBurnSettingsTip, "getString(...)");
        antiBurnSettingsCard.setTip(antiBurnSettingsTip);
        ItemCardView watermarkCard = (ItemCardView) findViewById(R.id.fl_quick_things_setting);
        String watermarkTip = getString(R.string.str_quick_things_set);
        Intrinsics.checkNotNullExpressionValue(watermarkTip, "getString(...)");
        watermarkCard.setTip(watermarkTip);
        ((ItemCardView) findViewById(R.id.fl_help)).setOnClickListener(new MainActivityClickListener(this, 0));
        // Only this card's title and image are tinted with the theme's primary color.
        View antiBurnCardView = (ItemCardView) findViewById(R.id.fl_american_tiktok_anti_touch);
        int color = ContextCompat.getColor(this, R.color.theme_primary_color);
        TextView titleView = (TextView) antiBurnCardView.findViewById(R.id.item_title);
        titleView.setTextColor(color);
        ((ImageView) antiBurnCardView.findViewById(R.id.item_img)).setImageTintList(ColorStateList.valueOf(color));
        // Run after the cards are set up so the text under quick start matches the view model from
        // the first draw.
        updateQuickStartAntiTouchView();
        getHelpButton().setOnClickListener(new MainActivityClickListener(this, 1));
    }

    public final AppCompatImageView getSettingsIcon() {
        View view = findViewById(R.id.mSettingsIcon);
        if (view == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        return (AppCompatImageView) view;
    }

    public final LinearLayout getBannerContainer() {
        View view = findViewById(R.id.mBannerContainer);
        if (view == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        return (LinearLayout) view;
    }

    public final AppCompatTextView getTitleText() {
        View view = findViewById(R.id.mTitleText);
        if (view == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        return (AppCompatTextView) view;
    }

    public final void showMoreMenu() {
        // The menu is anchored to the anti-touch card and aligned to its end edge.
        PopupMenu popupMenu = new PopupMenu(this, getAntiTouchCard(), GravityCompat.END);
        popupMenu.getMenuInflater().inflate(R.menu.menu_overflow, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(2, this));
        popupMenu.show();
    }

    /**
     * Refreshes texts from isShowAntiTouchFree. The close icon uses visibility 0 while anti-touch
     * is shown and 4 otherwise, so it keeps its space when hidden. The help button is hidden in
     * both cases.
     */
    public final void updateStatus() {
        updateQuickStartAntiTouchView();
        boolean isShowAntiTouch = FloatingWindowViewModel.instance.isShowAntiTouchFree;
        ((TextView) findViewById(R.id.tv_quick_start_anti_touch)).setText(isShowAntiTouch ? R.string.str_continue_anti_touch : R.string.str_quick_start_anti_touch);
        ((TextView) getAntiTouchCard().findViewById(R.id.item_title)).setText(isShowAntiTouch ? R.string.str_anti_touch_stop : R.string.str_quick_start_anti_touch_title);
        View closeIcon = findViewById(R.id.mCloseIcon);
        if (closeIcon == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ((AppCompatImageView) closeIcon).setVisibility(isShowAntiTouch ? 0 : 4);
        FeedbackKt.hide(getHelpButton());
    }

    public final void updateQuickStartAntiTouchView() {
        BaseFloatingViewModel viewModel = FloatingWindowViewModel.instance;
        // Only this exact package name counts as global anti-touch, and it shows the
        // free_recommend text instead of an app name.
        boolean isGlobalAntiTouch = Intrinsics.areEqual(viewModel.quickStartAntiTouchPkgName, "com.example.screenantitouch.global");
        String msg = "updateQuickStartAntiTouchView, isGlobalAntiTouch: " + isGlobalAntiTouch;
        if (AppLogger.enabled) {
            Logger.tag("MainActivity-" + Thread.currentThread()).log(4, null, msg);
        }
        View debugView = findViewById(R.id.mDebugTextView);
        if (debugView == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        // The text view is made visible each time before its text is set.
        FeedbackKt.show2((AppCompatTextView) debugView);
        View debugTextView = findViewById(R.id.mDebugTextView);
        if (debugTextView == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ((AppCompatTextView) debugTextView).setText(isGlobalAntiTouch ? getString(R.string.free_recommend) : viewModel.quickStartAntiTouchAppName);
    }

    @Override
    public final void shareApp() {
        String shareText;
        // Blank share content counts as missing, so content of only spaces also falls back to the
        // store link built from the package name.
        String text = settings.getShare().getContent();
        if (StringsKt.isBlank(text)) {
            shareText = null;
        } else {
            shareText = text;
        }
        if (shareText == null) {
            shareText = "https://play.google.com/store/apps/details?id=" + getPackageName();
        }
        Intrinsics.checkNotNullParameter(shareText, "text");
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", shareText);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, CommonUtil.getStringRes(R.string.app_share)));
    }

    @Override
    public final void updateShortcuts() {
        super.updateShortcuts();
        // Only a launch carrying value_shortcut_start_anti_touch triggers anything. The action is
        // posted 500 ms later on the main thread, not run inline.
        String action = getIntent().getStringExtra("key_shortcut_action");
        if (action != null && action.hashCode() == 335166890
                && action.equals("value_shortcut_start_anti_touch")) {
            MainThreadDispatcher.postOnMain(500L, new MainActivityAction(this, 0));
        }
    }

    public final CardView getAntiTouchCard() {
        View view = findViewById(R.id.antitouch_card);
        if (view == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        return (CardView) view;
    }

    @Override
    public final void fillShortcuts(ArrayList shortcutList) {
        String title = CommonUtil.getStringRes(R.string.str_quick_start_anti_touch_title);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("android.intent.action.VIEW");
        // setFlags replaces any flags rather than adding to them, so CLEAR_TASK is the only flag
        // on this intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("key_shortcut_action", "value_shortcut_start_anti_touch");
        intent.putExtra("float_type", "antiTouch");
        ShortcutInfo shortcutInfo = (
            new ShortcutInfo.Builder(
                this,
                title
            ).setShortLabel(title).setLongLabel(title).setIcon(
                Icon.createWithResource(this, R.mipmap.ic_icon)
            ).setIntent(
                intent
            )
        ).build();
        Intrinsics.checkNotNullExpressionValue(shortcutInfo, "build(...)");
        shortcutList.add(shortcutInfo);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Status is refreshed on every resume, before any network work starts.
        updateStatus();
        long settingsGap = System.currentTimeMillis() - lastSettingsFetchTime;
        AppLogger.log("MainActivity", "onResume lastFetchSettingsTimeMills: " + lastSettingsFetchTime + ", gap: " + settingsGap);
        // Settings are refreshed on resume once six hours have passed since the last fetch.
        if (lastSettingsFetchTime != 0L && settingsGap > 21600000L) {
            AppLogger.log("MainActivity", "onResume getRemoteSettings");
            fetchSettings(true);
        }
        long bannerGap = System.currentTimeMillis() - lastBannerFetchTime;
        AppLogger.log("MainActivity", "onResume lastFetchBannerTimeMills: " + lastBannerFetchTime + ", gap: " + bannerGap);
        // Announcements are fetched at most once every two hours.
        if (lastBannerFetchTime != 0L && bannerGap < 7200000L) {
            return;
        }
        AppLogger.log("MainActivity", "onResume fetchBanner");
        AppLogger.log("MainActivity", "fetchBanner");
        // Stamped before sending, so another resume during the request does not start a second
        // one.
        lastBannerFetchTime = System.currentTimeMillis();
        Lazy clientHolder = ApiService.httpClient;
        LinkedHashMap params = new LinkedHashMap<>();
        AppLogger.log("ApiService", "encRequest start");
        LinkedHashMap allParams = (LinkedHashMap) MapsKt.plus(params, ApiService.commonParams());
        AppLogger.log("ApiService", allParams.toString());
        Lazy gsonHolder = JsonUtil.lazyGson;
        String json = JsonUtil.toJson(allParams);
        String timestamp = String.valueOf(System.currentTimeMillis() * 1000);
        String encSecKey = RootShell.encryptKey(timestamp);
        String encParams = RootShell.encryptParams(json, timestamp);
        FormBody formBody = new FormBody.Builder().add("encSecKey", encSecKey).add("params", encParams).build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url("https://api.antitouch.example/overseaAntiTouch/v2/announcements");
        requestBuilder.method("POST", formBody);
        Request request = requestBuilder.build();
        OkHttpClient client = (OkHttpClient) ApiService.httpClient.getValue();
        client.getClass();
        // The callback receives this request's timestamp and the activity, mirroring the settings
        // callback that decodes its reply with its own timestamp.
        client.newCall(request).enqueue(new AnnouncementsCallback(timestamp, this));
    }
}
