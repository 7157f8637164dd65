package com.chen.screenantitouch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import com.chen.screenantitouch.service.FloatingService;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part in tests. On a device the system creates and connects the accessibility
 * service the app starts, lists it as running and as an enabled accessibility service; under
 * Robolectric the start is only recorded, so this does the rest.
 */
public final class Host {
    private Host() {}

    /** Creates, starts and connects FloatingService with the intent the app sent (if any). */
    public static FloatingService connectService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedService();
        if (intent == null) intent = new Intent(app, FloatingService.class);
        FloatingService service = Robolectric.buildService(FloatingService.class, intent).create().startCommand(0, 1).get();
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        ComponentName component = new ComponentName(app, FloatingService.class);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = component;
        running.started = true;
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        services.add(running);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(services);
        Settings.Secure.putString(app.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, component.flattenToString());
        idle();
        return service;
    }

    /** The overlay windows on screen (application or accessibility overlays). */
    public static List<View> overlays() {
        ShadowWindowManagerImpl windows = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(WindowManager.class));
        List<View> overlays = new ArrayList<>();
        for (View view : windows.getViews()) {
            int type = ((WindowManager.LayoutParams) view.getLayoutParams()).type;
            if (type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    || type == WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    /** Starts (created, resumed and shown) the activity that {@code from} asked for last. */
    public static <T extends Activity> T startedActivity(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
