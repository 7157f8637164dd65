package compat;

import L.d_2;

import S1.i_2;

import android.app.Application;
import android.app.LocaleManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.Nullable;

import app.base.BaseApplication;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import s.c_2;

public final class LocaleHelper {

    // Define supported languages (ISO 639-1 language codes and extended language tags)
    public static final List<String> SUPPORTED_LANGUAGES = i_2.j(new String[]{
            "en",       // English
            "zh-CN"     // Simplified Chinese
    });

    /**
     * Returns true only when a language was applied earlier and the saved one now differs, so the
     * first call always returns false.
     */
    public static boolean applyLocale(Application application) {
        String language = getSavedLanguage(application);
        boolean localeChanged = currentLanguage != null && !currentLanguage.equals(language);

        currentLanguage = language;
        SharedPreferences preferences = application.getSharedPreferences(
                "data", Context.MODE_PRIVATE);
        String languageConfig = preferences.getString("overseas_language", null);
        // The value is written only when it differs. This keeps "overseas_language" in step with a
        // LocaleManager choice on API 33+, so the fallback path reads the same language.
        if (!Objects.equals(languageConfig, language)) {
            preferences.edit()
                    .putString("overseas_language", language)
                    .apply();
        }

        Context localeContext = createLocaleContext(application);

        Locale locale = Locale.forLanguageTag(language);   // ISO 639-1 and extended language tags
        Locale.setDefault(locale);
        Resources resources = application.getResources();
        // Pushes the locale onto the application's own resources as well as the new context.
        resources.updateConfiguration(
                localeContext.getResources().getConfiguration(),
                application.getResources().getDisplayMetrics()
        );

        BaseApplication.appContext = localeContext;
        return localeChanged;
    }

    @Nullable
    public static String currentLanguage;

    // Get the saved language
    public static String getSavedLanguage(Context application) {
        // On API 33+ a per-app locale set through LocaleManager wins over the stored preference.
        // Its language alone decides the result: "zh-TW" becomes "zh-CN", while "fr" becomes "en".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Check if the application language is set via LocaleManager (API 33+)
            LocaleList localeList = application.getSystemService(LocaleManager.class).getApplicationLocales();
            if (!localeList.isEmpty()) {
                // Retrieve the first locale
                Locale locale = localeList.get(0);
                String languageTag = locale.getLanguage();
                if (Objects.equals(languageTag, "zh")) {
                    // Map general Chinese to Simplified Chinese
                    return "zh-CN";
                } else {
                    // Default to English for unsupported languages
                    return "en";
                }
            }
        }

        // Fallback to SharedPreferences for API < 33 or no app-specific language
        SharedPreferences preferences = application.getSharedPreferences(
                "data", Context.MODE_PRIVATE);
        // A missing key gives "en". Any stored value outside SUPPORTED_LANGUAGES also falls back
        // to "en".
        String storedLanguage = preferences.getString("overseas_language", "en");
        // Validate against supported languages and fallback to "en" if invalid
        return storedLanguage != null && SUPPORTED_LANGUAGES.contains(storedLanguage)
                ? storedLanguage
                : "en";
    }

    // Set the language
    public static void setLanguage(Context context, String language) {
        if (Build.VERSION.SDK_INT >= 33) {
            LocaleManager manager = context.getSystemService(LocaleManager.class);
            // forLanguageTags takes a comma-separated list, so a single tag such as "zh-CN" yields
            // a one-locale list.
            manager.setApplicationLocales(LocaleList.forLanguageTags(language));
        } else {
            d_2 localeList = d_2.b(language);
            Objects.requireNonNull(localeList);
            if (Build.VERSION.SDK_INT >= 33) {
                Object localeManager = g.i_2.i();
                if (localeManager != null) {
                    g.i_2.b_2.b(localeManager, g.i_2.a_2.a(localeList.a.b()));
                }
            } else if (!localeList.equals(g.i_2.c)) {
                // Remember the requested locales and update every instance that is still referenced
                synchronized (g.i_2.h_2) {
                    g.i_2.c = localeList;
                    s.b_2<WeakReference<g.i_2>> instances = g.i_2.g_4;
                    c_2 iterator = instances.new a_2();
                    while (iterator.hasNext()) {
                        g.i_2 instance = (g.i_2) ((WeakReference) iterator.next()).get();
                        if (instance != null) {
                            instance.d();
                        }
                    }
                }
            }
        }
    }

    // Create a context with the correct language
    public static Context createLocaleContext(Context context) {
        String language = getSavedLanguage(context); // Retrieve the saved language
        Locale locale = Locale.forLanguageTag(language);

        // The configuration is copied so the base context's own configuration is left unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale); // Set the locale
        // Set the text direction for the locale (e.g., RTL for Arabic, Hebrew)
        configuration.setLayoutDirection(locale);

        // Return a new context with updated configuration
        return context.createConfigurationContext(configuration);
    }
}
