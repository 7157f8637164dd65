/*
 * Lists installed apps for the skip-ad white list, showing either system apps or non-system apps
 * according to a toggle saved under "show_system_apps". initViews restores the toggle, attaches
 * the adapter and draws the list from FloatingWindowViewModel.appList. It then registers an
 * ObserverAdapter on appListLoadedLiveData and asks the model to reload the app list. refreshList
 * rebuilds the filtered copy and chooses between the empty view and the list, and
 * setShowSystemApps saves the toggle and redraws.
 */
package com.chen.screenantitouch.activity;

import app.click.DispatchAction;
import app.click.MenuItemClickListener;
import click.IconClickListener;
import app.click.ObserverAdapter;
import app.floating2.BaseFloatingViewModel;
import app.floating2.FloatingWindowViewModel;
import app.logging.AppLogger;
import app.main.BaseActivity;
import app.model.AppInfo;
import app.ui.SkipAdAppListAdapter;
import app.util.Prefs;

import logging.Logger;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chen.screenantitouch.R;

import java.util.ArrayList;
import java.util.List;

public final class SkipAdWhiteListActivity extends BaseActivity {
    /**
     * DispatchAction creates the adapter on first access, and the same instance is reused for the
     * activity's lifetime.
     */
    public final Lazy<SkipAdAppListAdapter> adapterProvider = LazyKt.lazy((Function0) new DispatchAction(2, this));
    /**
     * True shows only system apps and false shows only non-system apps; the two groups are never
     * shown together.
     */
    public boolean showSystemApps;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_skip_ad_white_list;
    }

    @Override
    public final void initViews() {
        SharedPreferences sp = Prefs.sharedPreferences;
        showSystemApps = sp.getBoolean("show_system_apps", false);

        String msg = "showSystemApps: " + showSystemApps;
        // Logs only when AppLogger.enabled is set, with a tag that includes the current thread's
        // string form.
        if (AppLogger.enabled)
            Logger.tag("AppSelectFragment-" + Thread.currentThread()).log(4, null, msg);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        if (recyclerView == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapterProvider.getValue());

        // Draws from the list already held by the model before the reload below is requested.
        refreshList();

        AppCompatImageView backBtn = findViewById(R.id.iv_back);
        if (backBtn == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        backBtn.setOnClickListener(new IconClickListener(4, this));
        // The popup is anchored at the end edge of the more icon, and item clicks go to
        // MenuItemClickListener with index 0.
        findViewById(R.id.iv_more).setOnClickListener(anchor -> {
            PopupMenu menu = new PopupMenu(this, anchor, Gravity.END);
            menu.getMenuInflater().inflate(R.menu.menu_system_apps, menu.getMenu());
            menu.setOnMenuItemClickListener(new MenuItemClickListener(0, this));
            menu.show();
        });

        BaseFloatingViewModel viewModel = FloatingWindowViewModel.instance;
        // With this activity as lifecycle owner, LiveData delivers updates only while the activity
        // is active and drops the observer when it is destroyed.
        viewModel.appListLoadedLiveData.observe(this, new ObserverAdapter(0, this));
        Context applicationContext = getApplicationContext();
        viewModel.refreshAppList(applicationContext);
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void refreshList() {
        List<AppInfo> apps = FloatingWindowViewModel.instance.appList;
        // Empty when no app other than the global entry is listed, unless the live data holds true
        boolean isEmpty = true;
        // For example, a list holding only the global entry leaves isEmpty true, while any other
        // package sets it to false.
        for (AppInfo app : apps) {
            if (!app.packageName.equals("com.example.screenantitouch.global")) {
                isEmpty = false;
                break;
            }
        }
        // Boolean.TRUE.equals treats a null live-data value as not loaded.
        if (isEmpty && Boolean.TRUE.equals(FloatingWindowViewModel.instance.appListLoadedLiveData.getValue())) {
            isEmpty = false;
        }
        View emptyView = findViewById(R.id.empty_view);
        if (emptyView == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        View recyclerView = findViewById(R.id.recycler_view);
        if (recyclerView == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        // INVISIBLE keeps the list's layout space while it is empty, whereas the empty view is set
        // to GONE when not needed.
        recyclerView.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
        SkipAdAppListAdapter adapter = adapterProvider.getValue();
        List<AppInfo> appList = FloatingWindowViewModel.instance.appList;
        ArrayList<AppInfo> filteredApps = new ArrayList<>();
        // For example, with showSystemApps false a user app passes and system apps are skipped.
        // The global entry and this app's own package are dropped whatever the flag says.
        for (AppInfo app : appList) {
            if (app.isSystemApp == showSystemApps) {
                String packageName = app.packageName;
                if (!packageName.equals("com.example.screenantitouch.global")
                        && !packageName.equals("com.chen.screenantitouch")) {
                    filteredApps.add(app);
                }
            }
        }

        // The adapter's list is replaced as a whole, so a full notifyDataSetChanged follows
        // instead of per-item notifications; the lint suppression covers that call.
        adapter.items = filteredApps;

        adapterProvider.getValue().notifyDataSetChanged();
    }

    /**
     * The in-memory field changes at once, apply() saves it asynchronously, and the list is
     * redrawn from the current model data.
     */
    public final void setShowSystemApps(boolean showSystemApps) {
        this.showSystemApps = showSystemApps;
        Prefs.editor.putBoolean("show_system_apps", showSystemApps);
        Prefs.editor.apply();
        refreshList();
    }
}
