/*
 * Tests the settings screen reached from the main screen. Confirmed toggles turn on, are stored
 * and are read back by a new screen, while backing out of a prompt leaves an option off. The
 * permission rows open the matching system screens and pick up grants on resume, and the theme
 * dialog sets night mode. The feedback dialog's three actions fire an email intent, a chat-app
 * launch and a web page. The static helpers open and tapAndConfirm are package-visible, and
 * DeveloperActivityTest uses open to reach the settings screen.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.PowerManager;
import androidx.appcompat.app.AppCompatDelegate;
import app.floating2.FloatingWindowViewModel;
import app.util.Prefs;
import com.chen.screenantitouch.Host;
import com.chen.screenantitouch.R;
import com.chen.screenantitouch.activity.AntiTouchSettingActivityTest;
import com.chen.screenantitouch.widget.CommonSeekBar;
import com.chen.screenantitouch.widget.CustomCheckedTextView;
import com.google.gson.Gson;
import com.model.Settings;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

/** The settings screen, opened from the main screen's quick-start settings card. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Opens the settings screen through the main screen's quick-start card, using the shared
     * helper from AntiTouchSettingActivityTest.
     */
    static SettingActivity open() {
        return AntiTouchSettingActivityTest.openFromMain(R.id.fl_quick_start_anti_touch, SettingActivity.class);
    }

    /**
     * Taps a toggle, confirms the prompt with its action button and idles. It returns the toggle's
     * checked state, so the caller can assert whether confirming took effect.
     */
    static boolean tapAndConfirm(SettingActivity screen, int id) {
        screen.findViewById(id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_action).performClick();
        Host.idle();
        return ((CustomCheckedTextView) screen.findViewById(id)).isChecked();
    }

    @Test
    public void confirmedTogglesTurnOnAndAreReadAtStart() {
        SettingActivity screen = open();
        FloatingWindowViewModel vm = FloatingWindowViewModel.instance;
        // Android 13+: the foreground notification first asks for the notification permission
        assertFalse(tapAndConfirm(screen, R.id.foreground_toggle));
        // The first confirm leaves the toggle off and records a permission request. After the
        // grant, the second confirm turns it on and stores start_foreground_service.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertTrue(tapAndConfirm(screen, R.id.foreground_toggle));
        assertTrue(Prefs.sharedPreferences.getBoolean("start_foreground_service", false));
        assertTrue(tapAndConfirm(screen, R.id.force_accessibility));
        assertTrue(vm.isForceAccessibilityWindow());
        assertTrue(tapAndConfirm(screen, R.id.control_panel_enable_text_view));
        assertTrue(vm.canShowControlPanel());
        assertTrue(tapAndConfirm(screen, R.id.hide_recent_task));
        assertTrue(tapAndConfirm(screen, R.id.keep_alive));
        // float_confirm is switched with a plain click; no prompt is confirmed.
        screen.findViewById(R.id.float_confirm).performClick();
        // Dragging the seek bar to 3000 sets the view model's long-click delay to 3000 ms.
        AntiTouchSettingActivityTest.drag(((CommonSeekBar) screen.findViewById(R.id.custom_edit_text_viewgroup)).seekBar, 3000);
        assertEquals(3000L, vm.longClickDelayMillis);
        // a checked switch turns off without asking
        screen.findViewById(R.id.force_accessibility).performClick();
        assertFalse(vm.isForceAccessibilityWindow());

        // The view model is reset to values that contradict the stored settings. The reopened
        // screen must show the stored values, including force-accessibility as off, since it was
        // turned off above despite the true set here.
        vm.setForceAccessibilityWindow(true);
        vm.isHideRecentTask = false;
        vm.setHorizontalFixedPosition(false);
        vm.setFloatNoLimits(false);
        vm.longClickDelayMillis = 0;
        vm.setControlPanelConfig(new com.chen.screenantitouch.model.ControlPanelConfig());
        screen = open();
        int[] on = {R.id.foreground_toggle, R.id.control_panel_enable_text_view, R.id.hide_recent_task,
                R.id.keep_alive, R.id.float_confirm};
        for (int id : on) assertTrue(screen.getResources().getResourceEntryName(id), ((CustomCheckedTextView) screen.findViewById(id)).isChecked());
        assertFalse(screen.getForceAccessibilityToggle().isChecked());
        // The seek bar shows the stored 3000 even though the view model field was set to 0.
        assertEquals(3000, ((CommonSeekBar) screen.findViewById(R.id.custom_edit_text_viewgroup)).getProgress());
    }

    @Test
    public void backingOutOfTheTurnOnPromptsLeavesTheOptionsOff() {
        SettingActivity screen = open();
        // Both options ask before turning on; pressing back on the prompt counts as a refusal.
        int[] prompted = {R.id.hide_recent_task, R.id.keep_alive};
        for (int id : prompted) {
            screen.findViewById(id).performClick();
            ShadowDialog.getLatestDialog().onBackPressed();
            Host.idle();
            assertFalse(((CustomCheckedTextView) screen.findViewById(id)).isChecked());
        }
        assertFalse(Prefs.sharedPreferences.getBoolean("isHideRecentTask", false));
        // After both refusals, neither stored flag is set.
        assertFalse(Prefs.sharedPreferences.getBoolean("horizontalFixedPosition", false));
        // a restart reads the stored settings back
        screen = open();
        for (int id : prompted) assertFalse(((CustomCheckedTextView) screen.findViewById(id)).isChecked());
    }

    @Test
    public void permissionRowsOpenTheSystemScreensAndResyncOnResume() {
        // The screen is built from the intent the main screen started, through a controller so
        // that it can later be paused and resumed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fl_quick_start_anti_touch).performClick();
        ActivityController<SettingActivity> controller =
                Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        SettingActivity screen = controller.get();
        CustomCheckedTextView overlay = screen.findViewById(R.id.cc_start_service_layout);
        // With nothing granted, all three permission rows start unchecked.
        assertFalse(overlay.isChecked() || screen.getBatteryOptimizationToggle().isChecked() || screen.getServiceToggle().isChecked());
        overlay.performClick();
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(screen).getNextStartedActivity().getAction());
        // The battery and accessibility rows first show a prompt, and its action button opens the
        // system screen.
        screen.findViewById(R.id.notification).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_action).performClick();
        assertEquals(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(screen).getNextStartedActivity().getAction());
        screen.findViewById(R.id.accessibility_service).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_action).performClick();
        assertEquals(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        // the user grants all three in the system's screens and comes back
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(screen.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(screen.getPackageName(), true);
        Host.connectService();
        // Pause and resume make the screen read the permissions again, and the overlay row updates
        // at once.
        controller.pause().resume();
        assertTrue(overlay.isChecked());
        // The battery and service toggles are only checked after the main looper advances one
        // second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(screen.getBatteryOptimizationToggle().isChecked());
        assertTrue(screen.getServiceToggle().isChecked());
    }

    @Test
    public void themeDialogSetsNightMode() {
        SettingActivity screen = open();
        screen.findViewById(R.id.theme_layout).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // List position 2 chooses dark: night mode becomes MODE_NIGHT_YES and 2 is stored under
        // overseas_theme.
        dialog.getListView().performItemClick(null, 2, 2);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(2, Prefs.sharedPreferences.getInt("overseas_theme", -1));
        SettingActivity next = open();
        assertTrue(next.isNightMode());
        assertEquals(next.getString(R.string.theme_dark), ((android.widget.TextView) next.findViewById(R.id.tv_theme)).getText().toString());
    }

    @Test
    public void feedbackDialogActionsFireTheirIntents() {
        // Fields absent from the JSON keep their defaults, so only the email, wechat and
        // feedback-dialog values differ from a default Settings.
        MainActivity.settings = new Gson().fromJson("{\"qqGroup\": {\"email\": \"help@app.example\","
                + " \"wechat\": \"antitouch\", \"enableFeedbackDialog\": true}}", Settings.class);
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        // A launcher activity for the chat app's package is installed so the secondary action has
        // something to start.
        Host.installLauncherActivity(weChat, null);
        SettingActivity screen = open();
        int[] actions = {R.id.layout_primary, R.id.layout_secondary, R.id.btn_link};
        Intent[] fired = new Intent[3];
        // The feedback dialog is opened again for each action, and the intent each one starts is
        // collected.
        for (int i = 0; i < 3; i++) {
            screen.findViewById(R.id.help_feedback_layout).performClick();
            ShadowDialog.getLatestDialog().findViewById(actions[i]).performClick();
            fired[i] = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_SENDTO, fired[0].getAction());
        assertEquals("mailto:help@app.example", fired[0].getDataString());
        // Besides starting the chat app, the secondary action copies the wechat value to the
        // clipboard.
        assertEquals(weChat, fired[1].getComponent());
        ClipboardManager clipboard = screen.getSystemService(ClipboardManager.class);
        assertEquals("antitouch", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(WebActivity.class.getName(), fired[2].getComponent().getClassName());
        assertTrue(fired[2].getStringExtra("web_url").startsWith("http://support.example/app/question?"));
        // The static settings are set back to defaults so that later tests see the default
        // feedback values.
        MainActivity.settings = new Settings();
    }
}
