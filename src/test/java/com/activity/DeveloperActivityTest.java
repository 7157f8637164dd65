/*
 * Drives the settings screen into the developer screen and checks what that screen shows. Five
 * taps on the hint row reveal the version row, and a tap on the version row starts
 * DeveloperActivity, whose debug text and language label are read. Picking the second language
 * entry changes the app locale, the stored language and the string resources. A freshly opened
 * settings screen and developer screen then show the new language.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.LocaleManager;
import android.os.LocaleList;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.util.CommonUtil;
import app.util.Prefs;
import appinfo.AppVersion;
import com.chen.screenantitouch.Host;
import com.chen.screenantitouch.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The developer screen, opened from the settings' hidden version row (five taps show it). */
@RunWith(RobolectricTestRunner.class)
public class DeveloperActivityTest {
    @Test
    public void showsDebugInfoAndTheLanguageChoiceChangesTheAppsStrings() {
        SettingActivity settings = SettingActivityTest.open();
        // The version row is expected to be visible only after this loop has clicked the hint row
        // exactly five times.
        for (int i = 0; i < 5; i++) settings.findViewById(R.id.main_setting_hint_viewgroup).performClick();
        assertTrue(settings.findViewById(R.id.version).isShown());
        settings.findViewById(R.id.version).performClick();
        DeveloperActivity screen = Host.startedActivity(settings, DeveloperActivity.class);
        String info = ((TextView) screen.findViewById(R.id.mDeveloperInfoText)).getText().toString();
        // The info text starts with the user id followed by the android_id, whose value is not
        // checked. The channel and version lines are matched with contains, because their position
        // depends on the length of that id.
        assertTrue(info, info.startsWith("uid: " + AppVersion.userId + "\nandroid_id: "));
        assertTrue(info, info.contains("\nchannel: GOOGLE\nversion_code: 300\napp_version_code: 300\napp_version_name: 3.0.0\n"));
        assertEquals("English", ((TextView) screen.findViewById(R.id.mDeveloperLanText)).getText().toString());

        screen.findViewById(R.id.mDeveloperSetLanLayout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 of the language list is the entry expected to give the zh-CN tag asserted
        // below.
        dialog.getListView().performItemClick(null, 1, 1);
        // Android 13+: the app's own locale goes to the system, which recreates the screens
        assertEquals(LocaleList.forLanguageTags("zh-CN"), screen.getSystemService(LocaleManager.class).getApplicationLocales());
        assertEquals("zh-CN", Prefs.sharedPreferences.getString("overseas_language", "en"));
        assertEquals("防误触", CommonUtil.getStringRes(R.string.app_name));
        // A newly opened settings screen must render in the chosen language: the theme row's
        // follow-system label now comes out in Chinese.
        SettingActivity again = SettingActivityTest.open();
        assertEquals("跟随系统", ((TextView) again.findViewById(R.id.tv_theme)).getText().toString());
        again.findViewById(R.id.system_language_layout).performClick();
        screen = Host.startedActivity(again, DeveloperActivity.class);
        assertEquals("简体中文", ((TextView) screen.findViewById(R.id.mDeveloperLanText)).getText().toString());
    }
}
