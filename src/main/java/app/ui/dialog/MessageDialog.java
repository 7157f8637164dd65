/*
 * Shows one message with a single confirm button; onCreate copies the message field into its view.
 * The confirm click goes to MessageDialogConfirmListener, and a back press runs onDismiss through
 * DialogCancelListener code 2. Touches outside the dialog never close it.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import click.MessageDialogConfirmListener;
import com.chen.screenantitouch.R;
import kotlin.jvm.functions.Function0;
import app.main.BaseMainActivity;

/**
 * Message dialog hosted by BaseMainActivity. The message must be set before the first show.
 */
public final class MessageDialog extends BaseDialog {

    public String message;
    public final Function0<?> provider;
    /**
     * Runs on cancel by back press; onCreate wires it to no other way of closing.
     */
    public final Function0<?> onDismiss;

    public MessageDialog(BaseMainActivity activity, Function0<?> provider, Function0<?> onDismiss) {
        super(activity);
        this.provider = provider;
        this.onDismiss = onDismiss;
        this.message = "";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message_floating_layout);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        View messageView = findViewById(R.id.message);
        if (messageView == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ((TextView) messageView).setText(this.message);
        View confirmView = findViewById(R.id.btn_confirm);
        if (confirmView == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ((TextView) confirmView).setOnClickListener(new MessageDialogConfirmListener(9, this));
        // Code 2 makes the shared listener cast back to MessageDialog; any other code would throw
        // ClassCastException on cancel.
        setOnCancelListener(new DialogCancelListener(this, 2));
    }
}
