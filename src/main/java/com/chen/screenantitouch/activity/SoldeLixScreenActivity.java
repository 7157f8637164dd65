/*
 * List screen for floating groups of type "soldeLixScreen", built on AbstractConfigListActivity.
 * setupRecyclerView shows an edit icon. onConfigUpdated creates a group for the chosen app in the
 * shared view model, refreshes its row and shows a toast labelled with the anti-burn string.
 * Opening a group first checks, on Android 12 and above, whether the accessibility service must be
 * enabled, and then goes through PermissionUtils.keepLiveFloatingService with the handler to run.
 */
package com.chen.screenantitouch.activity;

import app.click.SoldeLixActionHandler;
import app.click.SoldeLixSettingsAction;
import app.click.AppFloatMenuHandler;
import app.click.AppSelectAction;
import click.IconClickListener;
import app.main.AbstractConfigListActivity;
import app.util.CommonUtil;
import app.util.PermissionUtils;
import app.accessibility.FeedbackKt;
import app.floating2.FloatingViewModelBase;
import app.floating2.FloatingWindowViewModel;
import app.model.AppInfo;

import android.os.Build;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.chen.screenantitouch.R;
import com.chen.screenantitouch.model.AppFloatGroupConfig;
import com.chen.screenantitouch.service.FloatingService;

public final class SoldeLixScreenActivity extends AbstractConfigListActivity {

    @Override
    public final String getFloatType() {
        // Must match the "soldeLixScreen" passed to createFloatGroup below. SplashActivity sends
        // any shortcut whose float_type is not "antiTouch" to this screen.
        return "soldeLixScreen";
    }

    @Override
    public final void setupRecyclerView() {
        super.setupRecyclerView();
        AppCompatImageView ivEdit = findViewById(R.id.iv_edit);
        if (ivEdit == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        FeedbackKt.show(ivEdit);
        AppCompatImageView ivEditButton = findViewById(R.id.iv_edit);
        if (ivEditButton == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ivEditButton.setOnClickListener(new IconClickListener(0, this));
    }

    @Override
    public final void onConfigUpdated(AppInfo appInfo) {
        FloatingViewModelBase floatingViewModel = FloatingWindowViewModel.instance;
        floatingViewModel.createFloatGroup("soldeLixScreen", appInfo);
        // The new row is taken to be the last entry of the soldeLixScreen group list. For example,
        // four groups after creation give position 3.
        int position = floatingViewModel.getSoldeLixScreenGroups().size() - 1;
        updateListItem(position, false);

        String message = getString(R.string.app_float_config_created,
                appInfo.appName,
                getString(R.string.switch_anti_burn_screen));
        CommonUtil.showToast(0, message);
    }

    @Override
    public final void openGroup(String groupKey, int position, boolean isBeforeShow) {
        AppFloatGroupConfig config = FloatingWindowViewModel.instance.findFloatGroupConfig(groupKey);
        if (config == null) return;
        // The accessibility prompt applies only when isBeforeShow is false, on API 31 and above,
        // and when the group's status is 0. Every other case goes straight to the floating service
        // below.
        if (!isBeforeShow && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && config.getStatus() == 0) {
            if (!PermissionUtils.isAccessibilityServiceRunning(this, FloatingService.class.getName())) {
                // The dialog is given a SoldeLixSettingsAction and an AppSelectAction that carries
                // the group key and position. Returning here skips the service handler for this
                // call.
                PermissionUtils.showDefaultQuestionDialog(this, R.string.bl_hint_open_accessibility
                        , new SoldeLixSettingsAction(this, 0)
                        , new AppSelectAction(this, groupKey, position));
                return;
            }
        }

        // This handler receives the raw key and a trailing 0, whereas the antiTouch list passes
        // the resolved config and a 1.
        PermissionUtils.keepLiveFloatingService(this, false,
                new SoldeLixActionHandler(groupKey, position, this, 0));
    }

    @Override
    public final void onGroupItemClick(String groupKey, int position, View bindView) {
        PermissionUtils.keepLiveFloatingService(this, false,
                new AppFloatMenuHandler(groupKey, this, bindView, position, 0));
    }
}
