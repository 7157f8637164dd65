package appinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import app.base.BaseApplication;
import app.util.Prefs;

/**
 * This install's version, read from the package, and the user id the server gave it (kept in
 * Prefs as "user_id" by MainActivity.fetchSettings).
 */
public final class AppVersion {

    public static final int versionCode;

    public static final String versionName;

    public static long userId = Prefs.sharedPreferences.getLong("user_id", 0L);

    static {
        Context context = BaseApplication.AppContextHolder.getAppContext();
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        versionCode = info.versionCode;
        versionName = info.versionName;
    }

    public static final class DeviceIdHolder {

        public static String getAndroidId() {
            Context context = BaseApplication.AppContextHolder.getAppContext();
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }
}
