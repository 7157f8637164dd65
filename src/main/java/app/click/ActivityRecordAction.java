/*
 * Runs one of two actions for ActivityRecordActivity as a Kotlin Function0, chosen by mode. Mode 0
 * rebinds the activity's switch states, and any other mode checks whether the FloatingService
 * accessibility service is running. If it is, only the tip_disable_travel_mode_first toast
 * appears. If not, FloatingWindowViewModel.instance.isAccessibilitySettingsOpened is set before
 * the accessibility settings open.
 */
package app.click;

import android.content.Context;
import android.widget.Toast;

import app.util.CommonUtil;
import app.util.PermissionUtils;
import app.floating2.FloatingWindowViewModel;
import com.chen.screenantitouch.R;
import com.chen.screenantitouch.activity.ActivityRecordActivity;
import com.chen.screenantitouch.service.FloatingService;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class ActivityRecordAction implements Function0<Unit> {
    public final int mode;
    public final ActivityRecordActivity activity;

    public ActivityRecordAction(ActivityRecordActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Unit invoke() {
        switch (mode) {
            case 0:
                activity.bindSwitchStates();
                return Unit.INSTANCE;
            default:
                String name = FloatingService.class.getName();
                Context context = activity;
                Intrinsics.checkNotNullParameter(context, "context");
                if (PermissionUtils.isAccessibilityServiceRunning(context, name)) {
                    CommonUtil.showToast(Toast.LENGTH_SHORT,
                            CommonUtil.getStringRes(R.string.tip_disable_travel_mode_first));
                } else {
                    FloatingWindowViewModel.instance.isAccessibilitySettingsOpened = true;
                    PermissionUtils.openAccessibilitySettings(context);
                }
                return Unit.INSTANCE;
        }

    }
}
