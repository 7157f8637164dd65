/*
 * List screen for floating groups of type "antiTouch", built on AbstractConfigListActivity.
 * setupRecyclerView sets the title and shows an edit icon. onConfigUpdated creates a group for the
 * chosen app in the shared FloatingWindowViewModel, refreshes its row and shows a toast. Opening a
 * group or tapping its item goes through PermissionUtils.keepLiveFloatingService, which is handed
 * the handler to run.
 */
package com.chen.screenantitouch.activity;

import app.click.SoldeLixActionHandler;
import app.click.AppFloatMenuHandler;
import click.IconClickListener;
import app.main.AbstractConfigListActivity;
import app.util.CommonUtil;
import app.util.PermissionUtils;
import app.accessibility.FeedbackKt;
import app.floating2.FloatingViewModelBase;
import app.floating2.FloatingWindowViewModel;
import app.model.AppInfo;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.chen.screenantitouch.R;
import com.chen.screenantitouch.model.AppFloatGroupConfig;

public final class AntiTouchActivity extends AbstractConfigListActivity {

    @Override
    public final String getFloatType() {
        // Must match the "antiTouch" passed to createFloatGroup below. SplashActivity routes a
        // shortcut to this screen only for this exact value.
        return "antiTouch";
    }

    @Override
    public final void setupRecyclerView() {
        super.setupRecyclerView();
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        toolbar.setTitle(getString(R.string.switch_anti_touch));
        AppCompatImageView ivEdit = findViewById(R.id.iv_edit);
        if (ivEdit == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        FeedbackKt.show(ivEdit);
        AppCompatImageView ivEditButton = findViewById(R.id.iv_edit);
        if (ivEditButton == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ivEditButton.setOnClickListener(new IconClickListener(3, this));
    }

    @Override
    public final void onConfigUpdated(AppInfo appInfo) {
        FloatingViewModelBase floatingViewModel = FloatingWindowViewModel.instance;
        floatingViewModel.createFloatGroup("antiTouch", appInfo);
        // The new row is taken to be the last entry of the anti-touch group list. For example,
        // three groups after creation give position 2.
        int position = floatingViewModel.getAntiTouchGroups().size() - 1;
        updateListItem(position, false);

        String message = getString(R.string.app_float_config_created,
                appInfo.appName,
                getString(R.string.switch_anti_touch));
        CommonUtil.showToast(0, message);
    }

    @Override
    public final void openGroup(String groupKey, int position, boolean isBeforeShow) {
        AppFloatGroupConfig config = FloatingWindowViewModel.instance.findFloatGroupConfig(groupKey);
        // An unknown key does nothing, so no handler is passed to the floating service.
        if (config == null) return;
        // This handler receives the resolved config and a trailing 1, whereas the soldeLixScreen
        // list passes the raw key and a 0.
        PermissionUtils.keepLiveFloatingService(this, false,
                new SoldeLixActionHandler(config, position, this, 1));
    }

    @Override
    public final void onGroupItemClick(String groupKey, int position, View bindView) {
        // The menu handler gets the tapped view as its anchor, along with the same trailing 1 used
        // for opening groups.
        PermissionUtils.keepLiveFloatingService(this, false,
                new AppFloatMenuHandler(groupKey, this, bindView, position, 1));
    }
}
