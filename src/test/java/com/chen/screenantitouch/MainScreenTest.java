/*
 * Robolectric tests of MainActivity against a local ApiServer serving files from
 * stubs/server/data. The server is started before each test on the port named by the
 * https.proxyPort system property and closed after it. MainActivity's static fetch times and
 * settings are also reset before each test. The first test waits for the banner and settings to
 * arrive, checks the texts, the share intent, the title link and the banner close, then clicks
 * each card and checks the screen it starts. The second test drives the image pick flow from a new
 * intent to the copied file posted on the view model.
 */
package com.chen.screenantitouch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import app.floating2.FloatingWindowViewModel;
import app.util.Prefs;
import com.activity.DeveloperActivity;
import com.activity.MainActivity;
import com.activity.SettingActivity;
import com.activity.WebActivity;
import com.chen.screenantitouch.activity.AntiTouchActivity;
import com.chen.screenantitouch.activity.AntiTouchSettingActivity;
import com.chen.screenantitouch.activity.SkipAdActivity;
import com.chen.screenantitouch.activity.SoldeLixScreenActivity;
import com.chen.screenantitouch.activity.SoldeLixSettingActivity;
import com.chen.screenantitouch.activity.WaterMarkActivity;
import com.model.Settings;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import kotlin.Pair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import server.ApiServer;

/**
 * The main screen, with settings and announcements from the stand-in backend
 * (stubs/server, reached as the HTTPS proxy that surefire's argLine sets).
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Closeable server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(Integer.getInteger("https.proxyPort"), Path.of("stubs/server/data"));
        // These are static fields of MainActivity, so they are set back before each test and no
        // test sees values left by another.
        MainActivity.lastBannerFetchTime = 0L;
        MainActivity.lastSettingsFetchTime = 0L;
        MainActivity.settings = new Settings();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void serverDataShowsAndEachCardOpensItsScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both must hold: a banner view has been added and the settings answer has set the user
        // id.
        await(() -> main.getBannerContainer().getChildCount() > 0 && MainActivity.settings.getInfo().getUserId() == 100001L);
        // The user id from the answer is also stored in shared preferences.
        assertEquals(100001L, Prefs.sharedPreferences.getLong("user_id", 0L));
        assertEquals("New: anti-burn strips follow the app", main.getTitleText().getText().toString());
        assertEquals("Tell us how anti-touch works for you", ((TextView) main.findViewById(R.id.banner_title)).getText().toString());
        // The share item starts a chooser; the share intent itself travels in the chooser's
        // EXTRA_INTENT extra.
        shadowOf(main).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Anti-Touch blocks stray touches: http://app-host.example/overseaAntiTouch/",
                share.getStringExtra(Intent.EXTRA_TEXT));
        main.getTitleText().performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Advances the main looper clock by 500 ms so delayed work runs; after it the title must
        // no longer be shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500L));
        assertFalse(main.getTitleText().isShown());
        main.findViewById(R.id.banner_close).performClick();
        assertFalse(main.getBannerContainer().isShown());
        // The default passed is true, so this holds only if closing the banner stored false under
        // banner_1.
        assertFalse(Prefs.truckPreferences.getBoolean("banner_1", true));

        // Paired by index with screens below: for example cards[2], the
        // fl_american_tiktok_anti_touch card, must start screens[2], SoldeLixScreenActivity.
        int[] cards = {R.id.fl_quick_things, R.id.fl_anti_touch_setting, R.id.fl_american_tiktok_anti_touch,
                R.id.fl_anti_touch_lock_setting, R.id.fl_help, R.id.fl_quick_things_setting, R.id.fl_set,
                R.id.fl_quick_start_anti_touch};
        Class<?>[] screens = {AntiTouchActivity.class, AntiTouchSettingActivity.class, SoldeLixScreenActivity.class,
                SoldeLixSettingActivity.class, DeveloperActivity.class, WaterMarkActivity.class, SkipAdActivity.class,
                SettingActivity.class};
        // on a device every app has its icon; the group screens show this app's
        shadowOf(main.getPackageManager()).setApplicationIcon(main.getPackageName(), new ColorDrawable(Color.BLUE));
        // Host.startedActivity takes the next intent main started, fails if its class differs, and
        // builds that screen so its own setup runs with the icon set above.
        for (int i = 0; i < cards.length; i++) {
            main.findViewById(cards[i]).performClick();
            Host.startedActivity(main, screens[i].asSubclass(Activity.class));
        }
        // The app lock card opens the app picker as a fragment rather than starting an activity;
        // the idle lets the fragment transaction run.
        main.findViewById(R.id.fl_app_lock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("AppSelectFragment"));
    }

    @Test
    public void imagePickedForAWindowIsCopiedAndHandedToIt() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The extras ask main to pick an image for the window with id 42, so it starts a
        // GET_CONTENT request with request code 10002.
        controller.newIntent(new Intent().putExtra("key_is_select_image", true).putExtra("key_cur_floating_view_id", 42L));
        ShadowActivity.IntentForResult pick = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(10002, pick.requestCode);
        Uri image = Uri.parse("content://media/external/images/1");
        // The picked URI is made to yield the three bytes 1, 2, 3 when read.
        shadowOf(controller.get().getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        shadowOf(controller.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        // The pair holds the window id from the extra and the path of the file the image was
        // copied to; that file must hold the same three bytes.
        Pair<Long, String> posted = FloatingWindowViewModel.instance.selectImageLiveData.getValue();
        assertEquals(Long.valueOf(42L), posted.getFirst());
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(Path.of(posted.getSecond())));
    }

    /** Runs the main looper until the answers of the app's requests have landed. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // One deadline of 60 s for the whole wait, checked before each 20 ms sleep.
        long deadline = System.currentTimeMillis() + 60_000L;
        while (!done.getAsBoolean()) {
            assertTrue("no answer from the stub server", System.currentTimeMillis() < deadline);
            // The sleep gives the request threads time to answer, and the idle then runs the
            // callbacks they posted to the main looper.
            Thread.sleep(20L);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
