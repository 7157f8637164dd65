/*
 * Click handler with two behaviors, chosen by which constructor built it. The config-first
 * constructor sets mode 0, which closes the service's open adjust panel for this window. The
 * service-first constructor sets mode 1, which moves editing to the next floating window of the
 * same type. Mode 1 reads and writes the shared pending window id in the FloatingWindowViewModel
 * singleton and picks the next window from the service's window list. It then rebuilds the adjust
 * panel and briefly outlines the chosen window with a fading border.
 */
package app.floating;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import animation.AnimatorEndListener;
import app.animation.DrawableAlphaUpdater;
import app.logging.AppLogger;
import app.model.FloatingWindowEntry;
import kotlin.jvm.internal.Intrinsics;
import logging.Logger;
import app.util.CommonUtil;
import kotlin.collections.CollectionsKt;
import app.floating2.FloatingWindowViewModel;
import app.solradex.FloatingShapeView;

import com.chen.screenantitouch.R;
import com.chen.screenantitouch.model.FloatingWindowConfig;
import com.chen.screenantitouch.service.FloatingService;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 点击事件
 */
public final class FloatingWindowClickListener implements View.OnClickListener {
    public final int clickMode;
    public final FloatingWindowConfig config;
    public final FloatingService service;
    public final FloatingWindowEntry windowEntry;

    public FloatingWindowClickListener(FloatingWindowConfig floatingWindowConfig, FloatingService floatingService, FloatingWindowEntry floatingWindowEntry) {
        this.clickMode = 0;
        this.config = floatingWindowConfig;
        this.service = floatingService;
        this.windowEntry = floatingWindowEntry;
    }

