/*
 * Checks the three quick-settings tiles against FloatingWindowViewModel.instance and one
 * FloatingService, with Host.TileRequests as a shadow. The first test runs the tiles in a fixed
 * order on the same service: anti-touch is turned on and off, the anti-burn tile first reports
 * that no group has been shown and then closes and reshows the last shown group, and the floating
 * clock is added and removed. After each tap the tile's own state must match the feature, and
 * where checked so must the state a refreshed tile gets. The second test checks that taps during a
 * start send one start request and that a start which never connects is reported after three
 * seconds.
 */
package com.chen.screenantitouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import app.floating2.FloatingWindowViewModel;
import com.chen.screenantitouch.service.AntiTouchTileService;
import com.chen.screenantitouch.service.FloatingService;
import com.chen.screenantitouch.service.FloatingTimeTileService;
import com.chen.screenantitouch.service.SoldeLixTileService;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** Each quick-settings tile toggles its feature, and its state follows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.TileRequests.class)
public class QuickSettingsTileTest {
    @Test
    public void tilesToggleTheirFeatures() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        FloatingWindowViewModel viewModel = FloatingWindowViewModel.instance;
        viewModel.closeAllAntiTouchFloatingWindow(); // off to begin with
        // anti-touch: the first tap starts the service, and the windows show once it is up
        AntiTouchTileService antiTouch = Robolectric.buildService(AntiTouchTileService.class).create().get();
        // The tap starts the service, and the windows come up only once it is connected, so the
        // ACTIVE state is checked after connectService.
        antiTouch.onClick();
        FloatingService service = Host.connectService();
        assertEquals(Tile.STATE_ACTIVE, antiTouch.getQsTile().getState());
        assertFalse(service.floatingWindowViews.isEmpty());
        antiTouch.onClick();
        Host.idle();
        assertTrue(service.floatingWindowViews.isEmpty());
        assertEquals(Tile.STATE_INACTIVE, antiTouch.getQsTile().getState());
        // refreshedTileState must agree with the live tile, so a tile redrawn later shows the same
        // INACTIVE state.
        assertEquals(Tile.STATE_INACTIVE, Host.refreshedTileState(AntiTouchTileService.class));

        // anti-burn: no group shown yet, then the last group shown (a preset) is closed and shown again
        SoldeLixTileService soldeLix = Robolectric.buildService(SoldeLixTileService.class).create().get();
        // With no anti-burn group shown yet, the tap shows the no_soldelix_window toast instead of
        // toggling anything.
        soldeLix.onClick();
        Host.idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_soldelix_window), ShadowToast.getTextOfLatestToast());
        String group = viewModel.getSoldeLixScreenGroups().get(0).getGroupKey();
        viewModel.showGroupFloatingWindow(group, false, true, false, "soldeLixScreen", null);
        Host.idle();
        // The window count is kept so the reshowing tap can be shown to bring back the same number
        // of windows.
        int windows = service.floatingWindowViews.size();
        assertTrue(windows > 0);
        Host.listeningTiles();
        // The first tap after a group is shown closes every window; the second shows the same
        // group again and sets the tile ACTIVE.
        soldeLix.onClick();
        Host.idle();
        assertTrue(service.floatingWindowViews.isEmpty());
        assertEquals(Tile.STATE_INACTIVE, soldeLix.getQsTile().getState());
        soldeLix.onClick();
        Host.idle();
        assertEquals(windows, service.floatingWindowViews.size());
        assertEquals(Tile.STATE_ACTIVE, soldeLix.getQsTile().getState());
        assertEquals(Tile.STATE_ACTIVE, Host.refreshedTileState(SoldeLixTileService.class));

        // floating clock, off to begin with
        FloatingTimeTileService time = Robolectric.buildService(FloatingTimeTileService.class).create().get();
        // The clock tap adds service.floatTimeView to the overlays, and a second tap removes it.
        time.onClick();
        Host.idle();
        assertTrue(Host.overlays().contains(service.floatTimeView));
        assertEquals(Tile.STATE_ACTIVE, time.getQsTile().getState());
        time.onClick();
        Host.idle();
        assertFalse(Host.overlays().contains(service.floatTimeView));
        assertEquals(Tile.STATE_INACTIVE, time.getQsTile().getState());
    }

    @Test
    public void tapsWhileTheServiceStartsAreIgnoredAndAFailedStartIsReported() {
        Application app = RuntimeEnvironment.getApplication();
        AntiTouchTileService antiTouch = Robolectric.buildService(AntiTouchTileService.class).create().get();
        // Two taps before any service connects must yield a single start request: the first
        // getNextStartedService is non-null, the second null.
        antiTouch.onClick();
        antiTouch.onClick();
        assertNotNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedService());
        // the service never comes up: after 3 s the user is told, and the tile may ask again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(app.getString(R.string.startServiceFail), ShadowToast.getTextOfLatestToast());
        // After the failure the tile is no longer waiting, so a new tap sends a fresh start
        // request.
        antiTouch.onClick();
        assertNotNull(shadowOf(app).getNextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // no wait is left behind
    }
}
