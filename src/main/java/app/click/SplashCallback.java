/*
 * Runs the two outcomes of the splash screen's privacy dialog, with mode choosing which. Mode 0
 * stores the acceptance, initialises ads, opens MainActivity and closes the splash. Any other mode
 * only closes the splash activity.
 */
package app.click;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.ad.AdInitializer;
import app.util.Prefs;
import com.activity.MainActivity;
import com.chen.screenantitouch.activity.SplashActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SplashCallback implements Function0<Unit> {

    public final int mode;

    public final SplashActivity activity;

    public SplashCallback(SplashActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Unit invoke() {
        SplashActivity activity = this.activity;

        switch (mode) {
            default: {
                // Declining closes the splash without saving the flag, so the dialog appears again
                // on the next launch.
                activity.finish();
                return Unit.INSTANCE;
            }
            case 0: {
                // Privacy dialog accepted: remember it, then start the app.
                SharedPreferences.Editor editor = Prefs.editor;
                editor.putBoolean("isShowPrivacyDialog", true);
                // apply saves in the background; the in-memory preferences already hold the new
                // value for the next read.
                editor.apply();
                Context appContext = activity.getApplicationContext();
                // Ads are initialised only after consent has been recorded, using the application
                // context rather than the short-lived splash activity.
                AdInitializer.init(appContext);
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                // Finishing after the start leaves MainActivity alone on the back stack.
                activity.finish();
                return Unit.INSTANCE;
            }
        }
    }
}
