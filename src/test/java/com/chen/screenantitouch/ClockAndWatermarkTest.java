/*
 * Robolectric tests of the floating clock and the watermark, driven through their settings screens
 * against the connected FloatingService. The clock test toggles the clock and checks the
 * quick-settings tile state, which the Host.TileRequests shadow set in @Config records. It then
 * covers record mode with another app in front, a text size change, a reload of the saved
 * settings, and a screen off and on. The watermark test rejects blank text with a toast, shows
 * typed text, and reads the drawn text from a shadow canvas after size, alpha, angle and colour
 * changes. The drag helpers send a finger's down, move and up to the bar's root view.
 */
package com.chen.screenantitouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.service.quicksettings.Tile;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.floating2.FloatingWindowViewModel;
import app.solradex.WatermarkView;
import com.chen.screenantitouch.activity.ActivityRecordActivity;
import com.chen.screenantitouch.activity.WaterMarkActivity;
import com.chen.screenantitouch.service.FloatingService;
import com.chen.screenantitouch.service.FloatingTimeTileService;
import com.chen.screenantitouch.widget.CommonSeekBar;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** The floating clock with its record mode, and the watermark. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.TileRequests.class)
public class ClockAndWatermarkTest {
    @Test
    public void clockShowsTheTimeAndInRecordModeTheAppInFront() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        FloatingService service = Host.connectService();
        ActivityRecordActivity settings = Robolectric.setupActivity(ActivityRecordActivity.class);
        settings.findViewById(R.id.date_switch).performClick(); // the date is shown unless switched off
        settings.getFloatTimeSwitch().performClick();
        Host.idle();
        View clock = service.floatTimeView;
        assertTrue(Host.overlays().contains(clock));
        String time = ((TextView) clock.findViewById(R.id.tv_time)).getText().toString();
        // Two digits each for hours, minutes and seconds; on failure the message shows the text
        // actually read.
        assertTrue(time, time.matches("\\d\\d:\\d\\d:\\d\\d"));
        // The tile state read back is the one last requested for FloatingTimeTileService, active
        // while the clock shows.
        assertEquals(Tile.STATE_ACTIVE, Host.refreshedTileState(FloatingTimeTileService.class));
        settings.getFloatTimeSwitch().performClick();
        Host.idle();
        assertFalse(Host.overlays().contains(clock));
        assertEquals(Tile.STATE_INACTIVE, Host.refreshedTileState(FloatingTimeTileService.class));

        // record mode: the app in front and its activity under the time
        Host.installApp("com.other.news", "News");
        // The clock was just turned off, so it is turning record mode on that puts it back on
        // screen.
        settings.getActivityRecordSwitch().performClick();
        Host.idle();
        // Brings the installed News app to the front through the service, as record mode needs an
        // app in front.
        Host.showAppWindow(service, "com.other.news", new View(settings));
        // Read again from the service, since the earlier view was taken off screen.
        clock = service.floatTimeView;
        assertTrue(Host.overlays().contains(clock));
        assertEquals("News", ((TextView) clock.findViewById(R.id.app_name)).getText().toString());
        // The activity shown is the package name plus ".MainActivity".
        assertEquals("com.other.news.MainActivity", ((TextView) clock.findViewById(R.id.class_name)).getText().toString());

        // the text size bar, then a restart: the settings are read back
        drag(settings.findViewById(R.id.text_size_spb), 0.5f);
        // The stored size after the drag must differ from 11 for the restart check below to prove
        // anything.
        int size = FloatingWindowViewModel.instance.floatTimeConfig.getTextSize();
        assertNotEquals(11, size);
        // A delta of 0 means the view's text size in pixels equals the stored value exactly.
        assertEquals(size, ((TextView) clock.findViewById(R.id.tv_time)).getTextSize(), 0f);
        // initConfigs reloads the settings saved so far, as the app's start does.
        FloatingWindowViewModel.instance.initConfigs(settings.getApplication());
        ActivityRecordActivity again = Robolectric.setupActivity(ActivityRecordActivity.class);
        // The date switch was turned off at the start of the test and must come back off.
        assertFalse(((Checkable) again.findViewById(R.id.date_switch)).isChecked());
        // The bar's progress equals the stored size, so both use the same units.
        assertEquals(size, ((CommonSeekBar) again.findViewById(R.id.text_size_spb)).getProgress());

