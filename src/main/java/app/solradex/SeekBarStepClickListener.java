package app.solradex;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.chen.screenantitouch.widget.CommonSeekBar;
import com.chen.screenantitouch.widget.NumberSeekBar;

/**
 * Click handler for the step buttons of a CommonSeekBar. A direction of 0 moves the bar down by
 * one, and any other value moves it up by one.
 */
public final class SeekBarStepClickListener implements View.OnClickListener {
    public final int direction;
    public final CommonSeekBar seekBar;

    public SeekBarStepClickListener(CommonSeekBar commonSeekBar, int i) {
        this.direction = i;
        this.seekBar = commonSeekBar;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.direction) {
            case 0:
                CommonSeekBar commonSeekBar = this.seekBar;
                ProgressBar progressBar = commonSeekBar.seekBar;
                // ProgressBar.setProgress clamps to the bar's range. At either end the value stays
                // the same, but the listener calls below still run.
                progressBar.setProgress(progressBar.getProgress() - 1);
                SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = commonSeekBar.seekBarChangeListener;
                NumberSeekBar numberSeekBar = commonSeekBar.seekBar;
                // The owner's listener is called by hand with fromUser true, so a tap is treated
                // like a drag by the user.
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener.onProgressChanged(numberSeekBar, numberSeekBar.getProgress(), true);
                }
                SeekBar.OnSeekBarChangeListener onSeekBarChangeListener2 = commonSeekBar.seekBarChangeListener;
                // onStopTrackingTouch follows, so code that acts only when a drag ends also runs
                // after each tap.
                if (onSeekBarChangeListener2 != null) {
                    onSeekBarChangeListener2.onStopTrackingTouch(numberSeekBar);
                }
                // This is HapticFeedbackConstants.LONG_PRESS with FLAG_IGNORE_GLOBAL_SETTING.
                view.performHapticFeedback(0, 2);
                return;
            default:
                CommonSeekBar commonSeekBar2 = this.seekBar;
                ProgressBar progressBar2 = commonSeekBar2.seekBar;
                progressBar2.setProgress(progressBar2.getProgress() + 1);
                SeekBar.OnSeekBarChangeListener onSeekBarChangeListener3 = commonSeekBar2.seekBarChangeListener;
                NumberSeekBar numberSeekBar2 = commonSeekBar2.seekBar;
                if (onSeekBarChangeListener3 != null) {
                    onSeekBarChangeListener3.onProgressChanged(numberSeekBar2, numberSeekBar2.getProgress(), true);
                }
                SeekBar.OnSeekBarChangeListener onSeekBarChangeListener4 = commonSeekBar2.seekBarChangeListener;
                if (onSeekBarChangeListener4 != null) {
                    onSeekBarChangeListener4.onStopTrackingTouch(numberSeekBar2);
                }
                view.performHapticFeedback(0, 2);
                return;
        }
    }
}
