/*
 * Checks the anti-burn settings screen, reached from its main-screen card with
 * AntiTouchSettingActivityTest's helpers. The short-video and advanced video optimizations exclude
 * each other: turning one on turns the other off in FloatingWindowViewModel.instance and on
 * screen, and the last choice is written to Prefs. The interval bar's progress sets
 * advancedVideoDetectionIntervalMillis and the tip text. The about dialog's action opens
 * SettingActivity. After the view model's fields are overwritten, a reopened screen must show the
 * saved choices.
 */
package com.chen.screenantitouch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import app.floating2.FloatingWindowViewModel;
import app.util.Prefs;
import com.activity.SettingActivity;
import com.chen.screenantitouch.Host;
import com.chen.screenantitouch.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The anti-burn settings screen, opened from its card on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SoldeLixSettingActivityTest {
    @Test
    public void optimizationsExcludeEachOtherAndIntervalIsSavedAndReadAtStart() {
        SoldeLixSettingActivity screen = AntiTouchSettingActivityTest.openFromMain(
                R.id.fl_anti_touch_lock_setting, SoldeLixSettingActivity.class);
        FloatingWindowViewModel vm = FloatingWindowViewModel.instance;
        SwitchCompat shortVideo = screen.findViewById(R.id.switch_anti_burn);
        SwitchCompat advanced = screen.findViewById(R.id.s_advanced_video_optimization);
        // Short-video optimization starts on, so the first advanced click must switch it off.
        assertTrue(shortVideo.isChecked());
        advanced.performClick();
        assertTrue(vm.isAdvancedVideoOptimization);
        assertFalse(vm.isEnableShortVideoOptimization);
        assertFalse(shortVideo.isChecked());
        shortVideo.performClick();
        assertTrue(vm.isEnableShortVideoOptimization);
        assertFalse(vm.isAdvancedVideoOptimization);
        assertFalse(advanced.isChecked());
        // Advanced is clicked last, so Prefs must end with advanced on and short-video off.
        advanced.performClick();
        assertTrue(Prefs.sharedPreferences.getBoolean("is_enable_advanced_video_optimization", false));
        assertFalse(Prefs.sharedPreferences.getBoolean("is_enable_short_video_optimization", true));

        SeekBar interval = screen.findViewById(R.id.seek_interval_duration);
        TextView tip = screen.findViewById(R.id.tv_seek_tip);
        // At the start the bar's progress is 3 and the tip shows 120; after a drag to 47 both the
        // view model and the tip hold 1000.
        assertEquals(3, interval.getProgress());
        assertEquals(screen.getString(R.string.advanced_video_detection_interval_tip, 120), tip.getText().toString());
        AntiTouchSettingActivityTest.drag(interval, 47);
        assertEquals(1000L, vm.advancedVideoDetectionIntervalMillis);
        assertEquals(screen.getString(R.string.advanced_video_detection_interval_tip, 1000), tip.getText().toString());

        // about: its action leads to the settings (to turn the accessibility service on)
        screen.findViewById(R.id.tv_about).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_action).performClick();
        // The action's click must have started SettingActivity from this screen.
        Host.startedActivity(screen, SettingActivity.class);

        vm.isAdvancedVideoOptimization = false;
        vm.isEnableShortVideoOptimization = true;
        // These values contradict the saved ones, so the reopened screen can only match by reading
        // Prefs.
        vm.advancedVideoDetectionIntervalMillis = 60;
        screen = AntiTouchSettingActivityTest.openFromMain(R.id.fl_anti_touch_lock_setting, SoldeLixSettingActivity.class);
        assertTrue(((SwitchCompat) screen.findViewById(R.id.s_advanced_video_optimization)).isChecked());
        assertFalse(((SwitchCompat) screen.findViewById(R.id.switch_anti_burn)).isChecked());
        // Progress 47 comes back from the saved 1000 ms, not from the 60 just written to the view
        // model.
        assertEquals(47, ((SeekBar) screen.findViewById(R.id.seek_interval_duration)).getProgress());
    }
}
