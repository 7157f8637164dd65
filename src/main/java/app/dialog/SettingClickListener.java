/*
 * Handles clicks in the settings screen by action code. Code 0 opens the system overlay-permission
 * page for this package, 1 forwards to the privacy policy view, 2 opens InstanceHolder, and any
 * other code shows a theme picker. The picker's rows and the themes array share index order, and a
 * DialogClickListener given that array handles the choice.
 */
package app.dialog;

import com.chen.screenantitouch.R;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.instance.InstanceHolder;
import app.util.Prefs;

import kotlin.jvm.internal.Intrinsics;

import com.activity.SettingActivity;

public final class SettingClickListener implements View.OnClickListener {
    public final int action;
    public final SettingActivity activity;
    public SettingClickListener(SettingActivity settingActivity, int action) {
        this.action = action;
        this.activity = settingActivity;
    }
    @Override
    public final void onClick(View view) {
        SettingActivity settingActivity = this.activity;
        switch (this.action) {
            case 0:
                // The overlay settings action needs API 23; on older releases this click does
                // nothing.
                if (Build.VERSION.SDK_INT >= 23) {
                    settingActivity.startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + settingActivity.getPackageName())));
                    return;
                }
                return;
            case 1:
                settingActivity.findViewById(R.id.privacyPolicy).performClick();
                return;
            case 2:
                InstanceHolder.open(settingActivity);
                return;
            default:
                // Stored theme values for system, light and dark, in the same order as the item
                // labels below.
                int[] themes = {-1, 1, 2};
                SharedPreferences sharedPreferences = Prefs.sharedPreferences;
                if (sharedPreferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
                    throw null;
                }
                int theme = sharedPreferences.getInt("overseas_theme", -1);
                AlertDialog.Builder builder = new AlertDialog.Builder(settingActivity);
                builder.setTitle(R.string.theme);
                String[] items = {settingActivity.getString(R.string.theme_system), settingActivity.getString(R.string.theme_light), settingActivity.getString(R.string.theme_dark)};
                int checkedItem = 0;
                int found = -1;
                // Linear search maps the stored value to a row: stored 2 gives index 2 (dark), and
                // stored 1 gives index 1. A value not in the array leaves row 0 (system) checked.
                for (int index = 0; index < 3; index++) {
                    if (theme == themes[index]) {
                        found = index;
                        break;
                    }
                }
                if (found >= 0) {
                    checkedItem = found;
                }
                DialogClickListener dialogClickListener = new DialogClickListener(1, themes);
                builder.setSingleChoiceItems(items, checkedItem, dialogClickListener);
                // OK only closes the dialog; the choice itself goes to dialogClickListener when a
                // row is tapped.
                builder.setPositiveButton(R.string.title_ok, null);
                builder.create().show();
                return;
        }
    }
}
