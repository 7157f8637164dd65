/*
 * Turns LiveData events into FloatingService actions. One observer is built per event stream with
 * a fixed type, and each onChanged dispatches on that type to one of these actions: screen on/off
 * handling, service shutdown, the floating clock window, image loading, notifications, locale
 * refresh, watermark updates, or adding, closing or deleting floating windows. Most branches log
 * first, then call into the service and read or write the FloatingWindowViewModel singleton, so
 * all cases share the service's window list and view fields. The observer does no threading of its
 * own and runs wherever LiveData delivers its events.
 */
package app.floating;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chen.screenantitouch.R;
import com.chen.screenantitouch.model.FloatTimeConfig;
import com.chen.screenantitouch.model.FloatingWindowConfig;
import com.chen.screenantitouch.model.WatermarkConfig;
import com.chen.screenantitouch.service.FloatingService;

import click.ClockLogToggleListener;
import app.solradex.FloatingShapeView;
import app.solradex.WatermarkView;
import compat.LocaleHelper;
import logging.Logger;
import app.logging.AppLogger;
import app.service.ForegroundNotifier;
import app.floating2.BaseFloatingViewModel;
import app.floating2.FloatingWindowViewModel;
import app.model.FloatingWindowEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

/**
 * Routes one LiveData event stream per `type` (0 to 16, with any other value handled as a
 * close-window event) to the matching FloatingService action. Each case casts `payload` to its own
 * payload type, so registering an observer on a stream with a different payload throws
 * ClassCastException, and a null Boolean payload throws on unboxing.
 */
public final class FloatingServiceObserver implements Observer {
    /**
     * Fixed at construction; it picks the branch in onChanged for every event this instance
     * receives.
     */
    public final int type;
    public final FloatingService service;

    public FloatingServiceObserver(FloatingService floatingService, int kind) {
        this.type = kind;
        this.service = floatingService;
    }

