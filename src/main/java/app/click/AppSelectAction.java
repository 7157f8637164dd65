/*
 * Runs a row action for a group list as a Kotlin Function0, chosen by mode. Mode 0 keeps the
 * floating service alive and hands the group to SoldeLixActionHandler. Other modes delete the
 * group from FloatingWindowViewModel.instance and update the row at position on the host activity.
 * Each branch casts host to its activity type and returns Unit.INSTANCE.
 */
package app.click;

import app.floating2.FloatingWindowViewModel;
import app.main.AbstractConfigListActivity;
import app.util.PermissionUtils;
import com.chen.screenantitouch.activity.SoldeLixScreenActivity;
import com.chen.screenantitouch.activity.AntiTouchActivity;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class AppSelectAction implements Function0<Unit> {
    public final int mode;
    public final String groupKey;
    public final AbstractConfigListActivity host;
    public final int position;

    /**
     * Always sets mode 0, and the parameter type guarantees the mode 0 cast succeeds.
     */
    public AppSelectAction(SoldeLixScreenActivity host, String groupKey, int position) {
        this.mode = 0;
        this.host = host;
        this.groupKey = groupKey;
        this.position = position;
    }

    /**
     * Mode 1 needs an SoldeLixScreenActivity host. Other modes need an AntiTouchActivity,
     * otherwise the cast throws.
     */
    public AppSelectAction(String groupKey, AbstractConfigListActivity host, int position, int mode) {
        this.mode = mode;
        this.groupKey = groupKey;
        this.host = host;
        this.position = position;
    }

    @Override
    public final Unit invoke() {
        switch (mode) {
            case 0:
                SoldeLixScreenActivity activity = (SoldeLixScreenActivity) host;
                // Dereferences the activity, so a null host throws before keepLiveFloatingService
                // is called.
                activity.getClass();
                // Mode 0 hands its work to SoldeLixActionHandler through keepLiveFloatingService.
                PermissionUtils.keepLiveFloatingService(activity, false,
                        new SoldeLixActionHandler(groupKey, position, activity, 0));
                return Unit.INSTANCE;
            case 1:
                // The group is deleted from the shared view model before the row at position is
                // removed.
                FloatingWindowViewModel.instance.deleteGroupFloatingWindow(groupKey);
                ((SoldeLixScreenActivity) host).updateListItem(position, true);
                return Unit.INSTANCE;
            // Same as mode 1, with an AntiTouchActivity host.
            default:
                FloatingWindowViewModel.instance.deleteGroupFloatingWindow(groupKey);
                ((AntiTouchActivity) host).updateListItem(position, true);
                return Unit.INSTANCE;
        }

    }
}
