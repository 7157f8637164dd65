/*
 * Maps a seek bar's progress in milliseconds to a seconds label on a CommonSeekBar and stores
 * those seconds in activity.scale. Progress 6000 is treated as the default, "never hide" end of
 * the range. On release, the delay is saved to FloatingWindowViewModel rounded down to a multiple
 * of 100 ms.
 */
package app.main;

import android.widget.SeekBar;

import com.chen.screenantitouch.R;
import com.chen.screenantitouch.widget.CommonSeekBar;

import app.floating2.FloatingWindowViewModel;
import app.util.CommonUtil;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final BaseSettingActivity activity;
    public final CommonSeekBar seekBar;

    public SeekBarListener(BaseSettingActivity baseSettingActivity, CommonSeekBar commonSeekBar) {
        activity = baseSettingActivity;
        seekBar = commonSeekBar;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is in milliseconds, shown in steps of 0.1 s.
        this.activity.scale = ((progress / 100) / 10.0f) / 1.0f;
        CommonSeekBar commonSeekBar = this.seekBar;
        // At 6000 the label becomes never_hide and the view model's isLongClickDelayDefault is
        // set; any other value clears that flag.
        if (progress == 6000) {
            FloatingWindowViewModel.instance.isLongClickDelayDefault = true;
            commonSeekBar.setEndTitle(CommonUtil.getStringRes(R.string.never_hide));
        } else {
            FloatingWindowViewModel.instance.isLongClickDelayDefault = false;
            // Example: progress 1234 gives 1234 / 100 = 12, then 12 / 10.0f = 1.2, so the label
            // reads "1.2s".
            commonSeekBar.setEndTitle(this.activity.scale + "s");
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar != null) {
            // The delay is saved only when tracking stops, not on every change; for example, 1234
            // becomes 12 * 100 = 1200 ms.
            FloatingWindowViewModel.instance.updateLongClickDelayMillis(seekBar.getProgress() / 100 * 100L);
        }
    }
}
