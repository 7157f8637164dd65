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
import app.floating2.FloatingWindowViewModel;
import com.activity.MainActivity;
import com.chen.screenantitouch.service.FloatingService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** J17: the foreground notification opens the app, and its anti-touch action toggles the windows. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundNotificationTest {
    private static Notification notification() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(10001);
    }

    @Test
    public void notificationOpensTheAppAndTogglesAntiTouch() throws PendingIntent.CanceledException {
        ShadowSettings.setCanDrawOverlays(true);
        Application app = RuntimeEnvironment.getApplication();
        FloatingService service = Host.connectService();
        // the foreground switch of the settings
        FloatingWindowViewModel.instance.switchForegroundService(true);
        Host.idle();
        Notification notification = notification();
        assertEquals("ForegroundService", notification.getChannelId());
        Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), opened[opened.length - 1].getComponent().getClassName());
        assertEquals(app.getString(R.string.title_toggle_anti_touch_option), notification.actions[0].title);

        // its anti-touch action shows the windows and offers to turn them off, then turns them off
        notification.actions[0].actionIntent.send();
        Host.idle();
        assertFalse(service.floatingWindowViews.isEmpty());
        assertTrue(Host.overlays().contains(service.floatingWindowViews.get(0).state));
        assertEquals(app.getString(R.string.title_toggle_op_option_disable), notification().actions[0].title);

        notification().actions[0].actionIntent.send();
        Host.idle();
        assertTrue(service.floatingWindowViews.isEmpty());
        assertEquals(app.getString(R.string.title_toggle_anti_touch_option), notification().actions[0].title);
    }
}
