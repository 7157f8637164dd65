/*
 * Sets up the settings screen. Four rows get a SettingClickListener, each told apart by an index
 * from 0 to 3, and the point-read entry appears only when the anti-touch web model says to show
 * it. onResume refreshes the values that can change while the screen is hidden: the
 * overlay-permission checkbox and the theme label read from preferences. Returning from system
 * settings therefore shows the current state.
 */
package com.activity;

import app.click.ActionClickListener;
import app.main.BaseSettingActivity;
import app.dialog.SettingClickListener;
import app.util.Prefs;

import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.chen.screenantitouch.R;
import com.chen.screenantitouch.widget.CustomCheckedTextView;
import com.model.AntiTouchWeb;

public final class SettingActivity extends BaseSettingActivity {

    @Override
    public final void initViews() {
        super.initViews();
        findViewById(R.id.cc_start_service_layout).setOnClickListener(new SettingClickListener(this, 0));
        findViewById(R.id.help_feedback_layout).setOnClickListener(new SettingClickListener(this, 1));
        findViewById(R.id.system_language_layout).setOnClickListener(new SettingClickListener(this, 2));
        findViewById(R.id.theme_layout).setOnClickListener(new SettingClickListener(this, 3));
        AntiTouchWeb antiTouchWeb = MainActivity.settings.getAntiTouchWeb();
        // Only when isShow is true does the view get made visible and given its click listener;
        // otherwise it is left as the layout declares it.
        if (antiTouchWeb.isShow()) {
            TextView tvPointRead = findViewById(R.id.tvPointRead);
            if (tvPointRead == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            tvPointRead.setVisibility(View.VISIBLE);
            tvPointRead.setOnClickListener(new ActionClickListener(5, this, antiTouchWeb));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        CustomCheckedTextView ccStartService = findViewById(R.id.cc_start_service_layout);
        // Before API 23 the overlay permission is granted at install, so the box is checked
        // without asking the system.
        boolean canDrawOverlays = Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(this);
        ccStartService.setChecked(canDrawOverlays);
        TextView tvTheme = findViewById(R.id.tv_theme);
        SharedPreferences sharedPreferences = Prefs.sharedPreferences;
        int theme = sharedPreferences.getInt("overseas_theme", -1);
        // A stored 1 shows the light label and 2 the dark label. Any other value, including the -1
        // default when nothing is stored, shows the follow-system label.
        tvTheme.setText(switch (theme) {
            case 1 -> R.string.theme_light;
            case 2 -> R.string.theme_dark;
            default -> R.string.theme_system;
        });
    }
}
