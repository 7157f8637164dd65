package com;

import app.base.BaseApplication;
import app.floating2.BaseFloatingViewModel;
import app.floating2.FloatingWindowViewModel;
import app.util.Prefs;
import compat.LocaleHelper;
import app.collect.j_2;
import g.i_2;
import R1.k_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

public final class MainApplication extends BaseApplication {

    @Override
    public void attachBaseContext(Context base) {
        j_2.f(base, "base");
        super.attachBaseContext(LocaleHelper.createLocaleContext(base));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        j_2.f(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
        if (LocaleHelper.applyLocale(this)) {
            BaseFloatingViewModel viewModel = FloatingWindowViewModel.instance;
            viewModel.adjustPanelLiveData.i(k_2.a);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Context context = this;
        LocaleHelper.setLanguage(context, LocaleHelper.getSavedLanguage(context));
        LocaleHelper.applyLocale(this);
        SharedPreferences sharedPreferences = Prefs.sharedPreferences;
        if (sharedPreferences == null) {
            j_2.k("sharedPreferences");
            throw null;
        }
        i_2.u(sharedPreferences.getInt("overseas_theme", -1));
    }
}
