/*
 * An immutable per-app preset that holds a package name, an app name, an optional top height and a
 * required bottom height, both in dp. equals and hashCode treat the heights by their float bit
 * patterns, so the two methods agree with each other.
 */
package app.model;

import kotlin.jvm.internal.Intrinsics;


public final class SoldeLixAppPreset {

    public final float bottomHeightDp;
    public final String appName;
    public final String packageName;
    /**
     * Boxed, so null can stand for no top height. A null top height contributes 0 to the hash.
     */
    public final Float topHeightDp;

    public SoldeLixAppPreset(String packageName, String appName, Float topHeightDp, float bottomHeightDp) {
        this.packageName = packageName;
        this.appName = appName;
        this.topHeightDp = topHeightDp;
        this.bottomHeightDp = bottomHeightDp;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SoldeLixAppPreset)) {
            return false;
        }
        SoldeLixAppPreset soldeLixAppPreset = (SoldeLixAppPreset) obj;
        // areEqual on the boxed top heights uses Float.equals, which follows the same bit-pattern
        // rules as the compare below.
        if (!Intrinsics.areEqual(this.packageName, soldeLixAppPreset.packageName) || !Intrinsics.areEqual(this.appName, soldeLixAppPreset.appName) || !Intrinsics.areEqual(this.topHeightDp, soldeLixAppPreset.topHeightDp)) {
            return false;
        }
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f. So bottoms of
        // 0.0f and -0.0f make two presets unequal, and their floatToIntBits hashes differ as well.
        if (Float.compare(this.bottomHeightDp, soldeLixAppPreset.bottomHeightDp) == 0) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        // The hash chains packageName, appName, topHeightDp and bottomHeightDp, multiplying by 31
        // between each.
        int hash = (this.packageName.hashCode() * 31 + this.appName.hashCode()) * 31;
        Float topHeight = this.topHeightDp;
        int result = (hash + (topHeight == null ? 0 : topHeight.hashCode())) * 31;
        return Float.floatToIntBits(this.bottomHeightDp) + result;
    }

    public final String toString() {
        return "SoldeLixAppPreset(packageName=" + this.packageName + ", appName=" + this.appName + ", topHeightDp=" + this.topHeightDp + ", bottomHeightDp=" + this.bottomHeightDp + ")";
    }
}
