/*
 * Checks the anti-touch settings screen against FloatingWindowViewModel.instance and Prefs, and
 * provides two helpers that SoldeLixSettingActivityTest also uses. openFromMain sets up
 * MainActivity fully, clicks one of its views and returns the activity that click started. drag
 * gives a SeekBar's listener the start, change and stop calls a finger would. The test turns the
 * top control panel off and moves the hide delay, then overwrites the view model's copies and
 * reopens from the main screen, so the values shown must come from what was saved.
 */
package com.chen.screenantitouch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.SeekBar;
import androidx.appcompat.widget.SwitchCompat;
import app.floating2.FloatingWindowViewModel;
import app.util.Prefs;
import com.activity.MainActivity;
import com.chen.screenantitouch.Host;
import com.chen.screenantitouch.R;
import com.chen.screenantitouch.widget.CommonSeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The anti-touch settings screen, opened from its card on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AntiTouchSettingActivityTest {
    /** Starts the app's main screen (which reads Prefs, as at every start) and taps one of its views. */
    public static <T extends Activity> T openFromMain(int view, Class<T> type) {
        // setup runs the whole create-to-resume lifecycle, so the main screen's reading of Prefs
        // happens before the click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(view).performClick();
        return Host.startedActivity(main, type);
    }

    /** Drags the bar to the given progress as a user's finger does. */
    public static void drag(SeekBar bar, int progress) {
        // The listener is taken from the shadow and called by hand, because setProgress alone
        // reports fromUser false and sends no start or stop tracking calls.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        // setProgress comes first so the bar already holds the new progress while the listener
        // runs.
        bar.setProgress(progress);
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
    }

    @Test
    public void controlPanelSwitchAndHideDelayAreSavedAndReadAtStart() {
        AntiTouchSettingActivity screen = openFromMain(R.id.fl_anti_touch_setting, AntiTouchSettingActivity.class);
        FloatingWindowViewModel vm = FloatingWindowViewModel.instance;
        SwitchCompat panel = screen.findViewById(R.id.sc_top_panel);
        assertTrue(panel.isChecked());
        panel.performClick();
        assertFalse(vm.isStartShowControlPanel);
        assertFalse(Prefs.sharedPreferences.getBoolean("anti_touch_enable_start_show_control_panel", true));

        CommonSeekBar delay = screen.findViewById(R.id.seek_long_click_delay);
        // The hide delay starts at 2000 ms.
        assertEquals(2000, delay.getProgress());
        // 1550 is not kept as given: the label reads 1.5s and the view model holds 1500 ms.
        drag(delay.seekBar, 1550);
        assertEquals("1.5s", delay.getEndTitleView().getText().toString());
        assertEquals(1500L, vm.longClickDelayMillis);
        // 6000 shows the never-hide text instead of a time and sets isLongClickDelayDefault.
        drag(delay.seekBar, 6000);
        assertEquals(screen.getString(R.string.never_hide), delay.getEndTitleView().getText().toString());
        assertTrue(vm.isLongClickDelayDefault);

        // a restart: the view model forgets, the app's start reads Prefs again
        vm.isStartShowControlPanel = true;
        vm.longClickDelayMillis = 0;
        screen = openFromMain(R.id.fl_anti_touch_setting, AntiTouchSettingActivity.class);
        // Opening the main screen alone puts the saved 6000 back into the view model, before the
        // settings screen reads it.
        assertEquals(6000L, vm.longClickDelayMillis);
        assertFalse(((SwitchCompat) screen.findViewById(R.id.sc_top_panel)).isChecked());
        delay = screen.findViewById(R.id.seek_long_click_delay);
        assertEquals(6000, delay.getProgress());
        assertEquals(screen.getString(R.string.never_hide), delay.getEndTitleView().getText().toString());
    }
}