        // the screen goes off and on: the seconds clock moves on
        TextView timeView = service.floatTimeView.findViewById(R.id.tv_time);
        String before = timeView.getText().toString();
        settings.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Screen off then on, with no time passing in between.
        settings.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Polls the looper until the text changes, so the assert below fails only if the clock
        // never moves on.
        Host.idleUntil(() -> !before.equals(timeView.getText().toString()));
        assertNotEquals(before, timeView.getText().toString());
    }

    @Test
    public void watermarkIsDrawnWithItsTextAndTheChosenSizeAlphaAngleAndColour() {
        ShadowSettings.setCanDrawOverlays(true);
        FloatingService service = Host.connectService();
        WaterMarkActivity settings = Robolectric.setupActivity(WaterMarkActivity.class);
        EditText text = settings.findViewById(R.id.watermark_text);
        // A single space counts as no text.
        text.setText(" ");
        settings.getWatermarkSwitch().performClick();
        Host.idle();
        // Turning the switch on with blank text shows no watermark and shows the invalid-text
        // toast.
        assertNull(service.waterMarkView);
        assertEquals(settings.getString(R.string.toast_invail_text), ShadowToast.getTextOfLatestToast());
        text.setText("Secret");
        // After valid text, the switch turned on earlier now shows the watermark.
        Host.idle();
        WatermarkView watermark = service.waterMarkView;
        assertTrue(Host.overlays().contains(watermark));
        settings.getWatermarkSwitch().performClick();
        Host.idle();
        assertFalse(Host.overlays().contains(watermark));
        settings.getWatermarkSwitch().performClick();
        Host.idle();
        // Read again after switching off and on, since the earlier view was removed.
        watermark = service.waterMarkView;
        assertTrue(Host.overlays().contains(watermark));
        ShadowCanvas.TextHistoryEvent drawn = drawnText(watermark);
        assertEquals("Secret", drawn.text);
        // The paint's alpha equals the alpha bar's progress as it is, with no scaling.
        assertEquals(((CommonSeekBar) settings.findViewById(R.id.water_mark_alpha_spb)).getProgress(), drawn.paint.getAlpha());
        float size = drawn.paint.getTextSize();
        // At the starting angle the first row is drawn at y 0, the top.
        assertEquals(0f, drawn.y, 0f);

        drag(settings.findViewById(R.id.text_size_spb), 0.8f);
        drag(settings.findViewById(R.id.water_mark_alpha_spb), 0.5f);
        drag(settings.findViewById(R.id.water_mark_spb), 0.9f); // past 0 degrees the rows start above the top
        settings.findViewById(R.id.color_view).performClick();
        Host.idle();
        // The colour picker is the latest dialog opened.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        List<SeekBar> channels = new ArrayList<>();
        // Collects the picker's seek bars depth-first in layout order, so index 1 is the second
        // bar.
        seekBars(picker.getWindow().getDecorView(), channels);
        dragSeekBar(channels.get(1), 1f); // alpha, red, green, blue: red up
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        drawn = drawnText(watermark);
        assertNotEquals(size, drawn.paint.getTextSize(), 0f);
        int alpha = ((CommonSeekBar) settings.findViewById(R.id.water_mark_alpha_spb)).getProgress();
        // Red was raised to 255 with green and blue left at 0, while alpha comes from the
        // watermark's alpha bar.
        assertEquals(Color.argb(alpha, 255, 0, 0), drawn.paint.getColor());
        // After the angle drag the first row starts above the top, so y is negative.
        assertTrue(drawn.y < 0);

        // restart: the app's start reads the settings back
        FloatingWindowViewModel.instance.initConfigs(settings.getApplication());
        WaterMarkActivity again = Robolectric.setupActivity(WaterMarkActivity.class);
        assertEquals("Secret", ((EditText) again.findViewById(R.id.watermark_text)).getText().toString());
        assertEquals(alpha, ((CommonSeekBar) again.findViewById(R.id.water_mark_alpha_spb)).getProgress());
        // The colour is checked in the reloaded config, as the start reads it back.
        assertEquals(Color.argb(alpha, 255, 0, 0), FloatingWindowViewModel.instance.watermarkConfig.getTextColor());
    }

    /** The first piece of text the watermark draws now. */
    private static ShadowCanvas.TextHistoryEvent drawnText(WatermarkView view) {
        // A fresh canvas whose shadow records only what this draw call paints.
        Canvas canvas = new Canvas();
        view.draw(canvas);
        // Index 0 is the first text drawn, the first row of the watermark.
        return ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDrawnTextEvent(0);
    }

    private static void seekBars(View view, List<SeekBar> found) {
        if (view instanceof SeekBar) found.add((SeekBar) view);
        // The loop condition checks the type on every pass, so a plain view runs it zero times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            seekBars(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** A user's drag on the bar, from its start to the given share of its width. */
    private static void drag(View bar, float share) {
        // The settings bar wraps its SeekBar under R.id.seekbar, and the drag goes to that inner
        // bar.
        dragSeekBar(bar.findViewById(R.id.seekbar), share);
    }

    /** The drag reaches the window where the bar is drawn, as a finger's does. */
    private static void dragSeekBar(View seekBar, float share) {
        int[] at = new int[2];
        // Window coordinates, since the events go to the root view of the window.
        seekBar.getLocationInWindow(at);
        // Sending to the root runs the normal touch dispatch, so the bar gets the events as from a
        // finger.
        View window = seekBar.getRootView();
        long now = SystemClock.uptimeMillis();
        float y = at[1] + seekBar.getHeight() / 2f;
        // For a bar 200 px wide at left 10, a share of 0.5 gives x = 110.
        float x = at[0] + seekBar.getWidth() * share;
        // Down at the bar's left edge, its start, then a move and an up at the target point.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the work the bar's listeners posted, so later checks see the new value.
        Host.idle();
    }
}
