package com.chen.screenantitouch;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.LocaleManager;
import android.os.LocaleList;
import androidx.appcompat.app.AppCompatDelegate;
import app.floating2.FloatingWindowViewModel;
import app.util.CommonUtil;
import com.activity.MainActivity;
import com.chen.screenantitouch.model.AppFloatGroupConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A start of the app brings back what it saved: night mode, language and the groups. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void savedThemeLanguageAndGroupsComeBack() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("data", 0).edit()
                .putInt("overseas_theme", AppCompatDelegate.MODE_NIGHT_YES)
                .putString("overseas_language", "zh-CN")
                .putString("app_float_group_configs", "[{\"group_key\":\"antiTouch_com.notes_1\","
                        + "\"type\":\"antiTouch\",\"app_name\":\"Notes\",\"pkg_name\":\"com.notes\",\"status\":1}]")
                .commit();
        // Android 13+ keeps the app's language itself, as the language choice set it
        app.getSystemService(LocaleManager.class).setApplicationLocales(LocaleList.forLanguageTags("zh-CN"));
        app.onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("深色", CommonUtil.getStringRes(R.string.theme_dark));

        Robolectric.buildActivity(MainActivity.class).setup();
        AppFloatGroupConfig group = FloatingWindowViewModel.instance.findFloatGroupConfig("antiTouch_com.notes_1");
        assertEquals("Notes", group.getAppName());
        // windows are not on screen after a start, so no group reads as running
        assertEquals(0, group.getStatus());
    }
}
