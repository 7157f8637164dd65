/*
 * Anti-touch settings screen. A switch shows the view model's isStartShowControlPanel and passes
 * clicks to ControlClickListener. A seek bar shows longClickDelayMillis and is refreshed on every
 * resume. The bar runs from 0 to 6000 milliseconds, and its end title shows the value in seconds
 * or, at the 6000 maximum, the never-hide text.
 */
package com.chen.screenantitouch.activity;

import app.click.ControlClickListener;
import app.click.SeekBarChangeListener;
import app.floating2.FloatingWindowViewModel;
import app.main.BaseActivity;
import app.util.CommonUtil;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.chen.screenantitouch.R;
import com.chen.screenantitouch.widget.CommonSeekBar;

public final class AntiTouchSettingActivity extends BaseActivity {
    public float scale = 1f;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_anti_touch_setting;
    }

    @Override
    public final void initViews() {
        View topPanelSwitch = findViewById(R.id.sc_top_panel);
        if (topPanelSwitch == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ((SwitchCompat) topPanelSwitch).setChecked(FloatingWindowViewModel.instance.isStartShowControlPanel);
        View topPanel = findViewById(R.id.sc_top_panel);
        if (topPanel == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        topPanel.setOnClickListener(new ControlClickListener(2));
    }

    @Override
    public final void onResume() {
        super.onResume();
        CommonSeekBar seekBar = findViewById(R.id.seek_long_click_delay);
        // Returns quietly if the layout has no seek bar, unlike the required views in initViews,
        // which throw.
        if (seekBar == null) return;
        long millis = FloatingWindowViewModel.instance.longClickDelayMillis;
        // The progress equals the delay in milliseconds, so 1500 ms sets progress 1500.
        int progress = (int) millis;
        String suffix = "s";
        String endTitle;
        // At 6000 ms, the bar's maximum, the never-hide label is shown. Other values show seconds
        // as a float, so 1500 ms becomes "1.5s" and 1000 ms becomes "1.0s".
        if (millis == 6000L) {
            endTitle = CommonUtil.getStringRes(R.string.never_hide);
        } else {
            endTitle = (millis / 1000f) + suffix;
        }

        int maxTime = 6000;
        seekBar.setMax(maxTime);
        seekBar.setProgress(progress);
        seekBar.setEndTitle(endTitle);
        seekBar.setSeekBarColor(seekBar.getResources().getColor(R.color.primaryColor));
        // A new listener is set on each resume and replaces the earlier one.
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this, seekBar));
    }
}
