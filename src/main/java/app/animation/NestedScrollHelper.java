/*
 * Handles nested scrolling for one ViewGroup. startNestedScroll walks up the ancestors to the
 * first ViewParent that accepts a scroll of the given type and stores it in nestedParentTouch or
 * nestedParentNonTouch. The dispatch methods then send pre-scroll, scroll and fling deltas to that
 * stored parent, and stopNestedScroll notifies it and clears the slot. A parent implementing
 * NestedScrollParent is called through its typed methods, while any other parent is reached
 * through the platform ViewParent methods for type 0 only. Calls must go start, dispatch, stop for
 * each type, because a dispatch with no stored parent returns false.
 */
package app.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.view.NestedScrollingParent3;

import java.util.Objects;

public final class NestedScrollHelper {
    /**
     * The scrolling view itself. It is passed as the target to every parent callback, and its
     * window position is measured around each dispatch.
     */
    public final ViewGroup view;

    /**
     * Starts false, so startNestedScroll and every dispatch method do nothing until a caller sets
     * it. stopNestedScroll does not check it.
     */
    public boolean nestedScrollingEnabled;

    /**
     * The parent that accepted the current type 0 scroll, or null when none is running.
     */
    public ViewParent nestedParentTouch;
    public ViewParent nestedParentNonTouch;

    /**
     * A two-element scratch array created on first need. It stands in for consumed when a caller
     * passes null, so each such dispatch overwrites it.
     */
    public int[] tempOffsets;

    public NestedScrollHelper(ViewGroup view) {
        this.view = view;
    }

