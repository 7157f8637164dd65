package com.chen.screenantitouch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.StatusBarManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.Settings;
import android.service.quicksettings.TileService;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupMenu;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import com.chen.screenantitouch.service.FloatingService;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPopupMenu;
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

    /**
     * The system's part of TileService.requestListeningState: it binds each tile the app asked
     * for (one of its own manifest's tiles) and lets it listen. Tests that use it name
     * {@link TileRequests} in their @Config(shadows).
     */
    public static List<TileService> listeningTiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<TileService> tiles = new ArrayList<>();
        for (ComponentName component : TileRequests.requested) {
            app.getPackageManager().getServiceInfo(component, 0);
            TileService tile = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(TileService.class)).create().get();
            tile.onStartListening();
            tiles.add(tile);
        }
        TileRequests.requested.clear();
        return tiles;
    }

    /** The state of the tile once the system has refreshed the tiles the app asked for (the last one asked). */
    public static int refreshedTileState(Class<? extends TileService> tileClass) throws Exception {
        List<TileService> tiles = listeningTiles();
        if (tiles.isEmpty() || tiles.get(tiles.size() - 1).getClass() != tileClass) {
            throw new AssertionError("expected " + tileClass.getSimpleName() + " to be refreshed, got " + tiles);
        }
        return tiles.get(tiles.size() - 1).getQsTile().getState();
    }

    /** Records the tiles the app asks the system to refresh. */
    @Implements(StatusBarManager.class)
    public static class TileRequests {
        static final List<ComponentName> requested = new ArrayList<>();

        @Implementation
        protected void requestTileServiceListeningState(ComponentName component) {
            requested.add(component);
        }

        @Resetter
        public static void reset() {
            requested.clear();
        }
    }

    /** Starts (created, resumed and shown) the activity that {@code from} asked for last. */
    public static <T extends Activity> T startedActivity(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Picks an item of the popup menu shown last, as a tap on it does. */
    public static void clickMenuItem(int itemId) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        idle();
    }

    /** Another app with a launcher activity is installed (label null: the app keeps its own). */
    public static void installLauncherActivity(ComponentName activity, String label) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(activity);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(activity, launcher);
        if (label != null) {
            packages.getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.nonLocalizedLabel = label;
        }
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Another app is installed on the device; there every app, this one too, has an icon. */
    public static void installApp(String packageName, String label) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.installPackage(info);
        Drawable icon = new BitmapDrawable(app.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888));
        packages.setApplicationIcon(packageName, icon);
        packages.setApplicationIcon(app.getPackageName(), icon);
    }

    /**
     * Another app's window comes to the front: the service's active window becomes the given
     * views, and the service gets the window-state event, as the system's accessibility does.
     */
    public static void showAppWindow(FloatingService service, String packageName, View content) {
        shadowOf(service).setRootInActiveWindow(node(content, packageName));
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        event.setClassName(packageName + ".MainActivity");
        service.onAccessibilityEvent(event);
    }

    /** A view's node: it finds the views below by text and its actions act on the view. */
    private static AccessibilityNodeInfo node(View view, String packageName) {
        AccessibilityNodeInfo node = new AccessibilityNodeInfo() {
            @Override
            public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text) {
                ArrayList<View> views = new ArrayList<>();
                view.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                List<AccessibilityNodeInfo> nodes = new ArrayList<>();
                for (View found : views) nodes.add(node(found, packageName));
                return nodes;
            }
        };
        view.onInitializeAccessibilityNodeInfo(node);
        node.setPackageName(packageName);
        shadowOf(node).setOnPerformActionListener(view::performAccessibilityAction);
        return node;
    }

    /** Runs the main looper until done holds, letting background work finish (at most 10 s). */
    public static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }
}
