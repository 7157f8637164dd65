/*
 * A callback that shows the watermark view with the enabled flag fixed at construction, but only
 * when it receives true. False does nothing.
 */
package app.click;

import app.floating2.FloatingWindowViewModel;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class WaterMarkToggleAction implements Function1<Object, Unit> {
    public final boolean enabled;

    public WaterMarkToggleAction(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final Unit invoke(Object result) {
        // Unboxing throws NullPointerException on null, and the cast throws on a non-Boolean.
        boolean ready = (Boolean) result;
        if (ready) {
            FloatingWindowViewModel.instance.showWaterMarkView(this.enabled);
        }
        return Unit.INSTANCE;
    }
}
