/*
 * Settings for the anti-burn feature. A seek bar sets advancedVideoDetectionIntervalMillis in 20
 * ms steps from 60 ms and writes each user change to the view model and to preferences. One switch
 * shows isAdvancedVideoOptimization and another shows isEnableShortVideoOptimization; the latter's
 * click listener is handed the advanced switch. The about text gets its own listener.
 */
package com.chen.screenantitouch.activity;

import app.click.ActionClickListener;
import click.IconClickListener;
import app.floating2.BaseFloatingViewModel;
import app.floating2.FloatingWindowViewModel;
import app.main.BaseActivity;
import kotlin.ranges.RangesKt;
import app.util.Prefs;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.chen.screenantitouch.R;

public final class SoldeLixSettingActivity extends BaseActivity {

    @Override
    public final int getLayoutId() {
        return R.layout.activity_anti_burn_setting;
    }

    @Override
    public final void initViews() {
        SeekBar seekBar = findViewById(R.id.seek_interval_duration);
        if (seekBar != null) {
            TextView tv = findViewById(R.id.tv_seek_tip);
            // A maximum of 47 steps of 20 from 60 covers 60 to 1000 ms, since 60 + 20 × 47 = 1000.
            seekBar.setMax(47);
            BaseFloatingViewModel model = FloatingWindowViewModel.instance;
            // This inverts the mapping below: 300 ms gives (300 - 60) / 20 = 12. Integer division
            // drops values between steps, so 310 ms also gives 12.
            int initialProgress = (int) ((model.advancedVideoDetectionIntervalMillis - 60L) / 20L);
            seekBar.setProgress(initialProgress);
            tv.setText(getString(R.string.advanced_video_detection_interval_tip, model.advancedVideoDetectionIntervalMillis));
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Programmatic changes such as the setProgress above are ignored, so only user
                    // drags write preferences.
                    if (!fromUser) return;
                    long interval = 60 + 20L * progress;
                    BaseFloatingViewModel viewModel = FloatingWindowViewModel.instance;
                    // coerceIn keeps the stored value within 60 to 1000 ms. For example, progress
                    // 10 gives 60 + 200 = 260 ms.
                    long clampedInterval = RangesKt.coerceIn(interval, 60L, 1000L);
                    viewModel.advancedVideoDetectionIntervalMillis = clampedInterval;
                    Prefs.editor.putLong("advanced_video_detection_interval_millis", clampedInterval);
                    Prefs.editor.apply();
                    tv.setText(getString(R.string.advanced_video_detection_interval_tip, interval));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }

        SwitchCompat sAdvancedVideoOptimization = this.findViewById(R.id.s_advanced_video_optimization);
        if (sAdvancedVideoOptimization != null) {
            sAdvancedVideoOptimization.setChecked(FloatingWindowViewModel.instance.isAdvancedVideoOptimization);
            sAdvancedVideoOptimization.setOnClickListener(new ActionClickListener(0, sAdvancedVideoOptimization, this));
        }

        getSoldeLixSwitch().setChecked(FloatingWindowViewModel.instance.isEnableShortVideoOptimization);
        // sAdvancedVideoOptimization is passed as it is, and it is null if the layout has no such
        // switch.
        getSoldeLixSwitch().setOnClickListener(new IconClickListener(1, sAdvancedVideoOptimization));
        View tvAbout = this.findViewById(R.id.tv_about);
        if (tvAbout == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        tvAbout.setOnClickListener(new IconClickListener(2, this));
    }

    /**
     * Does a fresh lookup on each call and throws if the layout has no switch_anti_burn.
     */
    public final SwitchCompat getSoldeLixSwitch() {
        SwitchCompat soldeLixSwitch = findViewById(R.id.switch_anti_burn);
        if (soldeLixSwitch == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        return soldeLixSwitch;
    }
}
