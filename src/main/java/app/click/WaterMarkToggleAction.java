package app.click;

import app.floating2.FloatingWindowViewModel;
import com.chen.screenantitouch.activity.WaterMarkActivity;
import d2.l_2;
import R1.k_2;

public final class WaterMarkToggleAction implements l_2 {
    public final boolean enabled;

    public WaterMarkToggleAction(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final Object k(Object enabled) {
        // A null argument throws on unboxing.
        boolean granted = (Boolean) enabled;
        int defaultValue = WaterMarkActivity.DEFAULT_VALUE;
        // Only a true argument shows the watermark view, using the flag given at construction. A
        // false argument does nothing.
        if (granted) {
            FloatingWindowViewModel.instance.showWaterMarkView(this.enabled);
        }
        return k_2.a;
    }
}