    /**
     * Always goes to the type 0 parent. Returns the parent's answer, or false when disabled, when
     * no parent is stored, or when the parent throws AbstractMethodError.
     */
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        // Dispatch up our nested parent
        ViewParent parent = getNestedParent(0);
        if (nestedScrollingEnabled && parent != null) {
            try {
                return parent.onNestedFling(view, velocityX, velocityY, consumed);
            } catch (AbstractMethodError e) {
                Objects.toString(parent);
            }
        }
        return false;
    }

    /**
     * Lets the type 0 parent claim a fling before the view handles it. The return value follows
     * the same rules as dispatchNestedFling.
     */
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        // Dispatch up our nested parent
        ViewParent parent = getNestedParent(0);
        if (nestedScrollingEnabled && parent != null) {
            try {
                return parent.onNestedPreFling(view, velocityX, velocityY);
            } catch (AbstractMethodError e) {
                Objects.toString(parent);
            }
        }
        return false;
    }

    /**
     * Returns true only if the parent wrote a non-zero value into consumed[0] or consumed[1].
     */
    public boolean dispatchNestedPreScroll(int dx, int dy, int type, int[] consumed,
                                           int[] offsetInWindow) {
        boolean result = false;
        if (nestedScrollingEnabled) {
            final ViewParent parent = getNestedParent(type);
            // Dispatch up the nested parent hierarchy
            if (parent != null) {
                // Zero movement skips the parent call and returns false.
                if (dx != 0 || dy != 0) {
                    int startX = 0;
                    int startY = 0;

                    // The window position is read before and after the call, so offsetInWindow
                    // ends up holding how far the view moved. For example, y at 100 before and 70
                    // after gives offsetInWindow[1] = -30.
                    if (offsetInWindow != null) {
                        view.getLocationInWindow(offsetInWindow);
                        startX = offsetInWindow[0];
                        startY = offsetInWindow[1];
                    }

                    if (consumed == null) {
                        if (tempOffsets == null) {
                            tempOffsets = new int[2];
                        }
                        consumed = tempOffsets;
                    }

                    // Cleared before the call so the result reflects only this parent's
                    // consumption, even when the caller reuses an array.
                    consumed[0] = 0;
                    consumed[1] = 0;

                    // A type 1 scroll to a parent that is not a NestedScrollParent is never sent,
                    // so consumed stays zero and the result is false.
                    if (parent instanceof NestedScrollParent) {
                        // If it is a NestedScrollParent, prefer using the new API
                        ((NestedScrollParent) parent).onNestedPreScroll(view, dx, dy, consumed, type);
                    } else if (type == 0) {
                        try {
                            parent.onNestedPreScroll(view, dx, dy, consumed);
                        } catch (AbstractMethodError e) {
                            Objects.toString(parent);
                        }
                    }

                    if (offsetInWindow != null) {
                        view.getLocationInWindow(offsetInWindow);
                        offsetInWindow[0] -= startX;
                        offsetInWindow[1] -= startY;
                    }

                    result = (consumed[0] != 0) || (consumed[1] != 0);
                } else if (offsetInWindow != null) {
                    // No motion, no dispatch. Keep offsetInWindow up to date.
                    offsetInWindow[0] = 0;
                    offsetInWindow[1] = 0;
                }
            }
        }
        return result;
    }

    /**
     * Returns true whenever a parent is stored and any of the four deltas is non-zero, whether or
     * not the parent acted on them.
     */
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                        int dyUnconsumed, int[] offsetInWindow,
                                        int type, int[] consumed) {
        if (nestedScrollingEnabled) {
            ViewParent parent = getNestedParent(type);
            if (parent != null) {
                if (dxConsumed != 0 || dyConsumed != 0 || dxUnconsumed != 0 || dyUnconsumed != 0) {
                    int startX = 0;
                    int startY = 0;

                    if (offsetInWindow != null) {
                        view.getLocationInWindow(offsetInWindow);
                        startX = offsetInWindow[0];
                        startY = offsetInWindow[1];
                    }

                    // Only the scratch array is zeroed. A caller-supplied consumed array keeps its
                    // contents, and the values are added to it.
                    if (consumed == null) {
                        if (tempOffsets == null) {
                            tempOffsets = new int[2];
                        }
                        consumed = tempOffsets;
                        consumed[0] = 0;
                        consumed[1] = 0;
                    }

                    // NestedScrollingParent3 parents fill in consumed themselves.
                    if (parent instanceof NestedScrollingParent3) {
                        ((NestedScrollingParent3) parent).onNestedScroll(view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
                    } else {
                        // Other parents cannot report back, so the whole leftover counts as
                        // consumed. For example, consumed {0, 0} with dyUnconsumed 12 becomes {0,
                        // 12}.
                        consumed[0] += dxUnconsumed;
                        consumed[1] += dyUnconsumed;

                        if (parent instanceof NestedScrollParent) {
                            // If it is a NestedScrollParent, prefer using the new API
                            ((NestedScrollParent) parent).onNestedScroll(view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
                        } else if (type == 0) {
                            try {
                                parent.onNestedScroll(view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
                            } catch (AbstractMethodError e) {
                                Objects.toString(parent);
                            }
                        }
                    }

                    if (offsetInWindow != null) {
                        view.getLocationInWindow(offsetInWindow);
                        offsetInWindow[0] -= startX;
                        offsetInWindow[1] -= startY;
                    }
                    return true;
                } else if (offsetInWindow != null) {
                    // No motion, no dispatch. Keep offsetInWindow up to date.
                    offsetInWindow[0] = 0;
                    offsetInWindow[1] = 0;
                }
            }
        }
        return false;
    }

    // Type 0 is a touch scroll, type 1 a non-touch scroll
    public ViewParent getNestedParent(int type) {
        // Types other than 0 and 1 map to no parent, so dispatch returns false and stop does
        // nothing for them.
        switch (type) {
            case 0:
                return nestedParentTouch;
            case 1:
                return nestedParentNonTouch;
        }
        return null;
    }

    public boolean hasNestedParent(int type) {
        return getNestedParent(type) != null;
    }

    public boolean startNestedScroll(int axes, int type) {
        // An active scroll of the same type is reused without asking any parent again, even if the
        // axes differ.
        if (hasNestedParent(type)) {
            // Already in progress
            return true;
        }

        if (nestedScrollingEnabled) {
            // child is always the direct child of parent on the path upward, which is the first
            // argument both start callbacks receive, while view stays the target.
            View child = view;
            ViewParent parent = view.getParent();
            while (parent != null) {
                // Find a parent that wants to accept our nested scroll
                boolean acceptable;

                // Only a NestedScrollParent can accept type 1. Any other parent refuses a
                // non-touch scroll.
                if (parent instanceof NestedScrollParent) {
                    // If it is a NestedScrollParent, prefer using the new API
                    acceptable = ((NestedScrollParent) parent)
                            .onStartNestedScroll(child, view, axes, type);
                } else if (type == 0) {
                    // Else if the type is touch, try the platform method
                    try {
                        acceptable = parent.onStartNestedScroll(child, view, axes);
                    } catch (AbstractMethodError e) {
                        Objects.toString(parent);
                        // A parent without the platform method counts as refusing, and the walk
                        // continues upward.
                        acceptable = false;
                    }
                } else {
                    acceptable = false;
                }

                // The first accepting ancestor wins, and the ancestors above it are never asked.
                if (acceptable) {
                    // This parent accepted the nested scroll, stop here
                    switch (type) {
                        case 0:
                            nestedParentTouch = parent;
                            break;
                        case 1:
                            nestedParentNonTouch = parent;
                            break;
                    }

                    if (parent instanceof NestedScrollParent) {
                        // If it is a NestedScrollParent, prefer using the new API
                        ((NestedScrollParent) parent)
                                .onNestedScrollAccepted(child, view, axes, type);
                    } else if (type == 0) {
                        // Else if the type is touch, try the platform method
                        try {
                            parent.onNestedScrollAccepted(child, view, axes);
                        } catch (AbstractMethodError e) {
                            Objects.toString(parent);
                        }
                    }
                    return true;
                }

                // A ViewParent that is not a View leaves child unchanged for the next step up.
                if (parent instanceof View) {
                    child = (View) parent;
                }
                parent = parent.getParent();
            }
        }
        return false;
    }

    /**
     * Does nothing when no parent is stored for this type. Otherwise it notifies the parent and
     * clears the slot, so the next startNestedScroll searches again.
     */
    public void stopNestedScroll(int type) {
        final ViewParent parent = getNestedParent(type);
        if (parent != null) {
            if (parent instanceof NestedScrollParent) {
                // If it is a NestedScrollParent, prefer using the new API
                ((NestedScrollParent) parent).onStopNestedScroll(view, type);
            } else if (type == 0) {
                // Else if the type is touch, try the platform method
                try {
                    parent.onStopNestedScroll(view);
                } catch (AbstractMethodError e) {
                    Objects.toString(parent);
                }
            }

            switch (type) {
                case 0:
                    nestedParentTouch = null;
                    break;
                case 1:
                    nestedParentNonTouch = null;
                    break;
            }
        }
    }
}
