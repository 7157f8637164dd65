/*
 * Follows SplashActivity's start paths. On a first launch it shows the privacy dialog; once
 * accepted, the splash finishes and starts MainActivity, and a later launch shows no new dialog
 * and goes straight on. The dialog text carries two clickable links, the first of which opens
 * WebActivity with a web_url extra, and declining finishes the splash without starting anything. A
 * pinned-group shortcut intent starts MainActivity and then AntiTouchActivity for the shortcut's
 * group key.
 */
package com.chen.screenantitouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import app.util.Prefs;
import com.activity.MainActivity;
import com.activity.WebActivity;
import com.chen.screenantitouch.activity.AntiTouchActivity;
import com.chen.screenantitouch.activity.SplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start through the splash screen and its privacy dialog. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Test
    public void firstLaunchAsksConsentThenLaterLaunchesGoStraightToTheMainScreen() {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The latest dialog is the one this first splash just showed.
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        policy.findViewById(R.id.dialog_policy_btn_accept).performClick();
        assertFalse(policy.isShowing());
        assertTrue(first.isFinishing());
        MainActivity screen = Host.startedActivity(first, MainActivity.class);
        // fl_quick_things being shown confirms the main screen was really created and laid out,
        // not only started.
        assertTrue(screen.findViewById(R.id.fl_quick_things).isShown());

        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The latest dialog is still the first launch's, so the second splash showed none: the
        // consent was remembered.
        assertSame(policy, ShadowDialog.getLatestDialog());
        assertTrue(second.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void policyLinksOpenTheirPagesAndDeclineClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog policy = ShadowDialog.getLatestDialog();
        TextView text = policy.findViewById(R.id.dialog_policy_content);
        Spanned message = (Spanned) text.getText();
        // The policy text is a Spanned, and its two ClickableSpans are the links to the policy
        // pages.
        ClickableSpan[] links = message.getSpans(0, message.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // The span's onClick is called directly, as a tap on the link would call it.
        links[0].onClick(text);
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // Only the start of the URL is checked; whatever follows the question mark is not.
        assertTrue(page.getStringExtra("web_url").startsWith("http://docs.example/overseaAntiTouch/policy?"));

        policy.findViewById(R.id.dialog_policy_btn_decline).performClick();
        // The decline's effects run through the main looper, so it is idled before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Read with default false: after a decline the flag is either unset or false.
        assertFalse(Prefs.sharedPreferences.getBoolean("isShowPrivacyDialog", false));
    }

    @Test
    public void pinnedGroupShortcutOpensTheMainScreenThenTheGroup() {
        Intent shortcut = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .setAction(Intent.ACTION_VIEW).putExtra("is_shortcut", true)
                .putExtra("group_key", "antiTouch_com.example.app_1").putExtra("float_type", "antiTouch");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shortcut).setup().get();
        // the group screen opens on top of the main screen (the last started comes first)
        Intent group = shadowOf(splash).getNextStartedActivity();
        assertEquals(AntiTouchActivity.class.getName(), group.getComponent().getClassName());
        // The group key reaches the AntiTouchActivity intent unchanged from the shortcut's extra.
        assertEquals("antiTouch_com.example.app_1", group.getStringExtra("group_key"));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash finishes after starting both screens.
        assertTrue(splash.isFinishing());
    }
}
