/*
 * An immutable record of an installed app: its label, package name, version code, version name and
 * whether it is a system app. Equality and hashing use all five fields.
 */
package app.model;


import kotlin.jvm.internal.Intrinsics;

public final class AppInfo {
    public final String appName;
    public final boolean isSystemApp;
    public final String packageName;
    public final String versionName;
    public final int versionCode;

    public AppInfo(boolean isSystemApp, String appName, String packageName, int versionCode, String versionName) {
        // Only appName is checked for null.
        Intrinsics.checkNotNullParameter(appName, "appName");
        this.isSystemApp = isSystemApp;
        this.appName = appName;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Two instances are equal only when all five fields match. Strings are compared
        // null-safely with areEqual.
        return obj instanceof AppInfo && this.isSystemApp == ((AppInfo) obj).isSystemApp && Intrinsics.areEqual(this.appName, ((AppInfo) obj).appName) && Intrinsics.areEqual(this.packageName, ((AppInfo) obj).packageName) && this.versionCode == ((AppInfo) obj).versionCode && Intrinsics.areEqual(this.versionName, ((AppInfo) obj).versionName);
    }

    public final int hashCode() {
        // The boolean contributes 1231 or 1237, matching Boolean.hashCode. Each later field is
        // folded in by multiplying by 31. versionName is added last, after the final
        // multiplication.
        return this.versionName.hashCode() + (((((this.isSystemApp ? 1231 : 1237) * 31 + this.appName.hashCode()) * 31 + this.packageName.hashCode()) * 31 + this.versionCode) * 31);
    }

    public final String toString() {
        return "AppInfo(isSystemApp=" + this.isSystemApp + ", appName=" + this.appName + ", packageName=" + this.packageName + ", versionCode=" + this.versionCode + ", versionName=" + this.versionName + ")";
    }
}
