package app.compat;

import platform.DefaultThrowableSuppressor;

public final class Suppressors {
    /**
     * One shared instance, created when this class loads.
     */
    public static final DefaultThrowableSuppressor instance = new DefaultThrowableSuppressor();
}
