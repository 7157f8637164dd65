/*
 * Developer screen that adds a language picker to the base developer activity and supplies the
 * debug text it shows. The language labels are matched to LocaleHelper.SUPPORTED_LANGUAGES by
 * position, so their order must follow that list.
 */
package com.activity;

import app.main.BaseDeveloperActivity;
import app.ui.FloatingClickListener;
import appinfo.AppVersion;
import com.chen.screenantitouch.R;
import compat.LocaleHelper;

import android.os.Build;
import android.widget.TextView;

public final class DeveloperActivity extends BaseDeveloperActivity {

    public static final int defaultIndex = 0;

    @Override
    public final void initViews() {
        super.initViews();
        // The label order must match SUPPORTED_LANGUAGES, because the index found below selects
        // from this array.
        String[] appLanguageItems = new String[]{
            getString(R.string.lang_name_english),
            getString(R.string.lang_name_zh_rtw)
        };
        // indexOf gives -1 for a language that is not in the list, so the saved language must be
        // one of the two entries for the lookup to succeed.
        int savedLanguageIndex = LocaleHelper.SUPPORTED_LANGUAGES.indexOf(LocaleHelper.getSavedLanguage(this));
        ((TextView) findViewById(R.id.mDeveloperLanText)).setText(appLanguageItems[savedLanguageIndex]);
        // The listener receives the labels and the current index so it can show the current
        // choice; the last argument selects its mode.
        findViewById(R.id.mDeveloperSetLanLayout).setOnClickListener(new FloatingClickListener(this, appLanguageItems, savedLanguageIndex, 2));
    }

    /**
     * Builds newline-separated key: value lines. The fixed version_code 300 sent with requests is
     * listed next to the app's real version code and name, followed by device build details.
     */
    @Override
    public final String getDebugInfo() {
        return "uid: " + AppVersion.userId
            + "\nandroid_id: " + AppVersion.DeviceIdHolder.getAndroidId()
            + "\nchannel: GOOGLE"
            + "\nversion_code: " + 300
            + "\napp_version_code: " + AppVersion.versionCode
            + "\napp_version_name: " + AppVersion.versionName
            + "\nbrand: " + Build.BRAND
            + "\nmodel: " + Build.MODEL
            + "\nos_sdk: " + Build.VERSION.SDK_INT
            + "\nos_version: " + Build.VERSION.RELEASE
            + "\ndisplay_version: " + Build.DISPLAY
            + "\n";
    }
}
