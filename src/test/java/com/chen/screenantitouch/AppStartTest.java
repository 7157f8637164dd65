/*
 * Robolectric tests that seed the "data" preferences, or drive the real screens and service, and
 * then run the app's start path, Application.onCreate and MainActivity setup, to check what
 * survives it. The first test stores night mode, a zh-CN language and one group, then expects the
 * theme, the localized strings and the group back with its status reset to 0. The second stores
 * groups whose status is a string and checks that the old "anti_burn_configs" value is left as
 * stored. The third turns the watermark and clock on, reopens MainActivity, and expects both
 * switches to read the live overlays and still turn them off.
 */
package com.chen.screenantitouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.LocaleManager;
import android.os.LocaleList;
import android.widget.EditText;
import androidx.appcompat.app.AppCompatDelegate;
import app.floating2.FloatingWindowViewModel;
import app.util.CommonUtil;
import app.util.Prefs;
import com.activity.MainActivity;
import com.chen.screenantitouch.activity.ActivityRecordActivity;
import com.chen.screenantitouch.activity.WaterMarkActivity;
import com.chen.screenantitouch.model.AppFloatGroupConfig;
import com.chen.screenantitouch.service.FloatingService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/**
 * A start of the app brings back what it saved: night mode, language and the groups; the main
 * screen opened again while the service runs reads what the service still shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void savedThemeLanguageAndGroupsComeBack() {
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the values are stored before app.onCreate below reads
        // them.
        app.getSharedPreferences("data", 0).edit()
                .putInt("overseas_theme", AppCompatDelegate.MODE_NIGHT_YES)
                .putString("overseas_language", "zh-CN")
                .putString("app_float_group_configs", "[{\"group_key\":\"antiTouch_com.notes_1\","
                        + "\"type\":\"antiTouch\",\"app_name\":\"Notes\",\"pkg_name\":\"com.notes\",\"status\":1}]")
                .commit();
        // Android 13+ keeps the app's language itself, as the language choice set it
        app.getSystemService(LocaleManager.class).setApplicationLocales(LocaleList.forLanguageTags("zh-CN"));
        // The application already ran onCreate when Robolectric built it; calling it again runs
        // the start code against the values seeded above.
        app.onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // theme_dark resolving to its zh-CN text shows that the restored language now drives
        // resource lookup.
        assertEquals("深色", CommonUtil.getStringRes(R.string.theme_dark));

        Robolectric.buildActivity(MainActivity.class).setup();
        // The group is looked up only after MainActivity's setup, so it must be loaded by the time
        // the main screen is created.
        AppFloatGroupConfig group = FloatingWindowViewModel.instance.findFloatGroupConfig("antiTouch_com.notes_1");
        assertEquals("Notes", group.getAppName());
        // windows are not on screen after a start, so no group reads as running
        assertEquals(0, group.getStatus());
    }

    @Test
    public void groupsStoredInAnOlderShapeLeaveTheOldAntiBurnGroupsForTheNextStart() {
        // These entries lack group_key and type, unlike the groups stored in the first test.
        String oldAntiBurnGroups = "[{\"app_name\":\"Video\",\"pkg_name\":\"com.video\",\"create_time\":5}]";
        // "running" as a string status, where the first test stores the number 1, is the older
        // shape of the groups.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit()
                .putString("app_float_group_configs", "[{\"group_key\":\"antiTouch_com.notes_1\",\"status\":\"running\"}]")
                .putString("anti_burn_configs", oldAntiBurnGroups)
                .commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The exact string comes back, so the start neither rewrote nor removed the old anti-burn
        // groups.
        assertEquals(oldAntiBurnGroups, Prefs.getString("anti_burn_configs", ""));
    }

    @Test
    public void mainScreenOpenedAgainReadsTheWatermarkAndClockStillShown() {
        // Without overlay permission the service could not add the watermark or clock windows.
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        FloatingService service = Host.connectService();
        WaterMarkActivity watermark = Robolectric.setupActivity(WaterMarkActivity.class);
        ((EditText) watermark.findViewById(R.id.watermark_text)).setText("Secret"); // a text turns it on
        ActivityRecordActivity clock = Robolectric.setupActivity(ActivityRecordActivity.class);
        clock.getFloatTimeSwitch().performClick();
        Host.idle();
        // Both views must be in the window list before the main screen is reopened, or the checks
        // after it prove nothing.
        assertTrue(Host.overlays().contains(service.waterMarkView) && Host.overlays().contains(service.floatTimeView));

        // the app swiped away from recents and opened again: the service keeps its windows
        Robolectric.buildActivity(MainActivity.class).setup();
        // Lets the reopened main screen finish its posted start work before the switches are read.
        Host.idle();
        watermark = Robolectric.setupActivity(WaterMarkActivity.class);
        // Checked here means the switch reflects the watermark the service still shows, not a
        // fresh default.
        assertTrue(watermark.getWatermarkSwitch().isChecked());
        watermark.getWatermarkSwitch().performClick();
        Host.idle();
        // Turning the switch off clears the service's field, so this reads the live window and not
        // a copy.
        assertNull(service.waterMarkView);
        clock = Robolectric.setupActivity(ActivityRecordActivity.class);
        assertTrue(clock.getFloatTimeSwitch().isChecked());
        clock.getFloatTimeSwitch().performClick();
        Host.idle();
        // The same view reference is checked, so it is the window from before the reopen that is
        // removed.
        assertFalse(Host.overlays().contains(service.floatTimeView));
    }
}
