/*
 * Entry activity that routes incoming intents. A shortcut intent, one with is_shortcut true, opens
 * MainActivity with the feature screen for float_type on top of it and then closes the splash. Any
 * other intent checks the privacy flag: when it is set, ads are initialized and MainActivity
 * opens; otherwise PolicyDialog is shown with three callbacks.
 */
package com.chen.screenantitouch.activity;

import app.click.BiDispatch;
import app.click.SplashCallback;
import app.ui.dialog.PolicyDialog;
import app.ad.AdInitializer;
import app.util.Prefs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.activity.MainActivity;

import compat.CompatActivity;

public final class SplashActivity extends CompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        handleIntent(intent);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent. A non-shortcut intent
        // that arrives while the activity is running is not routed again.
        setIntent(intent);
        boolean isShortcut = intent.getBooleanExtra("is_shortcut", false);
        if (isShortcut) {
            handleIntent(intent);
        }
    }

    public final void handleIntent(Intent intent) {
        boolean isShortcut = intent.getBooleanExtra("is_shortcut", false);
        String floatType = intent.getStringExtra("float_type");
        if (floatType == null) {
            // A missing float_type becomes "", which, like any value other than "antiTouch",
            // selects SoldeLixScreenActivity.
            floatType = "";
        }

        if (isShortcut) {
            Class<?> targetActivity = floatType.equals("antiTouch") ? AntiTouchActivity.class : SoldeLixScreenActivity.class;
            Intent targetIntent = new Intent(this, targetActivity);
            // Copies every extra of the incoming intent, float_type included, onto the target
            // intent.
            targetIntent.putExtras(intent);
            // startActivities builds a back stack, so pressing Back on the feature screen returns
            // to MainActivity.
            startActivities(new Intent[]{new Intent(this, MainActivity.class), targetIntent});
            finish();
        } else {
            SharedPreferences sharedPreferences = Prefs.sharedPreferences;
            // The flag defaults to false, so the policy dialog is shown until the flag is stored
            // as true. AdInitializer.init is called in this method only on this path.
            if (sharedPreferences.getBoolean("isShowPrivacyDialog", false)) {
                Context applicationContext = getApplicationContext();
                AdInitializer.init(applicationContext);
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else {
                new PolicyDialog(this,
                        new SplashCallback(this, 0),
                        new SplashCallback(this, 1),
                        new BiDispatch(1, this)
                ).show();
            }
        }
    }
}
