package app.floating;

/**
 * The page open in the floating adjust panel, below its main page. FloatingService.adjustPanel
 * holds it (null while the main page shows).
 */
public enum AdjustPanel {
    SECOND_SETTINGS,
    SECOND_COLOR_ADJUST,
    SECOND_IMAGE_ADJUST,
    SECOND_SHAPE_ADJUST
}
