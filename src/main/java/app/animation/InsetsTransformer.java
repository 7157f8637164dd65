package app.animation;

public interface InsetsTransformer {
    /**
     * Maps one insets wrapper to another. The identity version returns its input.
     */
    InsetsWrapper transformInsets(InsetsWrapper insets);
}
