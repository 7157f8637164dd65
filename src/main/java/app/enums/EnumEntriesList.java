/*
 * A read-only List view over an enum's constants that finds members by ordinal instead of
 * scanning. It works only if entries holds each constant at the index equal to its ordinal, as the
 * array from values() does. contains, indexOf and lastIndexOf each read the one slot at the item's
 * ordinal and compare it by identity. Each lookup is constant time.
 */
package app.enums;

import kotlin.collections.AbstractList;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

/**
 * AbstractList supplies iteration and the other read operations on top of getSize and get.
 */
public final class EnumEntriesList<T extends Enum<T>> extends AbstractList<T> implements Serializable {

    public final T[] entries;

    public EnumEntriesList(T[] entries) {
        this.entries = entries;
    }

    @Override
    public final int getSize() {
        return this.entries.length;
    }

    @Override
    public final boolean contains(Object item) {
        // Non-enum items and null fail this check and return false.
        if (item instanceof Enum) {
            Enum element = (Enum) item;
            Intrinsics.checkNotNullParameter(element, "element");
            T[] entries = this.entries;
            int ordinal = element.ordinal();
            // An identity check rejects a constant from another enum type that shares the ordinal.
            // For example, with entries [A, B, C], contains(B) reads entries[1] and gets B, so it
            // returns true. A foreign constant with ordinal 1 also reads B, which is not the same
            // object, so the result is false.
            return (ordinal >= 0 && ordinal < entries.length ? entries[ordinal] : null) == element;
        }
        return false;
    }

    @Override
    public final T get(int index) {
        T[] entries = this.entries;
        int length = entries.length;
        // Valid indexes run from 0 to length minus 1. For an empty enum every index throws.
        if (index < 0 || index >= length) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + length);
        }
        return entries[index];
    }

    @Override
    public final int indexOf(Object item) {
        if (!(item instanceof Enum)) {
            return -1;
        }
        Enum element = (Enum) item;
        Intrinsics.checkNotNullParameter(element, "element");
        int ordinal = element.ordinal();
        T[] entries = this.entries;
        // An out-of-range ordinal yields null here, which never matches a non-null element.
        if ((ordinal >= 0 && ordinal < entries.length ? entries[ordinal] : null) != element) {
            return -1;
        }
        return ordinal;
    }

    @Override
    public final int lastIndexOf(Object item) {
        if (!(item instanceof Enum)) {
            return -1;
        }
        Enum element = (Enum) item;
        Intrinsics.checkNotNullParameter(element, "element");
        int ordinal = element.ordinal();
        T[] entries = this.entries;
        // Each constant occurs at most once, so the last index is the same as the first.
        if ((ordinal >= 0 && ordinal < entries.length ? entries[ordinal] : null) != element) {
            return -1;
        }
        return ordinal;
    }
}
