/*
 * Tests the main screen's anti-touch card against the overlay windows counted by the test host. A
 * tap on the card starts or stops the global overlay, and the card's menu adds, closes or deletes
 * windows. A picked app is launched together with the overlay and is still shown after a restart,
 * and a launcher shortcut starts the overlay after a delay. Every check compares the overlay count
 * with base, the count taken right after the service connects, so that window is never counted as
 * an anti-touch window.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.floating2.FloatingWindowViewModel;
import com.chen.screenantitouch.Host;
import com.chen.screenantitouch.R;
import com.chen.screenantitouch.model.FloatingWindowConfig;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import ui.dialog.AppSelectDialog;

/** The main screen's anti-touch card starts and stops the global anti-touch overlay. */
@RunWith(RobolectricTestRunner.class)
public class QuickStartAntiTouchTest {
    private MainActivity activity;
    /**
     * Overlay count right after the service connects; having no anti-touch windows means the count
     * equals exactly this value.
     */
    private int base;

    private void start() {
        FloatingWindowViewModel.instance.isShowAntiTouchFree = false; // a fresh process (the object outlives a test)
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Host.connectService();
        base = Host.overlays().size(); // the service's own 1x1 window
    }

    private void tap(View view) {
        view.performClick();
        // Each tap is followed by idling, so posted work has run before the next assertion.
        Host.idle();
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.antitouch_card).findViewById(R.id.item_title)).getText().toString();
    }

    private void menu(int itemId) {
        // The close icon opens the card's menu, and the item is then chosen by its id.
        tap(activity.findViewById(R.id.mCloseIcon));
        Host.clickMenuItem(itemId);
    }

    @Test
    public void cardStartsAndStopsAntiTouch() {
        start();
        View card = activity.findViewById(R.id.antitouch_card);
        tap(card);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Without the overlay permission, the first tap only shows the prompt and adds no window.
        assertEquals(base, Host.overlays().size());
        prompt.findViewById(R.id.btn_confirm).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // The result is RESULT_CANCELED, yet the windows are expected to appear, because the
        // permission was granted just before.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Host.idle();
        assertTrue(Host.overlays().size() > base);
        activity.updateStatus(); // as onResume does when the user comes back
        assertEquals(activity.getString(R.string.str_anti_touch_stop), title());
        // A second tap on the running card stops it: the count falls back to base and the title
        // returns to the start label.
        tap(card);
        assertEquals(base, Host.overlays().size());
        assertEquals(activity.getString(R.string.str_quick_start_anti_touch_title), title());

        tap(card);
        int shown = Host.overlays().size();
        assertTrue(shown > base);
        menu(R.id.menu_add_window);
        // Add window grows the count by exactly one over the windows the tap showed.
        assertEquals(shown + 1, Host.overlays().size());
        menu(R.id.menu_close_all);
        // Close all removes every anti-touch window and also resets the card title.
        assertEquals(base, Host.overlays().size());
        assertEquals(activity.getString(R.string.str_quick_start_anti_touch_title), title());

        tap(card);
        menu(R.id.menu_delete_all);
        // Delete all asks first. Confirming removes the windows, and the loop then requires each
        // antiTouch config to be marked deleted.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        assertEquals(base, Host.overlays().size());
        assertEquals(activity.getString(R.string.str_quick_start_anti_touch_title), title());
        for (FloatingWindowConfig config : FloatingWindowViewModel.instance.floatingWindowConfigs) {
            assertTrue(!config.getType().equals("antiTouch") || config.isDelete());
        }
    }

    @Test
    public void chosenAppIsShownLaunchedAndKept() throws Exception {
        // The launcher app is installed before start, so it is in the app list the picker loads.
        ComponentName reader = new ComponentName("org.example.reader", "org.example.reader.Main");
        Host.installLauncherActivity(reader, "Reader");
        start();
        tap(activity.findViewById(R.id.fl_app_lock));
        AppSelectDialog dialog = (AppSelectDialog) activity.getSupportFragmentManager().findFragmentByTag("AppSelectFragment");
        RecyclerView list = dialog.requireView().findViewById(R.id.recycler_view);
        // the app list loads off the main thread
        Host.idleUntil(() -> list.getAdapter().getItemCount() >= 2);
        // Measuring and laying out the list creates its row views, so getChildAt(1), the second
        // row, can be tapped.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        tap(list.getChildAt(1));
        TextView label = activity.findViewById(R.id.mDebugTextView);
        // The picked app's label is shown on the main screen.
        assertEquals("Reader", label.getText().toString());

        ShadowSettings.setCanDrawOverlays(true);
        tap(activity.findViewById(R.id.antitouch_card));
        // With the permission already granted, the card launches the chosen app's package and
        // starts the overlay in the same tap.
        assertEquals(reader.getPackageName(), shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(Host.overlays().size() > base);

        // a new process: the view model starts from its defaults and reads the stored choice again
        FloatingWindowViewModel.instance.quickStartAntiTouchPkgName = "com.example.screenantitouch.global";
        FloatingWindowViewModel.instance.quickStartAntiTouchAppName = "";
        // The rebuilt activity must read the stored choice, so the label shows the app name again
        // even though the fields were reset.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        label = activity.findViewById(R.id.mDebugTextView);
        assertEquals("Reader", label.getText().toString());
    }

    @Test
    public void launcherShortcutStartsAntiTouch() {
        ShadowSettings.setCanDrawOverlays(true);
        start();
        // The first dynamic shortcut carries the quick-start title, and its intent relaunches
        // MainActivity.
        ShortcutInfo shortcut = activity.getSystemService(ShortcutManager.class).getDynamicShortcuts().get(0);
        assertEquals(activity.getString(R.string.str_quick_start_anti_touch_title), shortcut.getShortLabel().toString());
        activity = Robolectric.buildActivity(MainActivity.class, shortcut.getIntent()).setup().get();
        Host.idle();
        // Right after the shortcut launch, no anti-touch window exists yet.
        assertEquals(base, Host.overlays().size());
        // Advancing the main looper by 500 ms lets the delayed start add the overlay.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(Host.overlays().size() > base);
    }
}
