/*
 * Acts when a dialog is dismissed, chosen by mode. Mode 0 saves the float time config through
 * FloatingWindowViewModel.instance. Any other mode logs when AppLogger.enabled is set and asks the
 * runtime for garbage collection.
 */
package app.click;

import android.content.DialogInterface;
import android.util.Log;

import app.floating2.FloatingWindowViewModel;
import app.logging.AppLogger;
import logging.Logger;
import com.activity.MainActivity;

public final class SettingsDismissListener implements DialogInterface.OnDismissListener {
    public final int mode;

    public SettingsDismissListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (mode) {
            case 0:
                FloatingWindowViewModel.instance.saveFloatTimeConfig();
                break;
            default:
                if (AppLogger.enabled) {
                    Logger.tag("MainActivity-" + Thread.currentThread()).log(Log.INFO, null,
                            "AppSelectFragment dismiss, start force gc");
                }
                // Runtime.gc is only a request, and the VM may not collect right away.
                Runtime.getRuntime().gc();
                break;
        }
    }

}
