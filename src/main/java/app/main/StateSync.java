/*
 * A callback that re-syncs a BaseSettingActivity's toggles after a switch action, with switchIndex
 * choosing the branch. Index 0 refreshes the battery-optimization, accessibility-service and root
 * toggles from the live system state, and when status is true it also updates the root toggle and
 * shows a toast for the service state. Every other index calls setRecentsExcluded and sets the
 * hide-recent-task toggle to the inverse of status. invoke always returns Unit.INSTANCE.
 */
package app.main;

import android.content.SharedPreferences;

import com.chen.screenantitouch.R;
import com.chen.screenantitouch.service.FloatingService;

import app.util.CommonUtil;
import app.util.PermissionUtils;
import app.util.Prefs;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StateSync implements Function0<Unit> {
    public final int switchIndex;
    public final BaseSettingActivity activity;
    public final boolean status;

    public StateSync(BaseSettingActivity baseSettingActivity, boolean flag, int index) {
        switchIndex = index;
        activity = baseSettingActivity;
        status = flag;
    }

    @Override
    public final Unit invoke() {
        boolean flag = status;
        BaseSettingActivity baseSettingActivity = activity;
        switch (switchIndex) {
            case 0: {
                // Each toggle is set from the value just returned, so the UI reflects current
                // state rather than the requested state.
                boolean batteryOptimizationIgnored = PermissionUtils.requestIgnoreBatteryOptimizations(baseSettingActivity, false);
                baseSettingActivity.getBatteryOptimizationToggle().setChecked(batteryOptimizationIgnored);
                String name = FloatingService.class.getName();
                // The service is looked up by FloatingService's class name.
                boolean serviceRunning = PermissionUtils.isAccessibilityServiceRunning(baseSettingActivity, name);
                baseSettingActivity.getServiceToggle().setChecked(serviceRunning);
                if (flag) {
                    SharedPreferences sharedPreferences = Prefs.sharedPreferences;
                    // The root toggle is checked only when the service is running and the
                    // root_enable_enhance preference is true, so it is always unchecked while the
                    // service is off.
                    baseSettingActivity.getRootToggle().setChecked(serviceRunning && sharedPreferences.getBoolean("root_enable_enhance", false));
                    if (serviceRunning) {
                        CommonUtil.showToast(0, CommonUtil.getStringRes(R.string.accessibility_service_on));
                    } else {
                        CommonUtil.showToast(0, CommonUtil.getStringRes(R.string.accessibility_service_off));
                    }
                }
                return Unit.INSTANCE;
            }
            // Every index other than 0 takes this branch.
            default: {
                PermissionUtils.setRecentsExcluded(baseSettingActivity, true, true);
                baseSettingActivity.getHideRecentTaskToggle().setChecked(!flag);
                return Unit.INSTANCE;
            }
        }
    }
}
