/*
 * Application class that keeps the saved language in force. attachBaseContext wraps the base
 * context in a locale context before anything else runs, and onCreate and onConfigurationChanged
 * apply the saved locale again. The floating window is told through its view model when a
 * configuration change altered the locale. Startup also restores the night mode stored in
 * preferences.
 */
package com;

import app.base.BaseApplication;
import app.floating2.BaseFloatingViewModel;
import app.floating2.FloatingWindowViewModel;
import app.util.Prefs;
import compat.LocaleHelper;
import kotlin.jvm.internal.Intrinsics;
import androidx.appcompat.app.AppCompatDelegate;
import kotlin.Unit;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

public final class MainApplication extends BaseApplication {

    @Override
    public void attachBaseContext(Context base) {
        Intrinsics.checkNotNullParameter(base, "base");
        // Wrapping the context here means resources loaded during startup already use the saved
        // language rather than the system one.
        super.attachBaseContext(LocaleHelper.createLocaleContext(base));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
        // Configuration changes can bring back the system locale. Only when applyLocale reports a
        // change is localeChangedLiveData fired, so the floating window reloads its text just once
        // per real change.
        if (LocaleHelper.applyLocale(this)) {
            BaseFloatingViewModel viewModel = FloatingWindowViewModel.instance;
            viewModel.localeChangedLiveData.setValue(Unit.INSTANCE);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Context context = this;
        // The saved language is written back through setLanguage before applyLocale, so both run
        // on the same value.
        LocaleHelper.setLanguage(context, LocaleHelper.getSavedLanguage(context));
        LocaleHelper.applyLocale(this);
        // Prefs.sharedPreferences must already be set when super.onCreate returns; otherwise
        // startup throws here.
        SharedPreferences sharedPreferences = Prefs.sharedPreferences;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
            throw null;
        }
        // With no stored overseas_theme value the default -1 is passed as the night mode.
        AppCompatDelegate.setDefaultNightMode(sharedPreferences.getInt("overseas_theme", -1));
    }
}