    @Override
    public final void onChanged(Object payload) {
        // Loop index used by the close-all and delete-all branches; only one branch runs per call,
        // so it always starts at 0.
        int i = 0;
        switch (this.type) {
            case 0: {
                // The global action is sent only on API 31 and later, and only once the
                // accessibility service is connected; on older devices the event does nothing.
                if (Build.VERSION.SDK_INT >= 31) {
                    if (this.service.serviceConnected) {
                        this.service.performGlobalAction(15);
                    }
                } else {
                }
                return;
            }
            case 1: {
                // The event text is logged before matching; only the screen states below are acted
                // on.
                String event = (String) payload;
                String msg = "screenStatusEvent observe ".concat(event);
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg);
                }
                // String switch on hashCode; each branch re-checks with equals, so any other text,
                // including a colliding one, returns with no action.
                switch (event.hashCode()) {
                    case -1936620950:
                        if (event.equals("onScreenOn")) {
                            // Screen on re-adds the transparent overlay;
                            // updateFloatTimeView(false) runs only when the stored FloatTimeConfig
                            // enables milliseconds, and a null config skips it.
                            this.service.addTransparentFloatingView();
                            FloatTimeConfig floatTimeConfig = FloatingWindowViewModel.instance.floatTimeConfig;
                            if (floatTimeConfig != null && floatTimeConfig.getEnableMilliseconds()) {
                                this.service.updateFloatTimeView(false);
                                return;
                            }
                            return;
                        }
                        return;
                    case -620144016:
                        event.equals("userPresent");
                        return;
                    case 94292548:
                        if (event.equals("onScreenOff")) {
                            this.service.removeTransparentFloatingView();
                            // Stops the milliseconds clock's tick while the screen is off.
                            // "onScreenOn" restarts it; the seconds clock's Timer goes on.
                            this.service.getHandler().removeCallbacks(this.service.timeTickRunnable);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
            case 2: {
                // Unboxing runs first, so a null payload throws before the overlay is removed; the
                // value itself is only logged, and either true or false stops the service.
                boolean stop = (Boolean) payload;
                AppLogger.logInfo("FloatingService", "stopServiceEvent observe " + stop);
                // Order: the overlay is removed first, then on API 24+ disableSelf detaches the
                // accessibility service, and stopSelf ends the service last.
                this.service.removeTransparentFloatingView();
                if (Build.VERSION.SDK_INT >= 24) {
                    AppLogger.logInfo("FloatingService", "stopServiceEvent disableSelf");
                    this.service.disableSelf();
                    AppLogger.logInfo("FloatingService", "stopServiceEvent disableSelf success");
                }
                this.service.stopSelf();
                AppLogger.logInfo("FloatingService", "stopServiceEvent success");
                return;
            }
            case 3: {
                Pair pair = (Pair) payload;
                String msg = "showTimeViewEvent observe " + pair;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg);
                }
                // The old clock view is always removed first, so Pair(false, false) just hides it
                // and leaves the view model flags as they were.
                this.service.removeTimeFloatingView();
                // first means show the clock and second means activity record mode; either being
                // true builds a new window. Example: Pair(false, true) still shows the window, in
                // record mode.
                if ((Boolean) pair.getFirst() || (Boolean) pair.getSecond()) {
                    boolean showTime = (Boolean) pair.getFirst();
                    boolean recordMode = (Boolean) pair.getSecond();
                    // The params are stored in floatTimeLayoutParams, the same object later passed
                    // to addView.
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    FloatingService floatingService = this.service;
                    layoutParams.type = floatingService.getWindowType();
                    layoutParams.format = PixelFormat.RGBA_8888;
                    // With TOP|LEFT gravity, x=50 and y=150 below are pixel offsets from the
                    // top-left corner where the window first appears.
                    layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                    if (Build.VERSION.SDK_INT >= 28) {
                        // SHORT_EDGES lets the window extend into a display cutout on API 28+.
                        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    }
                    // NOT_FOCUSABLE and NOT_TOUCH_MODAL let key input, and touches outside the
                    // small window, reach the apps underneath.
                    layoutParams.flags = WindowManager.LayoutParams.FLAG_SPLIT_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    // WRAP_CONTENT sizes the window to the inflated clock layout.
                    layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.x = 50;
                    layoutParams.y = 150;
                    floatingService.floatTimeLayoutParams = layoutParams;
                    // removeTimeFloatingView above dropped the view, so it is inflated for each show
                    // and its click listener and text-view bindings follow the current event.
                    View timeView = LayoutInflater.from(floatingService).inflate(R.layout.float_time, null);
                    timeView.setClickable(true);
                    // Only record mode gets the click handler and binds the app name, class name
                    // and log text views; in plain clock mode those service fields are not
                    // reassigned.
                    if (recordMode) {
                        timeView.setOnClickListener(new ClockLogToggleListener(11, floatingService));
                        floatingService.appNameView = (AppCompatTextView) timeView.findViewById(R.id.app_name);
                        floatingService.classNameView = (AppCompatTextView) timeView.findViewById(R.id.class_name);
                        floatingService.logView = (AppCompatTextView) timeView.findViewById(R.id.log_view);
                    }
                    // Dragging uses the FLOATINGTIME window type with a fresh default config
                    // rather than any stored window config.
                    timeView.setOnTouchListener(floatingService.new TouchListener(WindowType.FLOATINGTIME, new FloatingWindowConfig()));
                    floatingService.floatTimeView = timeView;
                    // addView can throw, for example when the overlay window cannot be added; the
                    // error is then logged and the view model flags and tile state are left
                    // unchanged.
                    try {
                        floatingService.getWindowManager().addView(floatingService.floatTimeView, floatingService.floatTimeLayoutParams);
                        floatingService.updateFloatTimeView(false);
                        floatingService.logViewShown = false;
                        FloatingWindowViewModel viewModel = FloatingWindowViewModel.instance;
                        // The flags and the tile state are set only after the window was added and
                        // first refreshed.
                        viewModel.isFloatTimeShown = showTime;
                        viewModel.isActivityRecordMode = recordMode;
                        BaseFloatingViewModel.Companion.updateFloatingTimeTileState();
                    } catch (Throwable error) {
                        if (AppLogger.enabled) {
                            Logger.tag("FloatingService-" + Thread.currentThread()).error(error, "addView floatTimeView");
                        }
                    }
                }
                return;
            }
            case 4: {
                Pair pair = (Pair) payload;
                // The payload is Pair(window id, image path); the id is read as a Number, so a
                // boxed Integer or Long both work.
                long windowId = ((Number) pair.getFirst()).longValue();
                String path = (String) pair.getSecond();
                String msg = "selectImageEvent observe curFloatingViewId: " + windowId + ", path: " + path;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg);
                }
                FloatingService floatingService = this.service;
                FloatingWindowEntry entry = floatingService.findWindowByKey(Long.valueOf(windowId));
                // An unknown id does nothing; addIconView runs before getIv, and a null image view
                // also skips the load.
                if (entry != null) {
                    FloatingShapeView floatingShapeView = entry.shapeView;
                    floatingShapeView.addIconView();
                    AppCompatImageView iv = floatingShapeView.getIv();
                    if (iv != null) {
                        // Any pending load on this image view is cleared before a new target is
                        // stored for it in glideTargets under the same view.
                        floatingService.clearImageTarget(iv);
                        // No disk or memory cache at original size means each pick decodes the
                        // file afresh at full resolution; preferring RGB_565 uses 2 bytes per
                        // pixel instead of 4, halving bitmap memory for images without alpha.
                        RequestOptions baseOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                        DecodeFormat decodeFormat = DecodeFormat.PREFER_RGB_565;
                        RequestOptions requestOptions = baseOptions.format(decodeFormat).skipMemoryCache(true);
                        ImageLoadTarget target = new ImageLoadTarget(floatingService, iv, entry, path);
                        floatingService.glideTargets.put(iv, target);
                        RequestManager requestManager = Glide.with(iv.getContext());
                        RequestBuilder bitmapBuilder = requestManager.asBitmap().load(path);
                        RequestBuilder requestBuilder = bitmapBuilder.apply(requestOptions);
                        requestBuilder.into(target);
                    }
                }
                return;
            }
            case 5: {
                Pair pair = (Pair) payload;
                // The payload is Pair(notification key, shown flag) and is forwarded to the
                // notifier; with no notifier, the event is dropped.
                ForegroundNotifier foregroundNotifier = this.service.notifyImpl;
                if (foregroundNotifier != null) {
                    foregroundNotifier.updateNotification(this.service, (String) pair.getFirst(), (Boolean) pair.getSecond());
                }
                return;
            }
            case 6: {
                boolean status = (Boolean) payload;
                String msg = "switchForegroundServiceEvent, status: " + status;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg);
                }
                FloatingService floatingService = this.service;
                // true starts the foreground notification, and false tears the notifier down.
                if (status) {
                    floatingService.startForegroundServiceNotify(null);
                } else {
                    floatingService.destroyNotifyImpl();
                }
                return;
            }
            case 7: {
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread())
                            .log(4, null, "refreshAccessibilityServiceInfoEvent");
                }
                this.service.refreshAccessibilityServiceInfo();
                return;
            }
            case 8: {
                FloatingService floatingService = this.service;
                // Applies the locale context's configuration to the service's own Resources, so
                // later string lookups and inflations use the chosen language.
                Context localeContext = LocaleHelper.createLocaleContext(floatingService);
                floatingService.getResources().updateConfiguration(localeContext.getResources().getConfiguration(), floatingService.getResources().getDisplayMetrics());
                FloatingWindowViewModel viewModel = FloatingWindowViewModel.instance;
                if (viewModel.isFloatTimeEnabled) {
                    // The current adjust page is saved before the panel is hidden and shown again,
                    // then reopened for the pending window; with no matching window, only the bare
                    // panel comes back.
                    AdjustPanel adjustPanel = floatingService.adjustPanel;
                    floatingService.showFloatingAdjustPanel(false);
                    floatingService.showFloatingAdjustPanel(true);
                    FloatingWindowEntry entry = floatingService.findWindowByKey(viewModel.pendingWindowId);
                    if (entry != null) {
                        floatingService.showAdjustPanel(adjustPanel, entry);
                    }
                }
                // The clock view is refreshed whether or not the panel was rebuilt.
                floatingService.updateFloatTimeView(false);
                ForegroundNotifier foregroundNotifier = floatingService.notifyImpl;
                // On API 26+ the foreground notification is re-shown and both of its entries are
                // re-posted from view model state; notifyImpl is re-read and null-checked before
                // each call.
                if (foregroundNotifier != null && Build.VERSION.SDK_INT >= 26) {
                    foregroundNotifier.showForegroundNotification(floatingService);
                    ForegroundNotifier foregroundNotifier3 = floatingService.notifyImpl;
                    if (foregroundNotifier3 != null) {
                        foregroundNotifier3.updateNotification(floatingService, "soldeLixScreen", viewModel.isSoldeLixShown);
                    }
                    ForegroundNotifier foregroundNotifier4 = floatingService.notifyImpl;
                    if (foregroundNotifier4 != null) {
                        // The anti-touch entry counts as on when either anti-touch mode is shown.
                        foregroundNotifier4.updateNotification(floatingService, "antiTouch", viewModel.isShowAntiTouchFree || viewModel.isShowAntiTouch);
                    }
                }
                return;
            }
            case 9: {
                FloatingWindowConfig floatingWindowConfig = (FloatingWindowConfig) payload;
                String msg = "addOneFloatingWindowEvent observe " + floatingWindowConfig;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg);
                }
                FloatingService floatingService = this.service;
                String msg2 = "addOneFloatingWindow: floatingWindowConfig: " + floatingWindowConfig;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg2);
                }
                // Adds one window from the given config; the payload is logged twice, once for the
                // event and once for the add.
                floatingService.addFloatingWindowView(floatingWindowConfig);
                return;
            }
            case 10: {
                String windowType = (String) payload;
                String msg = "closeAllFloatingWindowEvent observe ".concat(windowType);
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg);
                }
                FloatingService floatingService = this.service;
                String msg2 = "closeAllFloatingWindow: type: ".concat(windowType);
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg2);
                }
                // Matches are copied out before acting, so floatingWindowViews is not being
                // iterated while entries are closed; with no matches, only the config data is
                // cleared.
                ArrayList matches = new ArrayList();
                for (Object candidate : floatingService.floatingWindowViews) {
                    if (Intrinsics.areEqual(((FloatingWindowEntry) candidate).type, windowType)) {
                        matches.add(candidate);
                    }
                }
                int size = matches.size();
                while (i < size) {
                    floatingService.closeFloatingWindowView((FloatingWindowEntry) matches.get(i));
                    i++;
                }
                // Config data for the type is cleared even when no window matched.
                floatingService.clearWindowConfigData(windowType);
                return;
            }
            case 11: {
                String windowType = (String) payload;
                String msg = "deleteAllFloatingWindowEvent observe ".concat(windowType);
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg);
                }
                FloatingService floatingService = this.service;
                String msg2 = "deleteAllFloatingWindow: type: ".concat(windowType);
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg2);
                }
                // Same selection as close-all, but each match is deleted rather than closed.
                ArrayList matches = new ArrayList();
                for (Object candidate : floatingService.floatingWindowViews) {
                    if (Intrinsics.areEqual(((FloatingWindowEntry) candidate).type, windowType)) {
                        matches.add(candidate);
                    }
                }
                int size = matches.size();
                while (i < size) {
                    floatingService.deleteFloatingWindowView((FloatingWindowEntry) matches.get(i));
                    i++;
                }
                floatingService.clearWindowConfigData(windowType);
                return;
            }
            case 12: {
                List list = (List) payload;
                String msg = "showAllFloatingWindowEvent observe " + list;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg);
                }
                FloatingService floatingService = this.service;
                String msg2 = "addOneFloatingWindow: floatingWindowConfigs: " + list;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg2);
                }
                // Windows are added in list order; an empty list adds nothing.
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    floatingService.addFloatingWindowView((FloatingWindowConfig) it.next());
                }
                return;
            }
            case 13: {
                boolean show = (Boolean) payload;
                String msg = "showWaterMarkViewEvent observe " + show;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg);
                }
                this.service.showWaterMarkView(show);
                return;
            }
            case 14: {
                // isSave is only logged here; the watermark view is restyled from the view model's
                // config only when both the config and the view exist.
                boolean isSave = (Boolean) payload;
                String msg = "updateWaterMarkViewEvent observe " + isSave;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg);
                }
                FloatingService floatingService = this.service;
                String msg2 = "updateWaterMarkView: isSave: " + isSave;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg2);
                }
                WatermarkConfig watermarkConfig = FloatingWindowViewModel.instance.watermarkConfig;
                if (watermarkConfig != null) {
                    WatermarkView watermarkView = floatingService.waterMarkView;
                    if (watermarkView != null) {
                        watermarkView.applyConfig(watermarkConfig);
                    }
                }
                return;
            }
            case 15: {
                boolean isSave = (Boolean) payload;
                String msg = "updateFloatTimeViewEvent observe " + isSave;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg);
                }
                // Unlike the screen-on path, which always passes false, this branch forwards the
                // event's flag.
                this.service.updateFloatTimeView(isSave);
                return;
            }
            case 16: {
                boolean show = (Boolean) payload;
                String msg = "showAdjustPanelEvent observe " + show;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg);
                }
                // true shows the adjust panel, and false hides it.
                this.service.showFloatingAdjustPanel(show);
                return;
            }
            default: {
                // Any type outside 0 to 16 lands here and treats the payload as a window key; an
                // unknown key does nothing.
                Long key = (Long) payload;
                long windowKey = key;
                String msg = "closeFloatingWindowEvent observe " + windowKey;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg);
                }
                FloatingService floatingService = this.service;
                String msg2 = "closeFloatingWindow\uff1a key: " + windowKey;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg2);
                }
                FloatingWindowEntry entry = floatingService.findWindowByKey(key);
                if (entry != null) {
                    floatingService.closeFloatingWindowView(entry);
                }
                return;
            }
        }
    }
}
