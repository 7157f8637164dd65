/*
 * Screen for the auto-skip-ad feature. initViews checks whether FloatingService is running as an
 * accessibility service and, if it is not, turns the stored skip flag off. The switch is therefore
 * checked only when the service runs and the flag is set. Clicks on the switch, the about text and
 * the white-list entry go to SkipAdClickListener with indices 0, 1 and 2, and the
 * auto-close-open-app switch is hidden.
 */
package com.chen.screenantitouch.activity;

import app.click.SkipAdClickListener;
import app.floating2.FloatingWindowViewModel;
import app.main.BaseActivity;
import app.util.PermissionUtils;
import app.accessibility.AccessibilityClickBlocker;
import app.accessibility.FeedbackKt;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.chen.screenantitouch.R;
import com.chen.screenantitouch.service.FloatingService;

public final class SkipAdActivity extends BaseActivity {

    @Override
    public final int getLayoutId() {
        return R.layout.activity_skip_ad;
    }

    @Override
    public final void initViews() {
        boolean accessibilityServiceRunning = PermissionUtils.isAccessibilityServiceRunning(this, FloatingService.class.getName());
        // Clearing the flag keeps the model from reporting skipping as enabled while the service
        // is not running.
        if (!accessibilityServiceRunning) {
            FloatingWindowViewModel.instance.setIsEnableSkipAd(false);
        }

        getAutoSkipSwitch().setAccessibilityDelegate(new AccessibilityClickBlocker());
        // The service check is reused from above, so a stale true flag cannot check the switch.
        getAutoSkipSwitch().setChecked(accessibilityServiceRunning && FloatingWindowViewModel.instance.isEnableSkipAd);
        getAutoSkipSwitch().setOnClickListener(new SkipAdClickListener(this, 0));
        SwitchCompat autoCloseOpenAppSwitch = findViewById(R.id.auto_close_open_app_switch);
        if (autoCloseOpenAppSwitch == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        FeedbackKt.hide(autoCloseOpenAppSwitch);
        View tvAbout = findViewById(R.id.tv_about);
        if (tvAbout == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        tvAbout.setOnClickListener(new SkipAdClickListener(this, 1));
        View tvWhiteList = findViewById(R.id.tv_auto_close_ad_app_white_list);
        if (tvWhiteList == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        tvWhiteList.setOnClickListener(new SkipAdClickListener(this, 2));
    }

    /**
     * Does a fresh lookup on each call. initViews calls it three times, and it throws if the
     * layout has no auto_close_switch.
     */
    public final SwitchCompat getAutoSkipSwitch() {
        SwitchCompat autoSkipSwitch = findViewById(R.id.auto_close_switch);
        if (autoSkipSwitch == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        return autoSkipSwitch;
    }
}
