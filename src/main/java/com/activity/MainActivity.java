package com.activity;

import app.main.MainActivity2;

import R1.g_2;

import S1.v_2;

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
import app.collect.j_2;
import logging.Logger;
import logtools.LogBuilder;

import com.chen.screenantitouch.R;
import com.chen.screenantitouch.model.ResponseData;
import com.chen.screenantitouch.widget.ItemCardView;
import com.model.Announcement;
import com.model.Banner;
import com.model.Settings;
import com.model.SettingsData;

import v2.d_2;
import v2.k_2;
import v2.n_2;
import v2.q_2;
import v2.s_2;
import v2.u_2;
import v2.w_2;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class MainActivity extends MainActivity2 {

    public static long lastBannerFetchTime;

    public static long lastSettingsFetchTime;

    public static Settings settings = new Settings(null, null, null, null, null, null, 63, null);

    public static void fetchSettings(boolean isResume) {
        String url = isResume
            ? "http://api.antitouch.example/overseaAntiTouch/v2/settings?is_resume=1"
            : "http://api.antitouch.example/overseaAntiTouch/v2/settings";
        g_2 clientHolder = ApiService.httpClient;
        LinkedHashMap params = new LinkedHashMap<>();
        AppLogger.log("ApiService", "encRequest start");
        LinkedHashMap allParams = v_2.l(params, ApiService.commonParams());
        AppLogger.log("ApiService", allParams.toString());
        g_2 gsonHolder = JsonUtil.lazyGson;
        String json = JsonUtil.toJson(allParams);
        final String timestamp = String.valueOf(System.currentTimeMillis() * 1000);
        String encSecKey = RootShell.encryptKey(timestamp);
        String encParams = RootShell.encryptParams(json, timestamp);
        ArrayList names = new ArrayList<>();
        ArrayList values = new ArrayList<>();
        n_2.b_2 urlCompanion = n_2.k;
        names.add(n_2.b_2.a(urlCompanion, "encSecKey", 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", 91));
        values.add(n_2.b_2.a(urlCompanion, encSecKey, 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", 91));
        n_2.b_2 urlCompanion2 = n_2.k;
        names.add(n_2.b_2.a(urlCompanion2, "params", 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", 91));
        values.add(n_2.b_2.a(urlCompanion2, encParams, 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", 91));
        k_2 formBody = new k_2(names, values);
        s_2.a_2 requestBuilder = new s_2.a_2();
        requestBuilder.d(url);
        requestBuilder.c("POST", formBody);
        s_2 request = requestBuilder.a();
        q_2 client = (q_2) ApiService.httpClient.a();
        client.getClass();
        new z2.e_2(client, request).e(
            new v2.e_2() {
                @Override
                public final void a(d_2 call, IOException e) {
                    j_2.f(call, "call");
                    String msg = "onFailure: " + e;
                    j_2.f(msg, "msg");
                    if (AppLogger.enabled) {
                        LogBuilder.withTag(new StringBuilder("ApiService-")).error(null, msg);
                    }
                    MainActivity.lastSettingsFetchTime = System.currentTimeMillis();
                }

                @Override
                public final void b(d_2 call, u_2 response) {
                    j_2.f(call, "call");
                    String requestTimestamp = timestamp;
                    Object result;
                    try {
                        w_2 responseBody = response.g;
                        String body = RootShell.xorDecode(responseBody != null ? responseBody.g() : "", requestTimestamp);
                        String msg = "onResponse success->".concat(body);
                        j_2.f(msg, "msg");
                        if (AppLogger.enabled) {
                            Logger.tag("ApiService-" + Thread.currentThread()).log(4, null, msg);
                        }
                        g_2 gsonHolder = JsonUtil.lazyGson;
                        Object fromJson = JsonUtil.getGson().c(
                            body,
                            new ParameterizedTypeImpl(ResponseData.class, new Type[] {SettingsData.class})
                        );
                        j_2.e(fromJson, "fromJson(...)");
                        Prefs.PrefsAccessor.putBoolean2(
                            "enable_collect_log",
                            (MainActivity.settings = ((SettingsData) ((ResponseData) fromJson).getData()).getSettings())
                                .getLog().getEnableLog()
                        );
                        int versionCode = AppVersion.versionCode;
                        long userId = AppVersion.userId = MainActivity.settings.getInfo().getUserId();
                        Prefs.PrefsAccessor.getEditor().putLong("user_id", userId);
                        Prefs.PrefsAccessor.getEditor().apply();
                        MainActivity.lastSettingsFetchTime = System.currentTimeMillis();
                        result = R1.k_2.a;
                    } catch (Throwable th) {
                        result = R1.f_2.a(th);
                    }
                    Throwable failure = R1.e_2.a(result);
                    if (failure != null) {
                        if (AppLogger.enabled) {
                            LogBuilder.withTag(new StringBuilder("ApiService-")).error(failure, "onResponse fail");
                        }
                        MainActivity.lastSettingsFetchTime = System.currentTimeMillis();
                    }
                }
            }
        );
    }

    public static void reportAnnouncementAction(Announcement announcement, String str) {
        String msg = "announcement, action: " + str + ", announcement: " + announcement;
        j_2.f(msg, "msg");
        if (AppLogger.enabled) {
            LogBuilder.withTag(new StringBuilder("MainActivity-")).log(4, null, msg);
        }
        R1.d_2 actionPair = new R1.d_2<>("action", str);
        Long announcementId = announcement.getAnnouncementId();
        EventReporter.logEvent("announcement", v_2.k(actionPair, new R1.d_2<>("announcement_id", announcementId)));
    }

    public static void reportBannerAction(Banner banner, String str) {
        String msg = "banner, action: " + str + ", banner: " + banner;
        j_2.f(msg, "msg");
        if (AppLogger.enabled) {
            LogBuilder.withTag(new StringBuilder("MainActivity-")).log(4, null, msg);
        }
        R1.d_2 actionPair = new R1.d_2<>("action", str);
        Long bannerId = banner.getBannerId();
        EventReporter.logEvent("banner", v_2.k(actionPair, new R1.d_2<>("banner_id", bannerId)));
    }

    @Override
    public final void setupActivity() {
        super.setupActivity();
        fetchSettings(false);
    }

    public final AppCompatImageView getHelpButton() {
        View findViewById = findViewById(R.id.mHelpButton);
        if (findViewById == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        return (AppCompatImageView) findViewById;
    }

    @Override
    public final void bindCards() {
        super.bindCards();
        getAntiTouchCard().setOnClickListener(new MainActivityClickListener(this, 2));
        findViewById(R.id.fl_quick_start_anti_touch).setOnClickListener(new MainActivityClickListener(this, 3));
        findViewById(R.id.fl_quick_things).setOnClickListener(new MainActivityClickListener(this, 4));
        ItemCardView itemCardView = (ItemCardView) findViewById(R.id.fl_quick_things);
        String quickThingsTitle = getString(R.string.str_quick_things);
        j_2.e(quickThingsTitle, "getString(...)");
        itemCardView.setTitle(quickThingsTitle);
        String quickThingsTip = getString(R.string.str_quick_things_tip);
        j_2.e(quickThingsTip, "getString(...)");
        itemCardView.setTip(quickThingsTip);
        itemCardView.setImage(R.drawable.ic_quick_things);
        findViewById(R.id.fl_app_lock).setOnClickListener(new MainActivityClickListener(this, 5));
        View closeIcon = findViewById(R.id.mCloseIcon);
        if (closeIcon == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ((AppCompatImageView) closeIcon).setOnClickListener(new MainActivityClickListener(this, 6));
        ItemCardView antiTouchSettingCard = (ItemCardView) findViewById(R.id.fl_anti_touch_setting);
        String antiTouchSettingTip = getString(R.string.set_up_shake_hide_time);
        j_2.e(antiTouchSettingTip, "getString(...)");
        antiTouchSettingCard.setTip(antiTouchSettingTip);
        ItemCardView setCard = (ItemCardView) findViewById(R.id.fl_set);
        String setTip = getString(R.string.lock_set);
        j_2.e(setTip, "getString(...)");
        setCard.setTip(setTip);
        ItemCardView antiTouchLockCard = (ItemCardView) findViewById(R.id.fl_anti_touch_lock_setting);
        String antiTouchLockTip = getString(R.string.free_anti_touch_lock_set_btn_text);
        j_2.e(antiTouchLockTip, "getString(...)");
        antiTouchLockCard.setTip(antiTouchLockTip);
        ItemCardView quickThingsSettingCard = (ItemCardView) findViewById(R.id.fl_quick_things_setting);
        String quickThingsSettingTip = getString(R.string.str_quick_things_set);
        j_2.e(quickThingsSettingTip, "getString(...)");
        quickThingsSettingCard.setTip(quickThingsSettingTip);
        ((ItemCardView) findViewById(R.id.fl_help)).setOnClickListener(new MainActivityClickListener(this, 0));
        View antiTouchCardView = (ItemCardView) findViewById(R.id.fl_american_tiktok_anti_touch);
        int color = E.a_2.b(this, R.color.theme_primary_color);
        TextView title_view = (TextView) antiTouchCardView.findViewById(R.id.item_title);
        title_view.setTextColor(color);
        ((ImageView) antiTouchCardView.findViewById(R.id.item_img)).setImageTintList(ColorStateList.valueOf(color));
        updateQuickStartAntiTouchView();
        getHelpButton().setOnClickListener(new MainActivityClickListener(this, 1));
    }

    public final AppCompatImageView getSettingsIcon() {
        View findViewById = findViewById(R.id.mSettingsIcon);
        if (findViewById == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        return (AppCompatImageView) findViewById;
    }

    public final LinearLayout getBannerContainer() {
        View findViewById = findViewById(R.id.mBannerContainer);
        if (findViewById == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        return (LinearLayout) findViewById;
    }

    public final AppCompatTextView getTitleText() {
        View findViewById = findViewById(R.id.mTitleText);
        if (findViewById == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        return (AppCompatTextView) findViewById;
    }

    public final void showMoreMenu() {
        PopupMenu popupMenu = new PopupMenu(this, getAntiTouchCard(), GravityCompat.END);
        popupMenu.getMenuInflater().inflate(R.menu.menu_overflow, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(2, this));
        popupMenu.show();
    }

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
        boolean isGlobalAntiTouch = j_2.a(viewModel.quickStartAntiTouchPkgName, "com.example.screenantitouch.global");
        String msg = LogBuilder.format(isGlobalAntiTouch, "updateQuickStartAntiTouchView, isGlobalAntiTouch: ", "msg");
        if (AppLogger.enabled) {
            LogBuilder.withTag(new StringBuilder("MainActivity-")).log(4, null, msg);
        }
        View debugView = findViewById(R.id.mDebugTextView);
        if (debugView == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        FeedbackKt.show2((AppCompatTextView) debugView);
        View mDebugTextView = findViewById(R.id.mDebugTextView);
        if (mDebugTextView == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ((AppCompatTextView) mDebugTextView).setText(isGlobalAntiTouch ? getString(R.string.free_recommend) : viewModel.quickStartLabel);
    }

    @Override
    public final void onSetupDone() {
        String string;
        String text = settings.getShare().getContent();
        if (m2.l_2.a0(text)) {
            string = null;
        } else {
            string = text;
        }
        if (string == null) {
            string = "https://play.google.com/store/apps/details?id=" + getPackageName();
        }
        j_2.f(string, "text");
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", string);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, CommonUtil.getStringRes(R.string.app_share)));
    }

    @Override
    public final void updateShortcuts() {
        super.updateShortcuts();
        String action = getIntent().getStringExtra("key_shortcut_action");
        if (action != null && action.hashCode() == 335166890
                && action.equals("value_shortcut_start_anti_touch")) {
            MainThreadDispatcher.postOnMain(500L, new MainActivityAction(this, 0));
        }
    }

    public final CardView getAntiTouchCard() {
        View findViewById = findViewById(R.id.antitouch_card);
        if (findViewById == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        return (CardView) findViewById;
    }

    @Override
    public final void fillShortcuts(ArrayList shortcutList) {
        String title = CommonUtil.getStringRes(R.string.str_quick_start_anti_touch_title);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("android.intent.action.VIEW");
        intent.setFlags(32768);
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
        j_2.e(shortcutInfo, "build(...)");
        shortcutList.add(shortcutInfo);
    }

    @Override
    public final void onResume() {
        super.onResume();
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
        lastBannerFetchTime = System.currentTimeMillis();
        g_2 clientHolder = ApiService.httpClient;
        LinkedHashMap params = new LinkedHashMap<>();
        AppLogger.log("ApiService", "encRequest start");
        LinkedHashMap allParams = v_2.l(params, ApiService.commonParams());
        AppLogger.log("ApiService", allParams.toString());
        g_2 gsonHolder = JsonUtil.lazyGson;
        String json = JsonUtil.toJson(allParams);
        String timestamp = String.valueOf(System.currentTimeMillis() * 1000);
        String encSecKey = RootShell.encryptKey(timestamp);
        String encParams = RootShell.encryptParams(json, timestamp);
        ArrayList names = new ArrayList<>();
        ArrayList values = new ArrayList<>();
        n_2.b_2 urlCompanion = n_2.k;
        names.add(n_2.b_2.a(urlCompanion, "encSecKey", 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", 91));
        values.add(n_2.b_2.a(urlCompanion, encSecKey, 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", 91));
        n_2.b_2 urlCompanion2 = n_2.k;
        names.add(n_2.b_2.a(urlCompanion2, "params", 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", 91));
        values.add(n_2.b_2.a(urlCompanion2, encParams, 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", 91));
        k_2 formBody = new k_2(names, values);
        s_2.a_2 requestBuilder = new s_2.a_2();
        requestBuilder.d("http://api.antitouch.example/overseaAntiTouch/v2/announcements");
        requestBuilder.c("POST", formBody);
        s_2 request = requestBuilder.a();
        q_2 client = (q_2) ApiService.httpClient.a();
        client.getClass();
        new z2.e_2(client, request).e(new AnnouncementsCallback(timestamp, this));
    }
}
