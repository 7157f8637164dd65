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
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

/** J5: in follow-app mode the anti-burn strips show on a feed page of the app and hide elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class FollowAppTest {
    private static final String INSTAGRAM = "com.instagram.android";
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
        RecyclerView list = screen.findViewById(R.id.app_group_recycler);
        list.scrollToPosition(position);
        Host.idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        row.findViewById(R.id.iv_config_manage).performClick();
        Host.idle();
        Host.clickMenuItem(R.id.action_toggle);
        row = list.getLayoutManager().findViewByPosition(position);
        assertEquals(screen.getString(R.string.group_status_auto_start),
                ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        String groupKey = groups.get(position).getGroupKey();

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
            if (groupKey.equals(entry.config.getGroup()) && Host.overlays().contains(entry.state)) return true;
        }
        return false;
    }
}
