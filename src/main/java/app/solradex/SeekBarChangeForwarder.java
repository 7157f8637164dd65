/*
 * Relays a SeekBar's callbacks to the CommonSeekBar that wraps it. Each progress change first
 * rewrites the value label through formatValue. Then each of the three events goes on to the
 * CommonSeekBar's own listener, when one is set.
 */
package app.solradex;

import android.widget.SeekBar;
import android.widget.TextView;

import com.chen.screenantitouch.widget.CommonSeekBar;

import kotlin.jvm.internal.Intrinsics;

public final class SeekBarChangeForwarder implements SeekBar.OnSeekBarChangeListener {
    public final CommonSeekBar seekBar;

    public SeekBarChangeForwarder(CommonSeekBar commonSeekBar) {
        this.seekBar = commonSeekBar;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A null bar throws here before the label or the listener is touched.
        Intrinsics.checkNotNullParameter(seekBar, "bar");
        CommonSeekBar commonSeekBar = this.seekBar;
        TextView textView = commonSeekBar.valueView;
        if (textView != null) {
            // The label shows the progress passed through formatValue, so progress 7 becomes
            // formatValue("7").
            textView.setText(commonSeekBar.formatValue(String.valueOf(progress)));
        }
        // The listener is read again on every event, so replacing it on the CommonSeekBar takes
        // effect at the next callback.
        SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = commonSeekBar.seekBarChangeListener;
        if (onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
        Intrinsics.checkNotNullParameter(seekBar, "bar");
        SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = this.seekBar.seekBarChangeListener;
        if (onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
        Intrinsics.checkNotNullParameter(seekBar, "bar");
        SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = this.seekBar.seekBarChangeListener;
        if (onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onStopTrackingTouch(seekBar);
        }
    }
}
