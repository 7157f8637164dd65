package app.click;

import app.floating2.FloatingWindowViewModel;
import app.main.AbstractConfigListActivity;
import app.util.PermissionUtils;
import com.chen.screenantitouch.activity.SoldeLixScreenActivity;
import com.chen.screenantitouch.activity.AntiTouchActivity;
import d2.a_2;
import R1.k_2;

public final class AppSelectAction implements a_2 {
    public final int mode;
    public final String groupKey;
    public final AbstractConfigListActivity host;
    public final int position;

    /**
     * This constructor always uses mode 0.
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
    public final Object b() {
        switch (mode) {
            case 0:
                int flagNone = SoldeLixScreenActivity.FLAG_NONE;
                SoldeLixScreenActivity activity = (SoldeLixScreenActivity) host;
                activity.getClass();
                // Mode 0 hands its work to SoldeLixActionHandler through keepLiveFloatingService.
                PermissionUtils.keepLiveFloatingService(activity, false,
                        new SoldeLixActionHandler(groupKey, position, activity, 0));
                return k_2.a;
            case 1:
                int defaultValue = SoldeLixScreenActivity.FLAG_NONE;
                // The group is deleted from the shared view model before the row at position is
                // removed.
                FloatingWindowViewModel.instance.deleteGroupFloatingWindow(groupKey);
                ((SoldeLixScreenActivity) host).updateListItem(position, true);
                return k_2.a;
            default:
                int innerDefaultValue = AntiTouchActivity.FLAG_NONE;
                FloatingWindowViewModel.instance.deleteGroupFloatingWindow(groupKey);
                ((AntiTouchActivity) host).updateListItem(position, true);
                return k_2.a;
        }

    }
}
