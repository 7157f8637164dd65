package app.main;

import android.content.Intent;
import android.view.View;

import app.instance.InstanceHolder;
import com.activity.SettingActivity;
import com.chen.screenantitouch.activity.ActivityRecordActivity;
import com.chen.screenantitouch.activity.AntiTouchActivity;
import com.chen.screenantitouch.activity.AntiTouchSettingActivity;
import com.chen.screenantitouch.activity.SkipAdActivity;
import com.chen.screenantitouch.activity.SoldeLixScreenActivity;
import com.chen.screenantitouch.activity.SoldeLixSettingActivity;
import com.chen.screenantitouch.activity.WaterMarkActivity;

/**
 * The nine feature cards of the main screen, in the order bindCards binds them: 0 per-app
 * anti-touch groups, 1 anti-touch settings, 2 anti-burn groups, 3 floating clock, 4 anti-burn
 * settings, 5 help and language, 6 watermark, 7 ad skipping, 8 settings.
 */
public final class CardClickListener implements View.OnClickListener {
    public final BaseMainActivity activity;
    public final int index;

    public CardClickListener(BaseMainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        Class<?> screen;
        switch (index) {
            case 0:
                screen = AntiTouchActivity.class;
                break;
            case 1:
                screen = AntiTouchSettingActivity.class;
                break;
            case 2:
                screen = SoldeLixScreenActivity.class;
                break;
            case 3:
                screen = ActivityRecordActivity.class;
                break;
            case 4:
                screen = SoldeLixSettingActivity.class;
                break;
            case 5:
                InstanceHolder.open(activity);
                return;
            case 6:
                screen = WaterMarkActivity.class;
                break;
            case 7:
                screen = SkipAdActivity.class;
                break;
            default:
                screen = SettingActivity.class;
                break;
        }
        activity.startActivity(new Intent(activity, screen));
    }
}
