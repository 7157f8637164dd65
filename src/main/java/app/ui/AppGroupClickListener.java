/*
 * Sends a tap on a group row, or on its toggle icon, back to the activity behind the adapter's
 * callbacks. Each instance fixes a group config, its adapter position at bind time, and a mode.
 * Mode 0 opens the group; any other mode forwards to onGroupItemClick along with the tapped view.
 * Both paths reach the activity through the callback's b field, cast to
 * AbstractConfigListActivity.
 */
package app.ui;

import android.view.View;

import app.main.AbstractConfigListActivity;
import app.main.AbstractConfigListActivity.BooleanActionFunction;
import app.main.AbstractConfigListActivity.ViewActionFunction;

import com.chen.screenantitouch.model.AppFloatGroupConfig;

public final class AppGroupClickListener implements View.OnClickListener {
    public final int mode;
    public final AppGroupAdapter adapter;
    public final AppFloatGroupConfig config;
    /**
     * Captured when the row is bound and not reread on click, so it stays as bound until the row
     * is rebound.
     */
    public final int position;

    public AppGroupClickListener(AppGroupAdapter appGroupAdapter, AppFloatGroupConfig appFloatGroupConfig, int position, int mode) {
        this.mode = mode;
        this.adapter = appGroupAdapter;
        this.config = appFloatGroupConfig;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                BooleanActionFunction booleanActionFunction = this.adapter.onItemLongClick;
                String groupKey = this.config.getGroupKey();
                // The boxing steps only convert types. The third argument passed to openGroup is
                // always false here.
                Number boxedPosition = this.position;
                Boolean boxedFromShortcut = Boolean.FALSE;
                int rowPosition = boxedPosition.intValue();
                boolean fromShortcut = boxedFromShortcut;
                ((AbstractConfigListActivity) booleanActionFunction.b).openGroup(groupKey, rowPosition, fromShortcut);
                break;
            // Any mode other than 0 takes this path.
            default:
                ViewActionFunction viewActionFunction = this.adapter.onToggle;
                String toggleGroupKey = this.config.getGroupKey();
                Number boxedTogglePosition = this.position;
                int togglePosition = boxedTogglePosition.intValue();
                ((AbstractConfigListActivity) viewActionFunction.b).onGroupItemClick(toggleGroupKey, togglePosition, view);
                break;
        }
    }
}
