package app.animation;

public final class IdentityInsetsTransformer implements InsetsTransformer {
    @Override
    public final InsetsWrapper transformInsets(InsetsWrapper insets) {
        // Returns the same instance, not a copy.
        return insets;
    }
}
