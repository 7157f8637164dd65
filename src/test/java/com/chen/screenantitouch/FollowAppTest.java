package com.chen.screenantitouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.floating2.FloatingWindowViewModel;
import app.model.FloatingWindowEntry;
import com.chen.screenantitouch.activity.SoldeLixScreenActivity;
import com.chen.screenantitouch.activity.SoldeLixSettingActivity;
import com.chen.screenantitouch.model.AppFloatGroupConfig;
import com.chen.screenantitouch.service.FloatingService;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import ui.dialog.AppSelectDialog;

/**
 * In follow-app mode the anti-burn strips show on a feed page of the app and hide elsewhere;
 * those of an app the page rules do not know show while the app is in front.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowAppTest {
    private static final String INSTAGRAM = "com.instagram.android";
    private static final String PLAYER = "org.example.player";
    private FloatingService service;

    @Test
    public void stripsFollowTheFeedPage() {
        ShadowSettings.setCanDrawOverlays(true);
        Host.installApp(INSTAGRAM, "Instagram");
        // the anti-burn settings: advanced video optimization on
        Robolectric.buildActivity(SoldeLixSettingActivity.class).setup().get()
                .findViewById(R.id.s_advanced_video_optimization).performClick();
        SoldeLixScreenActivity screen = Robolectric.buildActivity(SoldeLixScreenActivity.class).setup().get();
        service = Host.connectService();

        // Instagram's preset group: its menu's "start with the app" turns follow-app mode on
        List<AppFloatGroupConfig> groups = FloatingWindowViewModel.instance.getSoldeLixScreenGroups();
        int position = 0;
        while (!groups.get(position).getPkgName().equals(INSTAGRAM)) position++;
        String groupKey = groups.get(position).getGroupKey();
        menuItem(screen, position, R.id.action_toggle);
        assertEquals(screen.getString(R.string.group_status_auto_start), status(screen, position));

        // Instagram opens on its reels tab: the strips show
        showWindow(INSTAGRAM, "clips_tab");
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.instagram.mainactivity.InstagramMainActivity"));
        scan();
        assertTrue(stripShown(groupKey));

        // the user moves to the home tab: the strips hide
        showWindow(INSTAGRAM, "feed_tab");
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, null));
        scan();
        assertFalse(stripShown(groupKey));

        // another Instagram screen comes up on the home tab: the strips stay hidden (the page decides)
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.instagram.activity.MainTabActivity"));
        Host.idle();
        assertFalse(stripShown(groupKey));

        // a video player's group, started once from its menu, then set to start with the app:
        // its strips show while the player is in front and close when another app comes up
        Host.installApp(PLAYER, "Player");
        screen.findViewById(R.id.btn_add_app).performClick();
        Host.idle();
        AppSelectDialog picker = (AppSelectDialog) screen.getSupportFragmentManager().findFragmentByTag("AppSelectFragment");
        RecyclerView apps = picker.requireView().findViewById(R.id.recycler_view);
        Host.idleUntil(() -> appRow(apps, "Player") != null); // the list loads off the main thread
        appRow(apps, "Player").performClick();
        Host.idle();
        int playerPosition = FloatingWindowViewModel.instance.getSoldeLixScreenGroups().size() - 1;
        String playerGroupKey = FloatingWindowViewModel.instance.getSoldeLixScreenGroups().get(playerPosition).getGroupKey();
        menuItem(screen, playerPosition, R.id.menu_screen_anti_start_service);
        menuItem(screen, playerPosition, R.id.action_toggle);
        assertEquals(screen.getString(R.string.group_status_auto_start), status(screen, playerPosition));
        assertFalse(stripShown(playerGroupKey));
        Host.showAppWindow(service, PLAYER, new View(screen));
        Host.idle();
        assertTrue(stripShown(playerGroupKey));
        Host.showAppWindow(service, "org.example.mail", new View(screen));
        Host.idle();
        assertFalse(stripShown(playerGroupKey));
    }

    /** Picks an item of the menu of the group row at this position. */
    private static void menuItem(SoldeLixScreenActivity screen, int position, int itemId) {
        RecyclerView list = screen.findViewById(R.id.app_group_recycler);
        list.scrollToPosition(position);
        Host.idle();
        list.getLayoutManager().findViewByPosition(position).findViewById(R.id.iv_config_manage).performClick();
        Host.idle();
        Host.clickMenuItem(itemId);
    }

    private static String status(SoldeLixScreenActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.app_group_recycler);
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.tv_status)).getText().toString();
    }

    /** The picker's row of the app with this name, if listed. */
    private static View appRow(RecyclerView apps, String name) {
        for (int i = 0; i < apps.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            apps.getChildAt(i).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return apps.getChildAt(i);
        }
        return null;
    }

    /** The app's window: a bottom tab bar whose tab with this id is selected. */
    private void showWindow(String packageName, String selectedTab) {
        AccessibilityNodeInfo root = node(packageName, "root");
        AccessibilityNodeInfo tabs = node(packageName, "tab_bar");
        shadowOf(root).addChild(tabs);
        for (String id : new String[] {"feed_tab", "search_tab", "clips_tab"}) {
            AccessibilityNodeInfo tab = node(packageName, id);
            tab.setSelected(id.equals(selectedTab));
            shadowOf(tabs).addChild(tab);
        }
        AccessibilityWindowInfo window = AccessibilityWindowInfo.obtain();
        shadowOf(window).setRoot(root);
        shadowOf(window).setType(AccessibilityWindowInfo.TYPE_APPLICATION);
        shadowOf(window).setActive(true);
        shadowOf(service).setWindows(Collections.singletonList(window));
        shadowOf(service).setRootInActiveWindow(root);
    }

    private static AccessibilityNodeInfo node(String packageName, String id) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setPackageName(packageName);
        node.setViewIdResourceName(packageName + ":id/" + id);
        node.setVisibleToUser(true);
        node.setClickable(true);
        return node;
    }

    private static AccessibilityEvent event(int type, String className) {
        AccessibilityEvent event = new AccessibilityEvent(type);
        event.setPackageName(INSTAGRAM);
        event.setClassName(className);
        return event;
    }

    /** Lets the scan the service scheduled run, then the windows it posts. */
    private static void scan() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FloatingWindowViewModel.instance.advancedVideoDetectionIntervalMillis));
        Host.idle();
    }

    private boolean stripShown(String groupKey) {
        for (FloatingWindowEntry entry : service.floatingWindowViews) {
            if (groupKey.equals(entry.config.getGroup()) && Host.overlays().contains(entry.shapeView)) return true;
        }
        return false;
    }
}
