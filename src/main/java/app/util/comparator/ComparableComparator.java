/*
 * Compares Comparable values in natural order, or in reverse for any order other than 0 by
 * swapping the operands; the two shared instances point at each other through reversed().
 */
package app.util.comparator;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

public final class ComparableComparator implements Comparator {
    public final int order;
    public static final ComparableComparator NATURAL_ORDER = new ComparableComparator(0);
    public static final ComparableComparator REVERSE_ORDER = new ComparableComparator(1);

    public ComparableComparator(int order) {
        this.order = order;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (this.order) {
            case 0:
                Comparable naturalLeft = (Comparable) a;
                Comparable naturalRight = (Comparable) b;
                Intrinsics.checkNotNullParameter(naturalLeft, "a");
                Intrinsics.checkNotNullParameter(naturalRight, "b");
                // The null checks run after the casts, so a null argument throws from the check
                // while a non-Comparable argument fails at the cast; compare(1, 2) gives a
                // negative result here.
                return naturalLeft.compareTo(naturalRight);
            default:
                Comparable reversedLeft = (Comparable) a;
                Comparable reversedRight = (Comparable) b;
                Intrinsics.checkNotNullParameter(reversedLeft, "a");
                Intrinsics.checkNotNullParameter(reversedRight, "b");
                // Swapping the operands reverses the order: compare(1, 2) becomes 2.compareTo(1),
                // a positive result.
                return reversedRight.compareTo(reversedLeft);
        }
    }

    @Override
    public final Comparator reversed() {
        // Calling reversed() twice returns the starting instance.
        switch (this.order) {
            case 0:
                return REVERSE_ORDER;
            default:
                return NATURAL_ORDER;
        }
    }
}
