/*
 * Keeps the colour controls in step with a floating window's settings whenever the adjust panel
 * changes page. On the colour page it redraws the colour preview, moves the transparency slider to
 * the colour's alpha, and pushes the window's config to the shared view model.
 */
package app.floating;

import android.graphics.Color;

import com.chen.screenantitouch.model.FloatingWindowConfig;
import com.chen.screenantitouch.service.FloatingService;
import com.chen.screenantitouch.widget.CommonSeekBar;

import app.floating2.FloatingWindowViewModel;
import app.model.FloatingWindowEntry;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ColorChangeCallback implements Function1<Object, Unit> {
    public final FloatingService service;
    public final FloatingWindowConfig config;
    public final FloatingWindowEntry floatingWindow;

    public ColorChangeCallback(FloatingService floatingService, FloatingWindowConfig floatingWindowConfig, FloatingWindowEntry floatingWindowEntry) {
        this.service = floatingService;
        this.config = floatingWindowConfig;
        this.floatingWindow = floatingWindowEntry;
    }

    @Override
    public final Unit invoke(Object panel) {
        // The cast throws ClassCastException if the callback is ever invoked with anything other
        // than an AdjustPanel value.
        AdjustPanel adjustPanel = (AdjustPanel) panel;
        // Only the colour page is handled. Other pages return without changes.
        if (adjustPanel == AdjustPanel.SECOND_COLOR_ADJUST) {
            this.service.updateColorPreview(this.config.getColor());
            CommonSeekBar commonSeekBar = this.service.getTransparencySeekBar();
            // The slider is null-checked; when it is absent, only the preview and the view model
            // are updated.
            if (commonSeekBar != null) {
                // Color.alpha takes the top byte of the ARGB int, so 0x80FF0000 sets progress to
                // 128 and the slider spans 0 to 255.
                commonSeekBar.setProgress(Color.alpha(this.config.getColor()));
            }
            FloatingWindowViewModel.instance.updateFloatingWindowConfig(this.floatingWindow.config, true);
        }
        return Unit.INSTANCE;
    }
}
