package app.floating;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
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

import click.ClickDispatcher;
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
 * close-window event) to the matching FloatingService action. Each case casts `obj` to its own
 * payload type, so registering an observer on a stream with a different payload throws
 * ClassCastException, and a null Boolean payload throws on unboxing.
 */
public final class FloatingServiceObserver implements Observer {
    public final int type;
    public final FloatingService service;

    public FloatingServiceObserver(FloatingService floatingService, int i) {
        this.type = i;
        this.service = floatingService;
    }

    @Override
    public final void onChanged(Object obj) {
        // Shared loop counter for cases 10 and 11. It is safe to share because each call runs only
        // one case.
        int i = 0;
        switch (this.type) {
            case 0: {
                // Acts only on API 31+ and only while the accessibility service is connected. On
                // older releases the event is ignored.
                if (Build.VERSION.SDK_INT >= 31) {
                    if (this.service.serviceConnected) {
                        this.service.performGlobalAction(15);
                    }
                } else {
                    boolean running = FloatingService.sRunning;
                }
                return;
            }
            case 1: {
                String str = (String) obj;
                boolean running = FloatingService.sRunning;
                String msg = "screenStatusEvent observe ".concat(str);
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg);
                }
                // Switching on hashCode and then calling equals keeps a different string with the
                // same hash from being taken for a known event. Unknown strings fall through and
                // do nothing.
                switch (str.hashCode()) {
                    case -1936620950:
                        if (str.equals("onScreenOn")) {
                            // The millisecond clock is restarted only when milliseconds are
                            // enabled. Otherwise the view is left for the normal update path.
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
                        // "userPresent" is recognised but has no effect.
                        str.equals("userPresent");
                        return;
                    case 94292548:
                        if (str.equals("onScreenOff")) {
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
                boolean booleanValue = (Boolean) obj;
                boolean running = FloatingService.sRunning;
                AppLogger.logInfo("FloatingService", "stopServiceEvent observe " + booleanValue);
                // The overlay is removed before the service disables and stops itself, so no
                // window is left attached to a dead service.
                this.service.removeTransparentFloatingView();
                // disableSelf exists only from API 24. Earlier releases rely on stopSelf alone.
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
                Pair pair = (Pair) obj;
                boolean running = FloatingService.sRunning;
                String msg = "showTimeViewEvent observe " + pair;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg);
                }
                // The old time window is always removed first, so repeated events never stack
                // windows. With both flags false, this leaves the time view hidden.
                this.service.removeTimeFloatingView();
                if ((Boolean) pair.getFirst() || (Boolean) pair.getSecond()) {
                    boolean booleanValue2 = (Boolean) pair.getFirst();
                    boolean booleanValue3 = (Boolean) pair.getSecond();
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    FloatingService floatingService = this.service;
                    layoutParams.type = floatingService.getWindowType();
                    layoutParams.format = 1;
                    // TOP | LEFT gravity, so x=50 and y=150 are pixel offsets from the top-left
                    // corner.
                    layoutParams.gravity = 51;
                    if (Build.VERSION.SDK_INT >= 28) {
                        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    }
                    layoutParams.flags = 8454440;
                    layoutParams.width = -2;
                    layoutParams.height = -2;
                    layoutParams.x = 50;
                    layoutParams.y = 150;
                    // The layout params are rebuilt on every show, so a previous drag position is
                    // not kept here.
                    floatingService.floatTimeLayoutParams = layoutParams;
                    // removeTimeFloatingView above dropped the view, so it is inflated for each show
                    // and its click listener and text-view bindings follow the current event.
                    View inflate = LayoutInflater.from(floatingService).inflate(R.layout.float_time, null);
                    inflate.setClickable(true);
                    if (booleanValue3) {
                        inflate.setOnClickListener(new ClickDispatcher(11, floatingService));
                        floatingService.appNameView = (AppCompatTextView) inflate.findViewById(R.id.app_name);
                        floatingService.classNameView = (AppCompatTextView) inflate.findViewById(R.id.class_name);
                        floatingService.logView = (AppCompatTextView) inflate.findViewById(R.id.log_view);
                    }
                    inflate.setOnTouchListener(floatingService.new TouchListener(WindowType.FLOATINGTIME, new FloatingWindowConfig()));
                    floatingService.floatTimeView = inflate;
                    try {
                        // addView can throw, for example when overlay permission is missing. The
                        // view-model flags below are stored only after it succeeds, and a failure
                        // is logged, not rethrown.
                        floatingService.getWindowManager().addView(floatingService.floatTimeView, floatingService.floatTimeLayoutParams);
                        floatingService.updateFloatTimeView(false);
                        floatingService.logViewShown = false;
                        FloatingWindowViewModel viewModel = FloatingWindowViewModel.instance;
                        viewModel.isAdConfigLoaded = booleanValue2;
                        viewModel.isAntiTouchRunning = booleanValue3;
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
                Pair pair = (Pair) obj;
                boolean running = FloatingService.sRunning;
                long longValue = ((Number) pair.getFirst()).longValue();
                String path = (String) pair.getSecond();
                String msg = "selectImageEvent observe curFloatingViewId: " + longValue + ", path: " + path;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg);
                }
                FloatingService floatingService2 = this.service;
                // An id with no open window is ignored.
                FloatingWindowEntry entry = floatingService2.findWindowByKey(Long.valueOf(longValue));
                if (entry != null) {
                    FloatingShapeView floatingShapeView = entry.state;
                    // Ensures the icon view exists before asking for it. getIv can still return
                    // null, and then no load is made.
                    floatingShapeView.addIconView();
                    AppCompatImageView iv = floatingShapeView.getIv();
                    if (iv != null) {
                        // Drops any earlier load bound to this image view, so a slower old request
                        // cannot overwrite the new image.
                        floatingService2.clearImageTarget(iv);
                        RequestOptions baseOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                        // RGB_565 uses 2 bytes per pixel instead of 4, halving bitmap memory for
                        // the overlay image at the cost of alpha.
                        DecodeFormat decodeFormat = DecodeFormat.PREFER_RGB_565;
                        RequestOptions requestOptions = baseOptions.format(decodeFormat).skipMemoryCache(true);
                        ImageLoadTarget target = new ImageLoadTarget(floatingService2, iv, entry, path);
                        // The target is registered under its image view before the request starts,
                        // so a later clearImageTarget on the same view can find it.
                        floatingService2.glideTargets.put(iv, target);
                        RequestManager requestManager = Glide.with(iv.getContext());
                        RequestBuilder bitmapBuilder = requestManager.asBitmap().load(path);
                        RequestBuilder requestBuilder = bitmapBuilder.apply(requestOptions);
                        requestBuilder.into(target);
                    }
                }
                return;
            }
            case 5: {
                Pair pair = (Pair) obj;
                boolean running = FloatingService.sRunning;
                ForegroundNotifier foregroundNotifier = this.service.notifyImpl;
                // Without a foreground notifier, the update is dropped, not queued.
                if (foregroundNotifier != null) {
                    foregroundNotifier.updateNotification(this.service, (String) pair.getFirst(), (Boolean) pair.getSecond());
                }
                return;
            }
            case 6: {
                boolean booleanValue4 = (Boolean) obj;
                boolean running = FloatingService.sRunning;
                String msg = "switchForegroundServiceEvent, status: " + booleanValue4;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg);
                }
                FloatingService floatingService3 = this.service;
                // true starts the foreground notification, false tears it down.
                if (booleanValue4) {
                    floatingService3.startForegroundServiceNotify(null);
                } else {
                    floatingService3.destroyNotifyImpl();
                }
                return;
            }
            case 7: {
                boolean running = FloatingService.sRunning;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread())
                            .log(4, null, "refreshAccessibilityServiceInfoEvent");
                }
                this.service.refreshAccessibilityServiceInfo();
                return;
            }
            case 8: {
                boolean running = FloatingService.sRunning;
                FloatingService floatingService4 = this.service;
                Context createLocaleContext = LocaleHelper.createLocaleContext(floatingService4);
                // Pushes the locale-adjusted configuration into the service's own resources, so
                // strings loaded after this use the new language.
                floatingService4.getResources().updateConfiguration(createLocaleContext.getResources().getConfiguration(), floatingService4.getResources().getDisplayMetrics());
                FloatingWindowViewModel viewModel = FloatingWindowViewModel.instance;
                if (viewModel.isFloatTimeEnabled) {
                    // The panel reference is taken before re-showing, because
                    // showFloatingAdjustPanel may replace it.
                    AdjustPanel adjustPanel = floatingService4.adjustPanel;
                    // Hide-then-show rebuilds the panel so its texts are inflated in the new
                    // locale.
                    floatingService4.showFloatingAdjustPanel(false);
                    floatingService4.showFloatingAdjustPanel(true);
                    FloatingWindowEntry entry = floatingService4.findWindowByKey(viewModel.pendingWindowId);
                    if (entry != null) {
                        floatingService4.showAdjustPanel(adjustPanel, entry);
                    }
                }
                // Redrawn so any localised text in the time view follows the new locale.
                floatingService4.updateFloatTimeView(false);
                ForegroundNotifier foregroundNotifier2 = floatingService4.notifyImpl;
                // The notification is reposted only on API 26+. Both toggle states are then
                // re-applied because reposting does not carry them over.
                if (foregroundNotifier2 != null && Build.VERSION.SDK_INT >= 26) {
                    foregroundNotifier2.showForegroundNotification(floatingService4);
                    ForegroundNotifier foregroundNotifier3 = floatingService4.notifyImpl;
                    if (foregroundNotifier3 != null) {
                        foregroundNotifier3.updateNotification(floatingService4, "soldeLixScreen", viewModel.isSoldeLixShown);
                    }
                    ForegroundNotifier foregroundNotifier4 = floatingService4.notifyImpl;
                    if (foregroundNotifier4 != null) {
                        // Anti-touch counts as shown if either of its two modes is on.
                        foregroundNotifier4.updateNotification(floatingService4, "antiTouch", viewModel.isShowAntiTouchFree || viewModel.isShowAntiTouch);
                    }
                }
                return;
            }
            case 9: {
                FloatingWindowConfig floatingWindowConfig = (FloatingWindowConfig) obj;
                boolean running = FloatingService.sRunning;
                String msg = "addOneFloatingWindowEvent observe " + floatingWindowConfig;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg);
                }
                FloatingService floatingService5 = this.service;
                String msg2 = "addOneFloatingWindow: floatingWindowConfig: " + floatingWindowConfig;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg2);
                }
                floatingService5.addFloatingWindowView(floatingWindowConfig);
                return;
            }
            case 10: {
                String str4 = (String) obj;
                boolean running = FloatingService.sRunning;
                String msg = "closeAllFloatingWindowEvent observe ".concat(str4);
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg);
                }
                FloatingService floatingService6 = this.service;
                String msg2 = "closeAllFloatingWindow: type: ".concat(str4);
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg2);
                }
                ArrayList arrayList = new ArrayList();
                // Matching entries are collected first and closed afterwards, so closing can
                // change floatingWindowViews without disturbing the scan.
                for (Object obj2 : floatingService6.floatingWindowViews) {
                    if (Intrinsics.areEqual(((FloatingWindowEntry) obj2).type, str4)) {
                        arrayList.add(obj2);
                    }
                }
                int size = arrayList.size();
                while (i < size) {
                    floatingService6.closeFloatingWindowView((FloatingWindowEntry) arrayList.get(i));
                    i++;
                }
                // Saved config for the type is cleared even when no window matched.
                floatingService6.clearWindowConfigData(str4);
                return;
            }
            case 11: {
                String str5 = (String) obj;
                boolean running = FloatingService.sRunning;
                String msg = "deleteAllFloatingWindowEvent observe ".concat(str5);
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg);
                }
                FloatingService floatingService7 = this.service;
                String msg2 = "deleteAllFloatingWindow: type: ".concat(str5);
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg2);
                }
                ArrayList arrayList2 = new ArrayList();
                // Same collect-then-act order as closing. Here each entry is deleted rather than
                // closed.
                for (Object obj3 : floatingService7.floatingWindowViews) {
                    if (Intrinsics.areEqual(((FloatingWindowEntry) obj3).type, str5)) {
                        arrayList2.add(obj3);
                    }
                }
                int size2 = arrayList2.size();
                while (i < size2) {
                    floatingService7.deleteFloatingWindowView((FloatingWindowEntry) arrayList2.get(i));
                    i++;
                }
                floatingService7.clearWindowConfigData(str5);
                return;
            }
            case 12: {
                List list = (List) obj;
                boolean running = FloatingService.sRunning;
                String msg = "showAllFloatingWindowEvent observe " + list;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg);
                }
                FloatingService floatingService8 = this.service;
                String msg2 = "addOneFloatingWindow: floatingWindowConfigs: " + list;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg2);
                }
                Iterator it = list.iterator();
                // Windows are added in list order. An empty list adds nothing.
                while (it.hasNext()) {
                    floatingService8.addFloatingWindowView((FloatingWindowConfig) it.next());
                }
                return;
            }
            case 13: {
                boolean booleanValue5 = (Boolean) obj;
                boolean running = FloatingService.sRunning;
                String msg = "showWaterMarkViewEvent observe " + booleanValue5;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg);
                }
                this.service.showWaterMarkView(booleanValue5);
                return;
            }
            case 14: {
                boolean booleanValue6 = (Boolean) obj;
                boolean running = FloatingService.sRunning;
                String msg = "updateWaterMarkViewEvent observe " + booleanValue6;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg);
                }
                FloatingService floatingService9 = this.service;
                String msg2 = "updateWaterMarkView: isSave: " + booleanValue6;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg2);
                }
                WatermarkConfig watermarkConfig = FloatingWindowViewModel.instance.watermarkConfig;
                // Skipped while no watermark config is set or no watermark view exists. The
                // boolean payload is only logged here.
                if (watermarkConfig != null) {
                    WatermarkView watermarkView = floatingService9.waterMarkView;
                    if (watermarkView != null) {
                        watermarkView.applyConfig(watermarkConfig);
                    }
                }
                return;
            }
            case 15: {
                boolean booleanValue7 = (Boolean) obj;
                boolean running = FloatingService.sRunning;
                String msg = "updateFloatTimeViewEvent observe " + booleanValue7;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg);
                }
                this.service.updateFloatTimeView(booleanValue7);
                return;
            }
            case 16: {
                boolean booleanValue8 = (Boolean) obj;
                boolean running = FloatingService.sRunning;
                String msg = "showAdjustPanelEvent observe " + booleanValue8;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg);
                }
                this.service.showFloatingAdjustPanel(booleanValue8);
                return;
            }
            default: {
                Long key = (Long) obj;
                long longValue2 = key;
                boolean running = FloatingService.sRunning;
                String msg = "closeFloatingWindowEvent observe " + longValue2;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg);
                }
                FloatingService floatingService10 = this.service;
                String msg2 = "closeFloatingWindow\uff1a key: " + longValue2;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg2);
                }
                // An unknown key closes nothing.
                FloatingWindowEntry entry = floatingService10.findWindowByKey(key);
                if (entry != null) {
                    floatingService10.closeFloatingWindowView(entry);
                }
                return;
            }
        }
    }
}
