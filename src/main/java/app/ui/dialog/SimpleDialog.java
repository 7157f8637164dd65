/*
 * Two-button dialog whose layout depends on whether it was built from an Activity context and on
 * the compact flag, giving four layout choices. The OK button runs onCancel and dismisses; the
 * cancel button, a back press and an outside touch only close it. In onStart, an Activity-hosted
 * dialog is sized by WindowSizer. Any other context gets no title bar and a width of at most 320dp
 * with content height.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.chen.screenantitouch.R;
import kotlin.jvm.functions.Function0;

public final class SimpleDialog extends Dialog {
    public final Function0<?> onCancel;
    public final boolean compact;
    public String message;
    /**
     * Fixed once in the constructor; e.g. an application context gives false, which selects the
     * non-activity layouts and fixed-width sizing.
     */
    public final boolean isActivity;

    public SimpleDialog(Context context, Function0<?> onCancel, boolean compact) {
        super(context);
        this.onCancel = onCancel;
        this.compact = compact;
        this.message = "";
        this.isActivity = context instanceof Activity;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isActivity = this.isActivity;
        if (!isActivity) {
            // Only non-Activity dialogs drop the title bar (feature 1, FEATURE_NO_TITLE), and this
            // must come before setContentView.
            requestWindowFeature(1);
        }
        if (this.compact) {
            setContentView(isActivity ? R.layout.dialog_compact_activity_layout : R.layout.dialog_compact_layout);
        } else {
            setContentView(isActivity ? R.layout.dialog_message_activity_layout : R.layout.dialog_message_layout);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        View okView = findViewById(R.id.btn_ok);
        if (okView == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ((TextView) okView).setOnClickListener(new SimpleClickListener(this, 0));
        View cancelView = findViewById(R.id.btn_cancel);
        if (cancelView == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ((TextView) cancelView).setOnClickListener(new SimpleClickListener(this, 1));
        // Any non-empty message, even whitespace, replaces the layout's text; an empty one keeps
        // the layout's own.
        if (this.message.length() > 0) {
            ((TextView) findViewById(R.id.tv_message)).setText(this.message);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (this.isActivity) {
            WindowSizer.fitDialogToWindow(this);
        } else {
            Resources resources = getContext().getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            // Same formula as InfoDialog; e.g. density 3.0 on a 1080 px screen gives min(960, 1080
            // - 120) = 960 px.
            int desiredWidth = Math.min((int) (320 * metrics.density),
                    metrics.widthPixels - (int) (40 * metrics.density));
            if (desiredWidth < 1) {
                desiredWidth = 1;
            }

            Window dialogWindow = getWindow();
            if (dialogWindow != null) {
                int height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setLayout(desiredWidth, height);
            }
        }
    }
}
