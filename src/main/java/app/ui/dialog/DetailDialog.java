/*
 * Builds its views in onCreate from final fields that the constructor sets once, then hands each
 * click to a DetailClickListener carrying an action code. The link button is shown only when a
 * detailAction exists, and the hint line is hidden when blank. An optional width pass makes both
 * labelled buttons equally wide. The primary and secondary clicks are attached to the surrounding
 * layouts rather than the text views, so each whole area is the touch target. A back press cancels
 * the dialog, and onCreate registers no callback for it.
 */
package app.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.accessibility.FeedbackAction;
import com.chen.screenantitouch.R;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.text.StringsKt;

/**
 * Two-choice dialog built entirely from constructor arguments.
 */
public final class DetailDialog extends BaseDialog {
    public final String title;
    public final String primaryText;
    public final String secondaryText;
    public final Function0<?> primaryAction;
    public final Function0<?> secondaryAction;
    public final String hint;
    /**
     * Optional; when it is null the link button is GONE and runs no callback.
     */
    public final FeedbackAction detailAction;
    public final boolean wrapButtons;

    public DetailDialog(Activity context, String title, String primaryText, String secondaryText,
                        Function0<?> primaryAction, Function0<?> secondaryAction,
                        String hint, FeedbackAction detailAction, boolean wrapButtons) {
        super(context);
        this.title = title;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
        this.hint = hint;
        this.detailAction = detailAction;
        this.wrapButtons = wrapButtons;
    }

    /**
     * The text view for primaryText; it throws if the inflated layout lacks it, so it is valid
     * only after setContentView.
     */
    public final TextView primaryView() {
        View view = findViewById(R.id.btn_first);
        if (view == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        return (TextView) view;
    }

    public final TextView secondaryView() {
        View view = findViewById(R.id.btn_second);
        if (view == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        return (TextView) view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_detail_layout);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        View titleView = findViewById(R.id.tv_info);
        if (titleView == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ((TextView) titleView).setText(title);
        View optionalView = findViewById(R.id.btn_link);
        if (optionalView == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ((TextView) optionalView).setVisibility(detailAction != null ? 0 : 8);
        View optionalButton = findViewById(R.id.btn_link);
        if (optionalButton == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ((TextView) optionalButton).setOnClickListener(new DetailClickListener(this, 0));
        primaryView().setText(primaryText);
        View hintView = findViewById(R.id.tv_prompt);
        if (hintView == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        TextView hintText = (TextView) hintView;
        hintText.setText(hint);
        View promptView = findViewById(R.id.tv_prompt);
        if (promptView == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ((TextView) promptView).setVisibility(StringsKt.isBlank(hint) ? 8 : 0);
        View primaryLayout = findViewById(R.id.layout_primary);
        if (primaryLayout == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ((ConstraintLayout) primaryLayout).setOnClickListener(new DetailClickListener(this, 1));
        secondaryView().setText(secondaryText);
        if (wrapButtons) {
            // give both buttons the width of the wider label
            float width = Math.max(primaryView().getPaint().measureText(primaryText), secondaryView().getPaint().measureText(secondaryText));
            // measureText uses each view's own paint on the raw string. Rounding up keeps a
            // fractional width from clipping; e.g. labels measuring 123.4 px and 98.0 px both get
            // a minimum width of 124.
            int result = (int) Math.ceil(width);
            primaryView().setMinWidth(result);
            secondaryView().setMinWidth(result);
        }
        View secondaryLayout = findViewById(R.id.layout_secondary);
        if (secondaryLayout == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ((FrameLayout) secondaryLayout).setOnClickListener(new DetailClickListener(this, 2));
    }
}
