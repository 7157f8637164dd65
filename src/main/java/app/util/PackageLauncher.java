package app.util;

import android.content.Context;
import android.content.Intent;

public final class PackageLauncher {

    /** Opens the app's launcher screen; an app without one is not opened. */
    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
