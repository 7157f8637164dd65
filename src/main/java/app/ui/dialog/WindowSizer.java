/*
 * Computes a dialog window size from the visible display frame and the measured height of the
 * dialog's content. It then applies that size together with a transparent background and
 * resize-on-keyboard input mode. Each early return leaves the window untouched when the window or
 * its content view does not exist yet.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public final class WindowSizer {

    // Sizes the dialog to at most 320dp wide and 80% of the visible height.
    public static void fitDialogToWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        ViewGroup contentRoot = (ViewGroup) window.findViewById(android.R.id.content);
        if (contentRoot == null) {
            return;
        }

        View contentView = contentRoot.getChildAt(0);
        if (contentView == null) {
            return;
        }

        DisplayMetrics metrics = dialog.getContext().getResources().getDisplayMetrics();
        Rect visibleFrame = new Rect();
        // The visible frame leaves out screen areas covered by system decorations; an empty frame
        // falls back to the full display metrics below.
        window.getDecorView().getWindowVisibleDisplayFrame(visibleFrame);

        // A width of zero or less means no usable frame, so null selects metrics.widthPixels.
        Integer visibleWidth = visibleFrame.width();
        if (visibleWidth <= 0) {
            visibleWidth = null;
        }

        int availableWidth = visibleWidth != null ? visibleWidth.intValue() : metrics.widthPixels;

        Integer visibleHeight = visibleFrame.height();
        if (visibleHeight <= 0) {
            visibleHeight = null;
        }

        int availableHeight = visibleHeight != null ? visibleHeight.intValue() : metrics.heightPixels;

        int desiredWidth = Math.min((int) (320 * metrics.density),
                availableWidth - (int) (40 * metrics.density));

        if (desiredWidth < 1) {
            desiredWidth = 1;
        }

        // An EXACTLY width with an UNSPECIFIED height makes the content report its full natural
        // height at the final width.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(desiredWidth, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(widthMeasureSpec, heightMeasureSpec);

        // e.g. content measuring 1500 px in a 1800 px frame is capped to 1440 px, while 600 px
        // content keeps 600.
        int desiredHeight = Math.min(contentView.getMeasuredHeight(), (int) (availableHeight * 0.8f));
        if (desiredHeight < 1) {
            desiredHeight = 1;
        }

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The size is set last so it applies after the background and input mode changes.
        window.setLayout(desiredWidth, desiredHeight);
    }
}
