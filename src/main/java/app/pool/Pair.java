/*
 * Holds two Rects as a value pair: equality compares the two components in order, and the hash
 * combines their hashes.
 */
package app.pool;

import android.graphics.Rect;

import androidx.annotation.NonNull;

public final class Pair<F, S> {

    @NonNull
    public final Rect first;
    @NonNull
    public final Rect second;

    public Pair(@NonNull Rect first, @NonNull Rect second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Pair) {
            Pair<?, ?> pair = (Pair<?, ?>) o;
            // Rect.equals compares the four edge coordinates, so two distinct Rect objects with
            // the same bounds make equal pairs.
            return pair.first.equals(first) && pair.second.equals(second);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // XOR means a pair and its swapped copy hash alike, though equals still tells them apart.
        return first.hashCode() ^ second.hashCode();
    }

    @Override
    public String toString() {
        return "Pair{" + first + " " + second + "}";
    }
}
