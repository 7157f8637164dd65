/*
 * Confirmation dialog whose texts and link come from public fields, read only in onCreate, which
 * Dialog runs once before the first show. onCreate inflates the layout, copies those fields into
 * views and wires each button to a PrimaryClickListener with code 0 (positive), 1 (negative) or 2
 * (open link). A back press goes to negativeAction through DialogCancelListener code 0. The detail
 * text and the link appear only when their fields are filled, and each of them also reveals the
 * shared button panel.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.accessibility.FeedbackKt;
import com.chen.screenantitouch.R;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class ConfirmDialog extends BaseDialog {

    public String title;
    public String message;
    public String detail;
    public String actionText;
    /**
     * Invoked from two paths: a click on the secondary button and a cancel by back press.
     */
    public final Function0<?> negativeAction;
    public final Function0<?> positiveAction;
    /**
     * Always true here; onCreate passes it to setCancelable, so a back press cancels and fires
     * negativeAction.
     */
    public final boolean cancelable;
    public String secondaryText;
    public String linkText;
    public String linkUrl;

    public ConfirmDialog(Context context, Function0<?> positiveAction, Function0<?> negativeAction) {
        super(context);
        this.positiveAction = positiveAction;
        this.negativeAction = negativeAction;
        this.title = "";
        this.message = "";
        this.detail = "";
        this.actionText = "";
        this.secondaryText = "";
        this.cancelable = true;
        this.linkText = "";
        this.linkUrl = "";
    }

    /**
     * Finds the button that carries secondaryText; it throws IllegalArgumentException if the view
     * is absent, so it is usable only after setContentView in onCreate.
     */
    public final TextView primaryView() {
        View view = findViewById(R.id.btn_primary);
        if (view == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        return (TextView) view;
    }

    /**
     * Same lookup for the link button, which onCreate shows only when both linkText and linkUrl
     * are non-blank.
     */
    public final TextView secondaryView() {
        View view = findViewById(R.id.btn_link);
        if (view == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        return (TextView) view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm_layout);
        setCancelable(this.cancelable);
        // A back press may close the dialog, but an outside touch never does, so negativeAction
        // fires only from back or the secondary button.
        setCanceledOnTouchOutside(false);
        View titleView = findViewById(R.id.tv_title);
        if (titleView == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ((TextView) titleView).setText(this.title);
        View messageView = findViewById(R.id.message);
        if (messageView == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ((TextView) messageView).setText(this.message);
        View actionView = findViewById(R.id.btn_action);
        if (actionView == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ((TextView) actionView).setText(this.actionText);
        View actionButton = findViewById(R.id.btn_action);
        if (actionButton == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ((TextView) actionButton).setOnClickListener(new PrimaryClickListener(this, 0));
        primaryView().setOnClickListener(new PrimaryClickListener(this, 1));
        // isBlank treats "" and whitespace-only text alike; e.g. secondaryText "  " hides the
        // button rather than showing a blank label.
        if (StringsKt.isBlank(this.secondaryText)) {
            FeedbackKt.hide(primaryView());
        } else {
            primaryView().setText(this.secondaryText);
        }
        setOnCancelListener(new DialogCancelListener(this, 0));
        // Uses length rather than isBlank, so a detail made only of spaces still reveals the panel
        // and the detail view.
        if (this.detail.length() > 0) {
            View panelView = findViewById(R.id.btn_panel);
            if (panelView == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            FeedbackKt.show((LinearLayout) panelView);
            View detailView = findViewById(R.id.tv_detail);
            if (detailView == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            ((TextView) detailView).setText(this.detail);
            View detailText = findViewById(R.id.tv_detail);
            if (detailText == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            FeedbackKt.show((TextView) detailText);
        }
        // Both link text and URL must be non-blank; with only one of them set, the link button
        // keeps the state the layout gives it.
        if (!StringsKt.isBlank(this.linkText) && !StringsKt.isBlank(this.linkUrl)) {
            View panelView = findViewById(R.id.btn_panel);
            if (panelView == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            FeedbackKt.show((LinearLayout) panelView);
            this.secondaryView().setText(this.linkText);
            FeedbackKt.show(this.secondaryView());
            // Code 2 opens linkUrl without dismissing the dialog.
            this.secondaryView().setOnClickListener(new PrimaryClickListener(this, 2));
        }
    }
}
