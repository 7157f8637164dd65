/*
 * Adds a per-app switch to the app list. Its checked state comes from the skip-ad configs shared
 * in FloatingWindowViewModel, and its taps reach switchListener through ItemActionClickListener
 * mode 0.
 */
package app.ui;

import app.accessibility.FeedbackKt;
import app.click.BiDispatch;
import app.click.BinaryFunction;
import app.floating2.FloatingWindowViewModel;
import app.model.AppInfo;

import com.chen.screenantitouch.model.AppSkipAdConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class SkipAdAppListAdapter extends AppListAdapter {
    public final BiDispatch switchListener;

    public SkipAdAppListAdapter(BinaryFunction onItemClick, final BiDispatch switchListener) {
        super(onItemClick);
        this.switchListener = switchListener;
    }

    @Override
    public final void bindItem(final AppListAdapter.AppViewHolder appViewHolder, int position) {
        // The base class binds the name, icon, check mark and row listener first.
        super.bindItem(appViewHolder, position);
        final AppInfo appInfo = (AppInfo) ((List) items).get(position);
        Object match = null;
        ArrayList configs = FloatingWindowViewModel.instance.appSkipAdConfigs;
        int size = configs.size();
        // A linear search by package name; if several configs share a package, the first one wins.
        for (int index = 0; index < size; index++) {
            Object candidate = configs.get(index);
            if (Objects.equals(((AppSkipAdConfig) candidate).getPkgName(), appInfo.packageName)) {
                match = candidate;
                break;
            }
        }

        AppSkipAdConfig appSkipAdConfig = (AppSkipAdConfig) match;
        // Apps without a saved config count as enabled.
        boolean enable = appSkipAdConfig != null ? appSkipAdConfig.getEnable() : true;
        appViewHolder.toggle.setOnClickListener(new ItemActionClickListener(appViewHolder, this, appInfo, 0));
        // setChecked does not fire click listeners, so restoring the state here reports no change
        // to switchListener.
        appViewHolder.toggle.setChecked(enable);
        FeedbackKt.show2(appViewHolder.toggle);
    }
}
