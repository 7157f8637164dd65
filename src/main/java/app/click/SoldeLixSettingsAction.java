package app.click;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import app.floating2.FloatingWindowViewModel;
import app.util.CommonUtil;
import app.util.PermissionUtils;
import com.chen.screenantitouch.R;
import com.chen.screenantitouch.activity.SoldeLixScreenActivity;
import com.chen.screenantitouch.service.FloatingService;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

/**
 * Runs one of two actions for the anti-burn screen, chosen by [mode]:
 *
 * Mode 0 – shows a hint if the floating service check succeeds, otherwise opens the accessibility settings.
 * Any other mode – opens the app details screen.
 */
public final class SoldeLixSettingsAction implements Function0<Unit> {
    public final int mode;
    public final SoldeLixScreenActivity activity;

    public SoldeLixSettingsAction(SoldeLixScreenActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Unit invoke() {
        // Held as Object and cast at each use, so activity must always be a Context.
        Object context = activity;
        switch (mode) {
            case 0:
                String name = FloatingService.class.getName();
                Intrinsics.checkNotNullParameter(context, "context");
                // When the service is running, nothing else changes. isAccessibilitySettingsOpened is left as it
                // was.
                if (PermissionUtils.isAccessibilityServiceRunning((Context) context, name)) {
                    CommonUtil.showToast(Toast.LENGTH_SHORT,
                            CommonUtil.getStringRes(R.string.tip_disable_travel_mode_first));
                } else {
                    // The flag is set before the settings screen opens, not after the user
                    // returns.
                    FloatingWindowViewModel.instance.isAccessibilitySettingsOpened = true;
                    PermissionUtils.openAccessibilitySettings((Context) context);
                }
                return Unit.INSTANCE;
            default:
                Intrinsics.checkNotNullParameter(context, "context");
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // NEW_TASK lets the intent start from any Context, not only from an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The "package" URI with this app's name selects this app's details page.
                intent.setData(Uri.fromParts("package", ((Context) context).getPackageName(), null));
                ((Context) context).startActivity(intent);
                return Unit.INSTANCE;
        }
    }

}
