/*
 * Typed callbacks that NestedScrollHelper prefers over the platform ViewParent methods. Each
 * carries the scroll type, 0 for touch and 1 for non-touch, so only implementers can take part in
 * type 1 scrolls.
 */
package app.animation;

import android.view.View;

public interface NestedScrollParent {
    void onNestedScrollAccepted(View child, View target, int axes, int type);

    void onStopNestedScroll(View target, int type);

    void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type);

    void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type);

    boolean onStartNestedScroll(View child, View target, int axes, int type);
}