    @Override
    public final void onClick(View view) {
        switch (this.clickMode) {
            case 0:
                FloatingWindowConfig floatingWindowConfig = this.config;
                String hideMessage = "hideBtn, type: " + floatingWindowConfig.getType();
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, hideMessage);
                }
                FloatingService floatingService = this.service;
                AdjustPanel currentPanel = floatingService.adjustPanel;
                FloatingWindowEntry floatingWindowEntry = this.windowEntry;
                // Passes whatever panel the service currently holds, plus a callback built from
                // the same service, config and entry.
                floatingService.closeAdjustPanel(currentPanel, floatingWindowEntry, new ColorChangeCallback(floatingService, floatingWindowConfig, floatingWindowEntry));
                return;
            default:
                final FloatingService floatingService2 = this.service;
                View panelView = floatingService2.adjustPanelView;
                // The switch button lives in the adjust panel's view; when no panel view exists,
                // the haptic feedback is skipped.
                AppCompatImageView switchButton = panelView == null ? null : (AppCompatImageView) panelView.findViewById(R.id.ibSwitch);
                if (switchButton != null) {
                    switchButton.performHapticFeedback(1);
                }
                Long pendingId = FloatingWindowViewModel.instance.pendingWindowId;
                final FloatingWindowConfig currentConfig = this.config;
                String switchMessage = "ivSwitch, type: " + currentConfig.getType() + ", curLongClickKey: " + pendingId;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, switchMessage);
                }
                // Keeps only the windows whose type equals this config's type, in the service
                // list's order, and that order defines what "next" means.
                ArrayList allWindows = floatingService2.floatingWindowViews;
                final ArrayList sameTypeWindows = new ArrayList();
                for (Object candidate : allWindows) {
                    if (Intrinsics.areEqual(((FloatingWindowEntry) candidate).type, currentConfig.getType())) {
                        sameTypeWindows.add(candidate);
                    }
                }
                // Finds the pending window's position by comparing each entry's key with the
                // pending id; a null pending id or no match leaves -1.
                int i = 0;
                Iterator it = sameTypeWindows.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        i = -1;
                        break;
                    }
                    long windowKey = ((FloatingWindowEntry) it.next()).key;
                    if (pendingId != null && windowKey == pendingId.longValue()) {
                        break;
                    }
                    i++;
                }
                final int currentIndex = i;
                AppLogger.logInfo("FloatingService", ("curTypeFloatingWindowIndex: " + currentIndex + ", curTypeFloatingWindows size: " + sameTypeWindows.size()));
                // Only a count of exactly one stops here with a notice; an empty list goes on and
                // ends at the null check below.
                if (sameTypeWindows.size() == 1) {
                    CommonUtil.showToast(0, CommonUtil.getStringRes(R.string.only_one_floating_window));
                    return;
                }
                // Takes the entry after the current one and wraps to the first. With three windows
                // and index 2, getOrNull(3) is null, so the first is used; an index of -1 gives
                // getOrNull(0), also the first.
                FloatingWindowEntry nextEntry = (FloatingWindowEntry) CollectionsKt.getOrNull(sameTypeWindows, currentIndex + 1);
                if (nextEntry == null) {
                    nextEntry = (FloatingWindowEntry) CollectionsKt.firstOrNull(sameTypeWindows);
                }
                if (nextEntry == null) {
                    return;
                }
                FloatingWindowConfig nextConfig = nextEntry.config;
                if (nextConfig == null) {
                    return;
                }
                AppLogger.logInfo("FloatingService", "nextFloatingWindow, type: " + currentConfig.getType() + ", createTime: " + nextConfig.getCreateTime());
                // Clears any highlight on the window this listener belongs to before marking the
                // next one.
                this.windowEntry.shapeView.clearOverlay();
                // The next window's create time becomes the pending id, which the following click
                // compares against entry keys; it is set before the panel is hidden and shown
                // again.
                FloatingWindowViewModel.instance.pendingWindowId = nextConfig.getCreateTime();
                floatingService2.showFloatingAdjustPanel(false);
                floatingService2.showFloatingAdjustPanel(true);
                FloatingShapeView floatingShapeView = nextEntry.shapeView;
                floatingShapeView.clearOverlay();
                // 高亮切换到的悬浮窗边框，随后淡出
                if (floatingShapeView.isAttachedToWindow() && floatingShapeView.getWidth() > 0 && floatingShapeView.getHeight() > 0) {
                    // The border is built only when the view is attached and has a nonzero size,
                    // because its bounds come from the view's width and height; otherwise the
                    // switch still completes without it.
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColor(0);
                    // The stroke is 2 dp in pixels, floored by the int cast and raised to at least
                    // 1: at density 0.75 that is 1.5, cast to 1; at 0.375 it is 0, raised to 1.
                    int strokeWidth = (int) (2 * floatingShapeView.getResources().getDisplayMetrics().density);
                    gradientDrawable.setStroke(strokeWidth >= 1 ? strokeWidth : 1, Color.rgb(255, 152, 0));
                    gradientDrawable.setBounds(0, 0, floatingShapeView.getWidth(), floatingShapeView.getHeight());
                    gradientDrawable.setAlpha(255);
                    floatingShapeView.overlayBackground = gradientDrawable;
                    floatingShapeView.getOverlay().add(gradientDrawable);
                    // Alpha runs from 255 down to 0 over 400 ms after a 200 ms delay; the drawable
                    // and the animator are also stored on the view.
                    ValueAnimator fadeAnimator = ValueAnimator.ofInt(255, 0);
                    fadeAnimator.setStartDelay(200L);
                    fadeAnimator.setDuration(400L);
                    fadeAnimator.addUpdateListener(new DrawableAlphaUpdater(gradientDrawable));
                    fadeAnimator.addListener(new AnimatorEndListener(2, floatingShapeView));
                    floatingShapeView.animator = fadeAnimator;
                    fadeAnimator.start();
                }
                CommonUtil.showToast(0, CommonUtil.getStringRes(R.string.switch_floating_window_success));
                return;
        }
    }

    public FloatingWindowClickListener(FloatingService floatingService, FloatingWindowConfig floatingWindowConfig, FloatingWindowEntry floatingWindowEntry) {
        this.clickMode = 1;
        this.service = floatingService;
        this.config = floatingWindowConfig;
        this.windowEntry = floatingWindowEntry;
    }
}
