package compat;

import androidx.core.os.LocaleListCompat;

import kotlin.collections.CollectionsKt;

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

import androidx.appcompat.app.AppCompatDelegate;

public final class LocaleHelper {

    // Define supported languages (ISO 639-1 language codes and extended language tags)
    public static final List<String> SUPPORTED_LANGUAGES = CollectionsKt.listOf(new String[]{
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
    public static String getSavedLanguage(Context context) {
        // On API 33+ a per-app locale set through LocaleManager wins over the stored preference.
        // Its language alone decides the result: "zh-TW" becomes "zh-CN", while "fr" becomes "en".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Check if the application language is set via LocaleManager (API 33+)
            LocaleList localeList = context.getSystemService(LocaleManager.class).getApplicationLocales();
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
        SharedPreferences preferences = context.getSharedPreferences(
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
            LocaleListCompat localeList = LocaleListCompat.forLanguageTags(language);
            Objects.requireNonNull(localeList);
            AppCompatDelegate.setApplicationLocales(localeList);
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
