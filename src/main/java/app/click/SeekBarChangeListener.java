package app.click;

import android.widget.SeekBar;

import app.floating2.FloatingWindowViewModel;
import app.util.CommonUtil;
import com.chen.screenantitouch.R;
import com.chen.screenantitouch.activity.AntiTouchSettingActivity;
import com.chen.screenantitouch.widget.CommonSeekBar;

/**
 * Tracks a seek bar for the long-click delay on the anti-touch settings screen. While the user
 * drags, onProgressChanged updates the activity's scale field, the end label and the view model's
 * default-delay flag. The new delay is saved to the view model only when the drag stops.
 */
public final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    public final AntiTouchSettingActivity activity;
    public final CommonSeekBar seekBar;

    public SeekBarChangeListener(AntiTouchSettingActivity activity, CommonSeekBar seekBar) {
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is in milliseconds; shown in seconds with one decimal.
        float seconds = progress / 100 / 10.0F;
        AntiTouchSettingActivity activity = this.activity;
        activity.scale = seconds;
        CommonSeekBar commonSeekBar = this.seekBar;
        // The value 6000 is treated as the default: it sets the flag and shows the never-hide
        // label instead of a number of seconds.
        if (progress == 6000) {
            FloatingWindowViewModel.instance.isLongClickDelayDefault = true;
            commonSeekBar.setEndTitle(CommonUtil.getStringRes(R.string.never_hide));
            return;
        }
        FloatingWindowViewModel.instance.isLongClickDelayDefault = false;
        commonSeekBar.setEndTitle(activity.scale + "s");
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar != null) {
            // Truncates to whole hundreds of milliseconds, so progress 1250 is saved as 1200.
            FloatingWindowViewModel.instance.updateLongClickDelayMillis(seekBar.getProgress() / 100 * 100L);
        }
    }
}
