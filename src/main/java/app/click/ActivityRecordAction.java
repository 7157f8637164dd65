package app.click;

import android.content.Context;
import android.widget.Toast;

import app.util.CommonUtil;
import app.util.PermissionUtils;
import app.floating2.FloatingWindowViewModel;
import com.chen.screenantitouch.R;
import com.chen.screenantitouch.activity.ActivityRecordActivity;
import com.chen.screenantitouch.service.FloatingService;
import d2.a_2;
import app.collect.j_2;
import R1.k_2;

/**
 * Mode 0 rebinds the switch states. Any other mode warns, or sends the user to the accessibility
 * settings.
 */
public final class ActivityRecordAction implements a_2 {
    public final int mode;
    public final ActivityRecordActivity activity;

    public ActivityRecordAction(ActivityRecordActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object b() {
        switch (mode) {
            case 0:
                int defaultValue = ActivityRecordActivity.DEFAULT_VALUE;
                activity.bindSwitchStates();
                return k_2.a;
            default:
                int flagNone = ActivityRecordActivity.DEFAULT_VALUE;
                String name = FloatingService.class.getName();
                Context context = activity;
                j_2.f(context, "context");
                // If FloatingService is already running, only a toast is shown.
                if (PermissionUtils.isAccessibilityServiceRunning(context, name)) {
                    int innerFlagNone = ActivityRecordActivity.DEFAULT_VALUE;
                    CommonUtil.showToast(Toast.LENGTH_SHORT,
                            CommonUtil.getStringRes(R.string.tip_disable_travel_mode_first));
                    k_2 unit = k_2.a;
                } else {
                    // The flag is set before leaving for the settings screen.
                    FloatingWindowViewModel.instance.isSoldeLixFree = true;
                    PermissionUtils.openAccessibilitySettings(context);
                }
                return k_2.a;
        }

    }
}
