/*
 * Drives the anti-touch floating windows through FloatingService under Robolectric, sharing state
 * through FloatingWindowViewModel.instance and the JSON stored in Prefs under
 * floatingWindowsConfigs. Each test begins with showAntiTouch, which grants overlay permission,
 * starts and connects the service, shows every anti-touch window and idles before handing the
 * service back. The window just shown is then found through the view model's pendingWindowId. The
 * edit test walks the adjust panel's pages in order, checking both the window's LayoutParams and
 * the saved text. The drag test contrasts a free window with an anti-burn group strip, and the
 * restart test checks that a closed state carries over to a new service.
 */
package com.chen.screenantitouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import app.floating2.FloatingWindowViewModel;
import app.model.FloatingWindowEntry;
import app.util.PermissionUtils;
import app.util.Prefs;
import com.chen.screenantitouch.service.FloatingService;
import com.chen.screenantitouch.widget.CommonSeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** An anti-touch window is shown, edited in its adjust panel, closed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class OverlayWindowTest {
    /** The app starts the service, the host connects it, and the anti-touch windows show. */
    private static FloatingService showAntiTouch(boolean withPanel) {
        // The permission is granted before the service starts, since showing overlays depends on
        // it.
        ShadowSettings.setCanDrawOverlays(true);
        PermissionUtils.startFloatingService(RuntimeEnvironment.getApplication(), true);
        FloatingService service = Host.connectService();
        // withPanel decides whether the adjust panel comes up with the windows; the edit test
        // needs it because it reaches the panel through service.adjustPanelView.
        FloatingWindowViewModel.instance.showAllAntiTouchFloatingWindow(withPanel);
        // Idling here lets the windows be attached before any caller looks them up.
        Host.idle();
        return service;
    }

    @Test
    public void antiTouchWindowIsShownEditedClosedAndDeleted() {
        FloatingService service = showAntiTouch(true);
        // pendingWindowId names the window the view model showed last, so the entry and its shape
        // view are those of the window just opened.
        FloatingWindowEntry entry = service.findWindowByKey(FloatingWindowViewModel.instance.pendingWindowId);
        View window = entry.shapeView;
        assertTrue(Host.overlays().contains(window));
        // The DOWN at (5, 5) must be consumed by the window itself; the matching UP closes the
        // gesture so later events start fresh.
        assertTrue(window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));

        // the panel: one step down on the width bar resizes the window and saves it
        View panel = service.adjustPanelView;
        assertTrue(Host.overlays().contains(panel));
        // The width is read before the click so that both the applied and the saved value can be
        // checked as width - 1, e.g. 300 becomes 299.
        int width = ((WindowManager.LayoutParams) window.getLayoutParams()).width;
        panel.findViewById(R.id.sb_width).findViewById(R.id.btn_step_1).performClick();
        assertEquals(width - 1, ((WindowManager.LayoutParams) window.getLayoutParams()).width);
        // The saved config is checked as raw JSON text, e.g. "width":299 for the example above.
        assertTrue(Prefs.getString("floatingWindowsConfigs", "").contains("\"width\":" + (width - 1)));

        // shape page: a circle is as high as wide, with half the width as radius
        panel.findViewById(R.id.btn_shape).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ll_shape).getVisibility());
        ((ViewGroup) panel.findViewById(R.id.ll_shapes)).getChildAt(2).performClick();
        assertEquals(width - 1, ((WindowManager.LayoutParams) window.getLayoutParams()).height);
        assertEquals((width - 1) / 2, ((GradientDrawable) window.getBackground()).getCornerRadius(), 0f);
        // colour page: the red swatch paints the window
        panel.findViewById(R.id.ib_hide).performClick();
        panel.findViewById(R.id.v_color).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ll_color).getVisibility());
        ((ViewGroup) panel.findViewById(R.id.ll_palette)).getChildAt(4).performClick();
        assertEquals(Color.RED, ((GradientDrawable) window.getBackground()).getColor().getDefaultColor());
        // back on the main page, the transparency bar fades it
        panel.findViewById(R.id.ib_hide).performClick();
        SeekBar transparency = ((CommonSeekBar) panel.findViewById(R.id.sb_transparency)).seekBar;
        // A DPAD_LEFT key press moves the bar down one step the way a user's key would, so the
        // bar's change listener runs with fromUser true.
        transparency.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        // The bar's progress is used directly as the fill colour's alpha, so a step below the full
        // 255 must show as a fainter window.
        assertEquals(transparency.getProgress(), Color.alpha(((GradientDrawable) window.getBackground()).getColor().getDefaultColor()));
        assertTrue(transparency.getProgress() < 255);

        // close, then show again and delete
        panel.findViewById(R.id.btnOne).performClick();
        assertFalse(Host.overlays().contains(window));
        FloatingWindowViewModel.instance.showAllAntiTouchFloatingWindow(true);
        Host.idle();
        // The entry is looked up again because showing anew sets pendingWindowId to the window
        // just shown.
        entry = service.findWindowByKey(FloatingWindowViewModel.instance.pendingWindowId);
        service.adjustPanelView.findViewById(R.id.btnTwo).performClick();
        // Deleting asks for confirmation in a dialog; only its OK removes the entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Host.idle();
        // After the delete the old key no longer resolves and the old view is gone from the
        // overlays.
        assertNull(service.findWindowByKey(entry.key));
        assertFalse(Host.overlays().contains(entry.shapeView));
    }

    /**
     * Sends a DOWN at (10, 10), a MOVE dx pixels to the right and an UP at that end point, then
     * returns the window's x; a window that follows the finger ends at its start plus dx.
     */
    private static int dragRight(View window, int dx) {
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10 + dx, 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10 + dx, 10, 0));
        return ((WindowManager.LayoutParams) window.getLayoutParams()).x;
    }

    @Test
    public void aDragMovesAndSavesAWindowButNotAFixedStrip() {
        FloatingService service = showAntiTouch(false);
        FloatingWindowViewModel viewModel = FloatingWindowViewModel.instance;
        View window = service.findWindowByKey(viewModel.pendingWindowId).shapeView;
        int x = ((WindowManager.LayoutParams) window.getLayoutParams()).x;
        // A free window moves by exactly the drag, e.g. from x 40 to 140, and the new x is saved
        // in the config text.
        assertEquals(x + 100, dragRight(window, 100));
        assertTrue(Prefs.getString("floatingWindowsConfigs", "").contains("\"x\":" + (x + 100)));

        // Shows the first anti-burn group; the strip it shows must keep its x under the same
        // 100-pixel drag.
        viewModel.showGroupFloatingWindow(viewModel.getSoldeLixScreenGroups().get(0).getGroupKey(), false, true, false, "soldeLixScreen", null);
        Host.idle();
        View strip = service.findWindowByKey(viewModel.pendingWindowId).shapeView;
        x = ((WindowManager.LayoutParams) strip.getLayoutParams()).x;
        assertEquals(x, dragRight(strip, 100));
    }

    @Test
    public void aRestartedServiceDoesNotBringBackClosedWindows() {
        // Closing all windows before the first service is destroyed must leave a second connection
        // with no windows and no adjust panel.
        FloatingService first = showAntiTouch(true);
        FloatingWindowViewModel.instance.closeAllAntiTouchFloatingWindow();
        Host.idle();
        // onDestroy is called by hand so the first service is gone before a new one connects.
        first.onDestroy();
        FloatingService second = Host.connectService();
        assertTrue(second.floatingWindowViews.isEmpty());
        assertNull(second.adjustPanelView);
    }
}
