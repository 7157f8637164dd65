/*
 * Handles a step button on a CommonSeekBar. Direction 0 lowers the progress by one and any other
 * value raises it by one. The change is then reported to the CommonSeekBar's listener as if the
 * user had moved the bar: onProgressChanged with fromUser true, then onStopTrackingTouch, followed
 * by haptic feedback.
 */
package app.solradex;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.chen.screenantitouch.widget.CommonSeekBar;
import com.chen.screenantitouch.widget.NumberSeekBar;

public final class SeekBarStepClickListener implements View.OnClickListener {
    /**
     * 0 means step down, and every other value means step up.
     */
    public final int direction;
    public final CommonSeekBar seekBar;

    public SeekBarStepClickListener(CommonSeekBar commonSeekBar, int stepDirection) {
        this.direction = stepDirection;
        this.seekBar = commonSeekBar;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.direction) {
            case 0:
                CommonSeekBar commonSeekBar = this.seekBar;
                ProgressBar progressBar = commonSeekBar.seekBar;
                // ProgressBar clamps to its range, so at progress 0 this stays 0, yet the listener
                // below is still called with the unchanged value.
                progressBar.setProgress(progressBar.getProgress() - 1);
                SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = commonSeekBar.seekBarChangeListener;
                NumberSeekBar numberSeekBar = commonSeekBar.seekBar;
                if (onSeekBarChangeListener != null) {
                    // The value is read back after setProgress, so the clamped progress is what
                    // gets reported.
                    onSeekBarChangeListener.onProgressChanged(numberSeekBar, numberSeekBar.getProgress(), true);
                }
                SeekBar.OnSeekBarChangeListener stopTrackingListener = commonSeekBar.seekBarChangeListener;
                if (stopTrackingListener != null) {
                    // onStopTrackingTouch is sent without a matching onStartTrackingTouch, which
                    // lets a listener that acts on release treat the step as finished.
                    stopTrackingListener.onStopTrackingTouch(numberSeekBar);
                }
                // 0 is HapticFeedbackConstants.LONG_PRESS and flag 2 is
                // FLAG_IGNORE_GLOBAL_SETTING.
                view.performHapticFeedback(0, 2);
                return;
            // For example, direction 1 lands here and adds one, with the same reporting as the
            // step-down case.
            default:
                CommonSeekBar stepUpSeekBar = this.seekBar;
                ProgressBar stepUpProgressBar = stepUpSeekBar.seekBar;
                stepUpProgressBar.setProgress(stepUpProgressBar.getProgress() + 1);
                SeekBar.OnSeekBarChangeListener stepUpListener = stepUpSeekBar.seekBarChangeListener;
                NumberSeekBar stepUpInnerBar = stepUpSeekBar.seekBar;
                if (stepUpListener != null) {
                    stepUpListener.onProgressChanged(stepUpInnerBar, stepUpInnerBar.getProgress(), true);
                }
                SeekBar.OnSeekBarChangeListener stepUpStopTrackingListener = stepUpSeekBar.seekBarChangeListener;
                if (stepUpStopTrackingListener != null) {
                    stepUpStopTrackingListener.onStopTrackingTouch(stepUpInnerBar);
                }
                view.performHapticFeedback(0, 2);
                return;
        }
    }
}
