/*
 * Built with a mode and two untyped objects, then invoked as a Kotlin Function0. Each branch casts
 * payload2 and host to its own types, updates the shared FloatingWindowViewModel.instance where
 * needed, and returns Unit.INSTANCE. Modes 0 and 1 share one accessibility check, mode 2 releases
 * and deletes an image before saving the window's config, and the default branch uses a
 * Ref.BooleanRef so its callback fires only once.
 */
package app.click;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import app.floating2.FloatingWindowViewModel;
import app.solradex.FloatingShapeView;
import app.logging.AppLogger;
import app.model.FloatingWindowEntry;
import app.util.CommonUtil;
import app.util.FileUtil;
import app.util.PermissionUtils;
import com.chen.screenantitouch.R;
import com.chen.screenantitouch.activity.SoldeLixScreenActivity;
import com.chen.screenantitouch.activity.AntiTouchActivity;
import com.chen.screenantitouch.model.AppFloatGroupConfig;
import com.chen.screenantitouch.model.ImageConfig;
import com.chen.screenantitouch.service.FloatingService;
import logging.Logger;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Runs one of several actions chosen by mode: setting up the floating service for a group
 * on the anti-burn or anti-touch screen, removing the image of a floating window, or
 * forwarding a service check result once.
 */
public final class ActionDispatcher implements Function0<Unit> {
    /**
     * The types depend on mode. Mode 0 takes AppFloatGroupConfig and SoldeLixScreenActivity. Mode
     * 1 takes AppFloatGroupConfig and AntiTouchActivity. Mode 2 takes FloatingService and
     * FloatingWindowEntry. Any other mode takes Ref.BooleanRef and Function1. A mismatch throws ClassCastException.
     */
    public final int mode;
    public final Object payload2;
    public final Object host;

    public ActionDispatcher(int mode, Object payload2, Object host) {
        this.mode = mode;
        this.payload2 = payload2;
        this.host = host;
    }

    @Override
    public final Unit invoke() {
        switch (mode) {
            case 0:
                // The group key is stored before the check, so it is kept even when the toast path
                // returns early.
                FloatingWindowViewModel.instance.groupLabel = ((AppFloatGroupConfig) payload2).getGroupKey();
                String name = FloatingService.class.getName();
                Context context = (SoldeLixScreenActivity) host;
                Intrinsics.checkNotNullParameter(context, "context");
                // If the FloatingService accessibility service is already running, only a toast
                // appears. Otherwise the settings flag is raised before the settings screen opens.
                if (PermissionUtils.isAccessibilityServiceRunning(context, name)) {
                    CommonUtil.showToast(Toast.LENGTH_SHORT, CommonUtil.getStringRes(R.string.tip_disable_travel_mode_first));
                    return Unit.INSTANCE;
                } else {
                    FloatingWindowViewModel.instance.isAccessibilitySettingsOpened = true;
                    PermissionUtils.openAccessibilitySettings(context);
                }
                return Unit.INSTANCE;
            case 1:
                // Follows the same flow as mode 0, with an AntiTouchActivity as the context.
                FloatingWindowViewModel.instance.groupLabel = ((AppFloatGroupConfig) payload2).getGroupKey();
                String serviceName = FloatingService.class.getName();
                Context activityContext = (AntiTouchActivity) host;
                Intrinsics.checkNotNullParameter(activityContext, "context");
                if (PermissionUtils.isAccessibilityServiceRunning(activityContext, serviceName)) {
                    CommonUtil.showToast(Toast.LENGTH_SHORT, CommonUtil.getStringRes(R.string.tip_disable_travel_mode_first));
                    return Unit.INSTANCE;
                } else {
                    FloatingWindowViewModel.instance.isAccessibilitySettingsOpened = true;
                    PermissionUtils.openAccessibilitySettings(activityContext);
                }
                return Unit.INSTANCE;
            case 2:
                FloatingService floatingService = (FloatingService) payload2;
                FloatingWindowEntry floatingWindow = ((FloatingWindowEntry) host);
                // The service releases the image first, and the view, file and saved config are
                // cleared after that.
                floatingService.releaseFloatingImage(floatingWindow);
                FloatingShapeView floatingWindowView = floatingWindow.shapeView;
                // Any Throwable from logging or view removal is swallowed, so the file deletion,
                // config save, toast and panel close still run.
                try {
                    if (AppLogger.enabled) {
                        Logger.tag("FloatingWindowView-" + Thread.currentThread()).log(Log.INFO, null, "removeIv");
                    }
                    AppCompatImageView imageView = floatingWindowView.iv;
                    // When no image view is attached, nothing is removed. Setting iv to null makes
                    // a repeat call skip this block.
                    if (imageView != null) {
                        imageView.setImageDrawable(null);
                        floatingWindowView.removeView(imageView);
                        floatingWindowView.iv = null;
                    }
                } catch (Throwable e) {
                }
                ImageConfig imageConfig = floatingWindow.config.getImageConfig();
                // A null image config means no file is deleted, but the config is still cleared
                // and saved.
                if (imageConfig != null) {
                    FileUtil.deleteFile(imageConfig.getPath());
                }
                floatingWindow.config.setImageConfig(null);
                FloatingWindowViewModel.instance.updateFloatingWindowConfig(floatingWindow.config, true);
                CommonUtil.showToast(Toast.LENGTH_SHORT, CommonUtil.getStringRes(R.string.delete_image_success));
                // The adjust panel is closed last, with a ShowAdjustPanelCallback built with 14.
                floatingService.closeAdjustPanel(floatingService.adjustPanel, floatingWindow, new ShowAdjustPanelCallback(14));
                return Unit.INSTANCE;
            default:
                Ref.BooleanRef received = (Ref.BooleanRef) payload2;
                // The BooleanRef acts as a one-shot guard. The first invoke sets it and calls host
                // with true, and any later invoke with the same ref does nothing.
                if (!received.element) {
                    received.element = true;
                    Boolean result = true;
                    ((Function1) host).invoke(result);
                    if (AppLogger.enabled) {
                        Logger.tag("PermissionUtils-" + Thread.currentThread()).log(Log.INFO, null, "receive checkServiceLiveEvent callback");
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
