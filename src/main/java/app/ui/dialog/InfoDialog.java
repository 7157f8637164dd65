/*
 * Info dialog that fills title and message from public fields in onCreate. When the detail and
 * actionLabel strings are non-blank, they replace the layout's labels on the two buttons.
 * btn_action is wired to InfoClickListener code 0 and btn_primary to code 1, and cancellation goes
 * through DialogCancelListener code 1. It is not a BaseDialog: onStart sizes it to a width capped
 * by the screen, with height driven by content.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;
import app.click.DispatchAction;
import com.chen.screenantitouch.R;
import kotlin.text.StringsKt;

public final class InfoDialog extends Dialog {
    /**
     * Runs from the action button, before the dialog is dismissed.
     */
    public final DispatchAction confirmAction;
    public final Function0<?> cancelAction;
    /**
     * Mutable so callers can set title and message after construction; onCreate reads them at the
     * first show.
     */
    public String title;
    public String message;
    public final String detail;
    public final String actionLabel;

    public InfoDialog(Context context, DispatchAction confirmAction, Function0<?> cancelAction) {
        super(context);
        this.confirmAction = confirmAction;
        this.cancelAction = cancelAction;
        this.title = "";
        this.message = "";
        this.detail = "";
        this.actionLabel = "";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1 is Window.FEATURE_NO_TITLE; the platform accepts it only before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.dialog_info_layout);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        View titleView = findViewById(R.id.tv_title);
        if (titleView == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ((TextView) titleView).setText(this.title);
        View infoView = findViewById(R.id.tv_info);
        if (infoView == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ((TextView) infoView).setText(this.message);
        if (!StringsKt.isBlank(this.detail)) {
            View actionView = findViewById(R.id.btn_action);
            if (actionView == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            ((TextView) actionView).setText(this.detail);
        }
        if (!StringsKt.isBlank(this.actionLabel)) {
            View labelView = findViewById(R.id.btn_primary);
            if (labelView == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            ((TextView) labelView).setText(this.actionLabel);
        }
        View actionButton = findViewById(R.id.btn_action);
        if (actionButton == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ((TextView) actionButton).setOnClickListener(new InfoClickListener(this, 0));
        View cancelButton = findViewById(R.id.btn_primary);
        if (cancelButton == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ((TextView) cancelButton).setOnClickListener(new InfoClickListener(this, 1));
        setOnCancelListener(new DialogCancelListener(this, 1));
    }

    @Override
    public final void onStart() {
        super.onStart();
        Resources resources = getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Takes the smaller of 320dp and the screen width minus a 40dp margin; e.g. density 2.0 on
        // a 600 px screen gives min(640, 520) = 520 px.
        int desiredWidth = Math.min((int) (320 * metrics.density),
                metrics.widthPixels - (int) (40 * metrics.density));
        // On a very narrow screen the subtraction can reach zero or below, and setLayout would
        // read -1 or -2 as MATCH_PARENT or WRAP_CONTENT; clamping to 1 prevents that.
        if (desiredWidth < 1) {
            desiredWidth = 1;
        }

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // The height follows the content; unlike WindowSizer, there is no 80% cap and no
            // transparent background.
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setLayout(desiredWidth, height);
        }
    }
}
