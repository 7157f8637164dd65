/*
 * Robolectric tests that turn on the foreground service through the view model, read the posted
 * notification from the shadow NotificationManager by its id, fire its action PendingIntents and
 * check the service's floating windows, the overlay list and the action titles. The first test
 * checks the content intent and the anti-touch action flipping its title back and forth. The other
 * two start the first group from a screen through firstGroupStarted, which stores the connected
 * service in the shared field, then check that the action stops it and the rebuilt screen's row
 * reads stopped.
 */
package com.chen.screenantitouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.floating2.FloatingWindowViewModel;
import app.main.AbstractConfigListActivity;
import com.activity.MainActivity;
import com.chen.screenantitouch.activity.AntiTouchActivity;
import com.chen.screenantitouch.activity.SoldeLixScreenActivity;
import com.chen.screenantitouch.service.FloatingService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** The foreground notification opens the app, and its actions toggle anti-touch and anti-burn. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundNotificationTest {
    /**
     * Set by firstGroupStarted and read by the two group tests;
     * notificationOpensTheAppAndTogglesAntiTouch uses its own local variable, so this field is not
     * set there.
     */
    private FloatingService service;

    /**
     * Looked up again on every call, because an action reposts the notification under the same id,
     * and the titles checked after each send come from that newer post.
     */
    private static Notification notification() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(10001);
    }

    @Test
    public void notificationOpensTheAppAndTogglesAntiTouch() throws PendingIntent.CanceledException {
        ShadowSettings.setCanDrawOverlays(true);
        Application app = RuntimeEnvironment.getApplication();
        // Builds the service from the intent the app sent when the switch was flipped or, failing
        // that, from a plain one, and connects it.
        FloatingService service = Host.connectService();
        // the foreground switch of the settings
        FloatingWindowViewModel.instance.switchForegroundService(true);
        // Lets the service post its notification before it is read.
        Host.idle();
        Notification notification = notification();
        assertEquals("ForegroundService", notification.getChannelId());
        // A PendingIntent for activities may carry a stack of intents; the last one is the screen
        // it brings to the front.
        Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), opened[opened.length - 1].getComponent().getClassName());
        assertEquals(app.getString(R.string.title_toggle_anti_touch_option), notification.actions[0].title);

        // its anti-touch action shows the windows and offers to turn them off, then turns them off
        notification.actions[0].actionIntent.send();
        Host.idle();
        assertFalse(service.floatingWindowViews.isEmpty());
        assertTrue(Host.overlays().contains(service.floatingWindowViews.get(0).shapeView));
        assertEquals(app.getString(R.string.title_toggle_op_option_disable), notification().actions[0].title);

        // Sent from the notification fetched anew, whose first action now turns the windows off.
        notification().actions[0].actionIntent.send();
        Host.idle();
        assertTrue(service.floatingWindowViews.isEmpty());
        assertEquals(app.getString(R.string.title_toggle_anti_touch_option), notification().actions[0].title);
    }

    @Test
    public void antiTouchActionStopsAGroupStartedOnItsScreen() throws PendingIntent.CanceledException {
        // Because the group was started on the anti-touch screen, the first action is offered as a
        // stop.
        AntiTouchActivity screen = firstGroupStarted(AntiTouchActivity.class); // the global group
        assertEquals(screen.getString(R.string.title_toggle_op_option_disable), notification().actions[0].title);

        notification().actions[0].actionIntent.send();
        Host.idle();
        assertTrue(service.floatingWindowViews.isEmpty());
        assertEquals(screen.getString(R.string.title_toggle_anti_touch_option), notification().actions[0].title);
        // A new instance of the screen is built, so the status shown is the one it loads after the
        // stop.
        screen = Robolectric.buildActivity(AntiTouchActivity.class).setup().get();
        assertEquals(screen.getString(R.string.group_status_stopped), status(screen));
    }

    @Test
    public void antiBurnActionStopsTheGroupStartedOnItsScreen() throws PendingIntent.CanceledException {
        SoldeLixScreenActivity screen = firstGroupStarted(SoldeLixScreenActivity.class); // a preset group
        assertEquals(screen.getString(R.string.group_status_running), status(screen));

        // The second action is the anti-burn one; it must stop the preset group started on its
        // screen.
        notification().actions[1].actionIntent.send();
        Host.idle();
        assertTrue(service.floatingWindowViews.isEmpty());
        screen = Robolectric.buildActivity(SoldeLixScreenActivity.class).setup().get();
        assertEquals(screen.getString(R.string.group_status_stopped), status(screen));
    }

    /**
     * With the service and its notification up, the groups screen of this type is opened and its
     * first group's row starts the group's windows.
     */
    private <T extends AbstractConfigListActivity> T firstGroupStarted(Class<T> type) {
        ShadowSettings.setCanDrawOverlays(true);
        // installApp also gives this app an icon, which the rows need.
        Host.installApp("com.other.news", "News"); // the rows show the apps' icons, this app's too
        // The screen is built before the service connects, so its first row exists to be clicked.
        T screen = Robolectric.buildActivity(type).setup().get();
        service = Host.connectService();
        FloatingWindowViewModel.instance.switchForegroundService(true);
        Host.idle();
        // Clicking the first row starts its group; the assertion below requires at least one
        // window afterwards.
        firstRow(screen).performClick();
        Host.idle();
        assertFalse(service.floatingWindowViews.isEmpty());
        return screen;
    }

    /**
     * findViewByPosition returns the row only if position 0 is laid out, which setup() and the
     * idles above take care of.
     */
    private static View firstRow(AbstractConfigListActivity screen) {
        RecyclerView list = screen.findViewById(R.id.app_group_recycler);
        return list.getLayoutManager().findViewByPosition(0);
    }

    private static String status(AbstractConfigListActivity screen) {
        return ((TextView) firstRow(screen).findViewById(R.id.tv_status)).getText().toString();
    }
}
