/*
 * Invoked as a Kotlin Function1, it looks up the group by groupKey in
 * FloatingWindowViewModel.instance and, when found, shows a PopupMenu of app_list_menu_item
 * anchored at anchor. The toggle item's title comes from the group's status and whether it is the
 * global group. The adjust-position item is dropped, and clicks go to a MoreMenuItemListener given
 * the same key, host, config, position and global flag. The two branches differ only in the
 * activity type host is cast to and the mode passed on.
 */
package app.click;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupMenu;

import app.floating2.FloatingWindowViewModel;
import app.main.AbstractConfigListActivity;
import com.chen.screenantitouch.R;
import com.chen.screenantitouch.activity.SoldeLixScreenActivity;
import com.chen.screenantitouch.activity.AntiTouchActivity;
import com.chen.screenantitouch.model.AppFloatGroupConfig;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

/**
 * Builds the popup menu for one group. Mode 0 expects an SoldeLixScreenActivity host; any other
 * mode expects an AntiTouchActivity.
 */
public final class AppFloatMenuHandler implements Function1<Object, Unit> {
    public final int mode;
    public final String groupKey;
    public final AbstractConfigListActivity host;
    public final View anchor;
    /**
     * The row position, used here only to pass on to MoreMenuItemListener.
     */
    public final int position;

    public AppFloatMenuHandler(String groupKey, AbstractConfigListActivity host, View anchor, int position, int mode) {
        this.mode = mode;
        this.groupKey = groupKey;
        this.host = host;
        this.anchor = anchor;
        this.position = position;
    }

    @Override
    public final Unit invoke(Object value) {
        switch (mode) {
            // In both branches the argument is only cast and dereferenced, so null or a
            // non-Boolean throws before the lookup. Whether it is true or false makes no
            // difference.
            case 0:
                ((Boolean) value).getClass();
                AppFloatGroupConfig appFloatConfig = FloatingWindowViewModel.instance.findFloatGroupConfig(groupKey);
                // No group with this key means no menu is shown.
                if (appFloatConfig == null) {
                    return Unit.INSTANCE;
                } else {
                    // The global group is recognised by its package name matching this fixed
                    // string.
                    boolean isGlobal = Intrinsics.areEqual(appFloatConfig.getPkgName(), "com.example.screenantitouch.global");
                    SoldeLixScreenActivity context = (SoldeLixScreenActivity) host;
                    PopupMenu menu = new PopupMenu(context, anchor, Gravity.END);
                    menu.getMenuInflater().inflate(R.menu.app_list_menu_item, menu.getMenu());
                    // Status 3 gives the toggle item the cancel-disable title.
                    if (appFloatConfig.getStatus() == 3) {
                        menu.getMenu().findItem(R.id.action_toggle).setTitle(context.getString(
                                R.string.cancel_disable_layer_text));
                    }
                    // For the global group the toggle title is set again from getSelfStart,
                    // overwriting the status 3 title. For example, a global group with status 3
                    // and selfStart true shows disable_global_self_start.
                    if (isGlobal) {
                        menu.getMenu().findItem(R.id.action_toggle).
                                setTitle(appFloatConfig.getSelfStart() ?
                                        context.getString(R.string.disable_global_self_start) :
                                        context.getString(R.string.enable_global_self_start));
                    }
                    // The adjust-position item is removed for every group in both branches.
                    menu.getMenu().removeItem(R.id.action_adjust_pos);
                    // Mode 0 is passed on, matching the SoldeLixScreenActivity host.
                    menu.setOnMenuItemClickListener(new MoreMenuItemListener(groupKey, context, appFloatConfig, position, isGlobal, 0));
                    menu.show();
                    return Unit.INSTANCE;
                }
            // Same steps as case 0, with an AntiTouchActivity host.
            default:
                ((Boolean) value).getClass();
                AppFloatGroupConfig groupConfig = FloatingWindowViewModel.instance.findFloatGroupConfig(groupKey);
                if (groupConfig == null) {
                    return Unit.INSTANCE;
                } else {
                    boolean isGlobal = Intrinsics.areEqual(groupConfig.getPkgName(), "com.example.screenantitouch.global");
                    AntiTouchActivity context = (AntiTouchActivity) host;
                    PopupMenu menu = new PopupMenu(context, anchor, Gravity.END);
                    menu.getMenuInflater().inflate(R.menu.app_list_menu_item, menu.getMenu());
                    if (groupConfig.getStatus() == 3) {
                        menu.getMenu().findItem(R.id.action_toggle).setTitle(context.getString(
                                R.string.cancel_disable_layer_text));
                    }
                    if (isGlobal) {
                        menu.getMenu().findItem(R.id.action_toggle).
                                setTitle(groupConfig.getSelfStart() ?
                                        context.getString(R.string.disable_global_self_start) :
                                        context.getString(R.string.enable_global_self_start));
                    }
                    menu.getMenu().removeItem(R.id.action_adjust_pos);
                    // Mode 1 is passed on, matching the AntiTouchActivity host.
                    menu.setOnMenuItemClickListener(new MoreMenuItemListener(groupKey, context, groupConfig, position, isGlobal, 1));
                    menu.show();
                    return Unit.INSTANCE;
                }
        }
    }
}
