package com.chen.screenantitouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.floating2.FloatingWindowViewModel;
import app.model.FloatingWindowEntry;
import com.chen.screenantitouch.activity.AntiTouchActivity;
import com.chen.screenantitouch.activity.SplashActivity;
import com.chen.screenantitouch.service.FloatingService;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import ui.dialog.AppSelectDialog;

/**
 * A group is added from the app picker, started and stopped from its row, exported, pinned,
 * set to start with its app and removed.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupScreenTest {
    private AntiTouchActivity activity;
    private FloatingService service;
    private String groupKey;

    @Test
    public void groupIsAddedStartedStoppedExportedPinnedAndRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        Host.installApp("org.example.notes", "Notes");
        activity = Robolectric.buildActivity(AntiTouchActivity.class).setup().get();
        service = Host.connectService();

        // the add button opens the picker; picking the app adds a stopped row for it
        activity.findViewById(R.id.btn_add_app).performClick();
        Host.idle();
        AppSelectDialog picker = (AppSelectDialog) activity.getSupportFragmentManager().findFragmentByTag("AppSelectFragment");
        RecyclerView apps = picker.requireView().findViewById(R.id.recycler_view);
        Host.idleUntil(() -> apps.getChildCount() >= 2); // the list loads off the main thread
        apps.getChildAt(1).performClick(); // after the "all apps" entry
        Host.idle();
        groupKey = FloatingWindowViewModel.instance.getAntiTouchGroups().get(1).getGroupKey();
        assertEquals("Notes", text(R.id.tv_app_name));
        assertEquals(activity.getString(R.string.group_status_stopped), text(R.id.tv_status));

        // a new group has no window yet: tapping it opens its menu, whose start creates and shows one
        row().performClick();
        Host.idle();
        Host.clickMenuItem(R.id.menu_screen_anti_start_service);
        assertEquals(1, groupWindows().size());
        assertTrue(Host.overlays().contains(groupWindows().get(0).shapeView));
        assertEquals(activity.getString(R.string.group_status_running), text(R.id.tv_status));

        // tapping the row stops the group, tapping again shows its window again
        row().performClick();
        Host.idle();
        assertEquals(0, groupWindows().size());
        assertEquals(activity.getString(R.string.group_status_stopped), text(R.id.tv_status));
        row().performClick();
        Host.idle();
        assertTrue(Host.overlays().contains(groupWindows().get(0).shapeView));
        assertEquals(activity.getString(R.string.group_status_running), text(R.id.tv_status));
        row().performClick();
        Host.idle();

        // export puts the group and its window on the clipboard
        row().findViewById(R.id.iv_config_manage).performClick();
        Host.idle();
        Host.clickMenuItem(R.id.menu_screen_anti_burn_export);
        String json = app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(json, json.contains("\"g_k\":\"" + groupKey + "\"") && json.contains("\"p_n\":\"org.example.notes\"")
                && json.contains("\"f_w_c\":[{"));

        // a pinned shortcut opens the screen through the splash and starts the group
        row().findViewById(R.id.iv_config_manage).performClick();
        Host.idle();
        Host.clickMenuItem(R.id.menu_screen_anti_create_shortcut);
        Intent shortcut = app.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getIntent();
        Robolectric.buildActivity(SplashActivity.class, shortcut).setup();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedActivity();
        } while (!started.getComponent().getClassName().equals(AntiTouchActivity.class.getName()));
        activity = Robolectric.buildActivity(AntiTouchActivity.class, started).setup().get();
        Host.idle();
        assertTrue(Host.overlays().contains(groupWindows().get(0).shapeView));
        assertEquals(activity.getString(R.string.group_status_running), text(R.id.tv_status));

        // "start with the app": its window shows while Notes is in front, closes when another app comes up
        row().findViewById(R.id.iv_config_manage).performClick();
        Host.idle();
        Host.clickMenuItem(R.id.action_toggle);
        assertEquals(activity.getString(R.string.group_status_auto_start), text(R.id.tv_status));
        assertEquals(0, groupWindows().size());
        Host.showAppWindow(service, "org.example.notes", new View(activity));
        Host.idle();
        assertEquals(1, groupWindows().size());
        assertTrue(Host.overlays().contains(groupWindows().get(0).shapeView));
        Host.showAppWindow(service, activity.getPackageName(), new View(activity)); // this app's own screens change nothing
        Host.idle();
        assertEquals(1, groupWindows().size());
        Host.showAppWindow(service, "org.example.mail", new View(activity));
        Host.idle();
        assertEquals(0, groupWindows().size());

        // select apps, overwrite: the group, its windows and its row go
        row().findViewById(R.id.iv_config_manage).performClick();
        Host.idle();
        Host.clickMenuItem(R.id.menu_screen_anti_select_apps);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_action).performClick();
        Host.idle();
        assertNull(FloatingWindowViewModel.instance.findFloatGroupConfig(groupKey));
        assertEquals(0, groupWindows().size());
        assertNull(row().findViewById(R.id.tv_status)); // the add card follows the last group
    }

    private View row() {
        RecyclerView list = activity.findViewById(R.id.app_group_recycler);
        return list.getLayoutManager().findViewByPosition(1);
    }

    private String text(int id) {
        return ((TextView) row().findViewById(id)).getText().toString();
    }

    private List<FloatingWindowEntry> groupWindows() {
        List<FloatingWindowEntry> windows = new ArrayList<>();
        for (FloatingWindowEntry entry : service.floatingWindowViews) {
            if (groupKey.equals(entry.config.getGroup())) windows.add(entry);
        }
        return windows;
    }
}
