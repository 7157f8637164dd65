package app.floating;

/**
 * What a FloatingService.TouchListener moves: an overlay window or the floating time view.
 */
public enum WindowType {
    FLOATINGWINDOW,
    FLOATINGTIME
}
