/*
 * Supplies the callbacks run by dialogs on the skip-ad screen, with mode choosing the action. Mode
 * 0 opens the settings screen. Any other mode checks whether FloatingService is running as an
 * accessibility service and, if it is not, sends the user to the accessibility settings.
 */
package app.click;

import android.content.Intent;

import app.floating2.FloatingWindowViewModel;
import app.util.CommonUtil;
import app.util.PermissionUtils;
import com.activity.SettingActivity;
import com.chen.screenantitouch.R;
import com.chen.screenantitouch.activity.SkipAdActivity;
import com.chen.screenantitouch.service.FloatingService;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SkipAdCallback implements Function0<Unit> {

    public final int mode;

    public final SkipAdActivity activity;

    public SkipAdCallback(SkipAdActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Unit invoke() {
        SkipAdActivity activity = this.activity;

        switch (mode) {
            case 0: {
                Intent intent = new Intent(activity, SettingActivity.class);
                activity.startActivity(intent);
                return Unit.INSTANCE;
            }
            default: {
                String className = FloatingService.class.getName();
                if (PermissionUtils.isAccessibilityServiceRunning(activity, className)) {
                    // The service is already running, so a tip is shown instead of opening the
                    // settings.
                    CommonUtil.showToast(0, CommonUtil.getStringRes(R.string.tip_disable_travel_mode_first));
                } else {
                    // Flagged before the settings screen opens, so the view model can tell the
                    // return came from the accessibility settings.
                    FloatingWindowViewModel.instance.isAccessibilitySettingsOpened = true;
                    PermissionUtils.openAccessibilitySettings(activity);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
