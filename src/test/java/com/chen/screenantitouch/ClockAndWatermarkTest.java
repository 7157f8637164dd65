package com.chen.screenantitouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import app.floating2.FloatingWindowViewModel;
import com.chen.screenantitouch.activity.ActivityRecordActivity;
import com.chen.screenantitouch.service.FloatingService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** J10 the floating clock and its record mode; J11 the watermark. */
@RunWith(RobolectricTestRunner.class)
public class ClockAndWatermarkTest {
    @Test
    public void clockShowsTheTimeAndInRecordModeTheAppInFront() {
        ShadowSettings.setCanDrawOverlays(true);
        FloatingService service = Host.connectService();
        ActivityRecordActivity settings = Robolectric.setupActivity(ActivityRecordActivity.class);
        settings.findViewById(R.id.date_switch).performClick(); // the date is shown unless switched off
        settings.getRecordSwitch().performClick();
        Host.idle();
        View clock = service.floatTimeView;
        assertTrue(Host.overlays().contains(clock));
        String time = ((TextView) clock.findViewById(R.id.tv_time)).getText().toString();
        assertTrue(time, time.matches("\\d\\d:\\d\\d:\\d\\d"));
        settings.getRecordSwitch().performClick();
        Host.idle();
        assertFalse(Host.overlays().contains(clock));

        // record mode: the app in front and its activity under the time
        PackageInfo news = new PackageInfo();
        news.packageName = "com.other.news";
        news.applicationInfo = new ApplicationInfo();
        news.applicationInfo.packageName = news.packageName;
        news.applicationInfo.nonLocalizedLabel = "News";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(news);
        settings.getServiceSwitch().performClick();
        Host.idle();
        Host.showAppWindow(service, "com.other.news", new View(settings));
        clock = service.floatTimeView;
        assertTrue(Host.overlays().contains(clock));
        assertEquals("News", ((TextView) clock.findViewById(R.id.app_name)).getText().toString());
        assertEquals("com.other.news.MainActivity", ((TextView) clock.findViewById(R.id.class_name)).getText().toString());

        // the text size bar, then a restart: the settings are read back
        drag(settings.findViewById(R.id.text_size_spb), 0.5f);
        int size = FloatingWindowViewModel.instance.floatTimeConfig.getTextSize();
        assertNotEquals(11, size);
        assertEquals(size, ((TextView) clock.findViewById(R.id.tv_time)).getTextSize(), 0f);
        FloatingWindowViewModel.instance.floatTimeConfig = null;
        ActivityRecordActivity again = Robolectric.setupActivity(ActivityRecordActivity.class);
        assertFalse(((android.widget.Checkable) again.findViewById(R.id.date_switch)).isChecked());
        assertEquals(size, ((com.chen.screenantitouch.widget.CommonSeekBar) again.findViewById(R.id.text_size_spb)).getProgress());
    }

    /** A user's drag on the bar, from its start to the given share of its width. */
    private static void drag(View bar, float share) {
        View seekBar = bar.findViewById(R.id.seekbar);
        long now = SystemClock.uptimeMillis();
        float y = seekBar.getHeight() / 2f;
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, seekBar.getWidth() * share, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, seekBar.getWidth() * share, y, 0));
        Host.idle();
    }
}
