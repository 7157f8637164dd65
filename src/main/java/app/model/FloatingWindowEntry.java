/*
 * Pairs a floating window's configuration with its numeric key, its type string and an optional
 * shape view. Equality and hashing cover all four fields.
 */
package app.model;

import com.chen.screenantitouch.model.FloatingWindowConfig;

import kotlin.jvm.internal.Intrinsics;

import app.solradex.FloatingShapeView;


public final class FloatingWindowEntry {
    public final FloatingWindowConfig config;
    public final long key;
    /** Nullable at construction; a null shape view hashes as 0. */
    public final FloatingShapeView shapeView;
    public final String type;

    public FloatingWindowEntry(long key, String type, FloatingWindowConfig config, FloatingShapeView floatingShapeView) {
        // type and config must be non-null. The shape view may be null.
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(config, "config");
        this.key = key;
        this.type = type;
        this.config = config;
        this.shapeView = floatingShapeView;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The shape view is compared with areEqual, so two null views count as equal.
        return obj instanceof FloatingWindowEntry && this.key == ((FloatingWindowEntry) obj).key && Intrinsics.areEqual(this.type, ((FloatingWindowEntry) obj).type) && Intrinsics.areEqual(this.config, ((FloatingWindowEntry) obj).config) && Intrinsics.areEqual(this.shapeView, ((FloatingWindowEntry) obj).shapeView);
    }

    public final int hashCode() {
        // XORing the high and low 32 bits of the key folds it to an int, the same result
        // Long.hashCode gives.
        int hash = (((int) (this.key ^ (this.key >>> 32))) * 31 + this.type.hashCode()) * 31;
        // The config hash is added to the running hash before it is multiplied by 31. The shape
        // view's hash, or 0 for null, is added last.
        return (this.shapeView == null ? 0 : this.shapeView.hashCode()) + ((this.config.hashCode() + hash) * 31);
    }

    public final String toString() {
        // Leaves out the shape view, so two unequal entries can print the same.
        return "key: " + this.key + ", type: " + this.type + ", config: " + this.config;
    }
}
