/*
 * Checks the skip-ad feature with one installed package, News, and a second package,
 * com.other.game, that the test never installs. Auto-skip is switched on in SkipAdActivity and
 * News is switched off in SkipAdWhiteListActivity. Each package then gets a window whose button
 * sets a flag when clicked, and only the game's button may be clicked. Clearing the view model's
 * skip-ad state and calling initAppSkipAdConfig stands in for a restart, after which both the main
 * switch and News's row must come back checked as saved.
 */
package com.chen.screenantitouch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import app.floating2.FloatingWindowViewModel;
import app.ui.AppListAdapter;
import com.chen.screenantitouch.activity.SkipAdActivity;
import com.chen.screenantitouch.activity.SkipAdWhiteListActivity;
import com.chen.screenantitouch.service.FloatingService;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The skip button of another app's window is clicked, unless the app is off in the white list. */
@RunWith(RobolectricTestRunner.class)
public class SkipAdTest {
    @Test
    public void skipButtonIsClickedUnlessTheAppIsOffInTheWhiteList() {
        Host.installApp("com.other.news", "News");
        FloatingService service = Host.connectService();
        SkipAdActivity skipAd = Robolectric.setupActivity(SkipAdActivity.class);
        // The switch click must set isEnableSkipAd on the shared view model at once, without
        // leaving the screen.
        skipAd.getAutoSkipSwitch().performClick();
        assertTrue(FloatingWindowViewModel.instance.isEnableSkipAd);

        // the white list: News switched off
        skipAd.findViewById(R.id.tv_auto_close_ad_app_white_list).performClick();
        SkipAdWhiteListActivity whiteList = Host.startedActivity(skipAd, SkipAdWhiteListActivity.class);
        newsRow(whiteList).toggle.performClick();
        // The overflow menu's system-apps item must turn showSystemApps on for the white list.
        whiteList.findViewById(R.id.iv_more).performClick();
        Host.clickMenuItem(R.id.menu_show_system_apps);
        assertTrue(whiteList.showSystemApps);

        AtomicBoolean newsSkipped = showAd(service, "com.other.news");
        AtomicBoolean gameSkipped = showAd(service, "com.other.game");
        // Waits until the game's button has been clicked; the news window was shown before it, so
        // its flag still being false shows the white list held it back.
        Host.idleUntil(gameSkipped::get);
        assertTrue(gameSkipped.get());
        assertFalse(newsSkipped.get());

        // restart: both switches are read back
        FloatingWindowViewModel.instance.isEnableSkipAd = false;
        FloatingWindowViewModel.instance.appSkipAdConfigs.clear();
        FloatingWindowViewModel.instance.initAppSkipAdConfig();
        assertTrue(Robolectric.setupActivity(SkipAdActivity.class).getAutoSkipSwitch().isChecked());
        // System apps are switched back off before the fresh white list opens, so its first row is
        // News as newsRow expects.
        whiteList.setShowSystemApps(false);
        assertFalse(newsRow(Robolectric.setupActivity(SkipAdWhiteListActivity.class)).toggle.isChecked());
    }

    /** The News row of the white list, once the app list is loaded. */
    private static AppListAdapter.AppViewHolder newsRow(SkipAdWhiteListActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The list has no rows until the app list has loaded, so the test idles until the first
        // child exists.
        Host.idleUntil(() -> list.getChildCount() > 0);
        return (AppListAdapter.AppViewHolder) list.getChildViewHolder(list.getChildAt(0));
    }

    /** Shows the app's window with a skip button ("跳过", the keyword the detector holds). */
    private static AtomicBoolean showAd(FloatingService service, String packageName) {
        // The flag turns true only when the skip button's click listener runs.
        AtomicBoolean clicked = new AtomicBoolean();
        Activity app = Robolectric.setupActivity(Activity.class);
        LinearLayout window = new LinearLayout(app);
        Button skip = new Button(app);
        skip.setText("跳过");
        skip.setOnClickListener(v -> clicked.set(true));
        window.addView(skip);
        app.setContentView(window);
        // The window is shown as belonging to packageName, so the white list is checked per
        // package.
        Host.showAppWindow(service, packageName, window);
        Host.idle();
        return clicked;
    }
}
