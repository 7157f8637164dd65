/*
 * Holds one shared ThrowableSuppressor instance for callers to reuse.
 */
package app.compat;

public final class Suppressors {
    public static final ThrowableSuppressor instance = new ThrowableSuppressor();
}
