package app.ui;

import android.view.View;

import app.main.AbstractConfigListActivity;
import app.main.AbstractConfigListActivity.BooleanActionFunction;
import app.main.AbstractConfigListActivity.ViewActionFunction;

import com.chen.screenantitouch.model.AppFloatGroupConfig;

/**
 * Mode 0 handles a tap on the group row, and any other mode handles the toggle. Both pass the
 * group key and position to the activity.
 */
public final class AppGroupClickListener implements View.OnClickListener {
    public final int mode;
    public final AppGroupAdapter adapter;
    public final AppFloatGroupConfig config;
    public final int position;

    public AppGroupClickListener(AppGroupAdapter appGroupAdapter, AppFloatGroupConfig appFloatGroupConfig, int i, int i2) {
        this.mode = i2;
        this.adapter = appGroupAdapter;
        this.config = appFloatGroupConfig;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // The row tap always opens the group with the flag false. The function's b must be
                // an AbstractConfigListActivity.
                BooleanActionFunction booleanActionFunction = this.adapter.onItemLongClick;
                String groupKey = this.config.getGroupKey();
                Number number = this.position;
                Boolean bool = Boolean.FALSE;
                int iIntValue = number.intValue();
                boolean zBooleanValue = bool;
                ((AbstractConfigListActivity) booleanActionFunction.b).openGroup(groupKey, iIntValue, zBooleanValue);
                break;
            default:
                // The toggle also passes the clicked view on.
                ViewActionFunction viewActionFunction = this.adapter.onToggle;
                String groupKey2 = this.config.getGroupKey();
                Number number2 = this.position;
                int iIntValue2 = number2.intValue();
                ((AbstractConfigListActivity) viewActionFunction.b).onGroupItemClick(groupKey2, iIntValue2, view);
                break;
        }
    }
}
