/*
 * Stores one anti-burn group marked self_start with one strip whose create_time is 7, sends
 * ACTION_BOOT_COMPLETED, then checks the service first has no strips and, after 2 s of main-looper
 * time, has exactly that strip on screen.
 */
package com.chen.screenantitouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import app.util.Prefs;
import com.chen.screenantitouch.service.FloatingService;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** After boot the service starts, and 2 s later a group marked to start by itself reopens. */
@RunWith(RobolectricTestRunner.class)
public class BootTest {
    @Test
    public void bootStartsTheServiceAndReopensSelfStartGroups() {
        ShadowSettings.setCanDrawOverlays(true);
        // stored before the reboot: an anti-burn group marked to start by itself, with one strip
        Prefs.putString("app_float_group_configs",
                "[{\"group_key\":\"g\",\"type\":\"soldeLixScreen\",\"pkg_name\":\"com.video\",\"self_start\":true}]");
        // The strip's "group" matches the group's "g" key, which is how it belongs to the
        // self-starting group.
        Prefs.putString("floatingWindowsConfigs",
                "[{\"type\":\"soldeLixScreen\",\"group\":\"g\",\"width\":100,\"height\":40,\"create_time\":7}]");

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.idle();
        FloatingService service = Host.connectService();
        // Empty right after boot, so the reopen is delayed rather than done at once.
        assertTrue(service.floatingWindowViews.isEmpty());
        // idleFor advances the looper clock by 2 s, which runs the delayed reopen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, service.floatingWindowViews.size());
        // The strip's key is its create_time, 7.
        assertEquals(7L, (long) service.floatingWindowViews.get(0).key);
        assertTrue(Host.overlays().contains(service.floatingWindowViews.get(0).shapeView));
    }
}
