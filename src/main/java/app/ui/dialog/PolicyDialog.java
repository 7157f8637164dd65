/*
 * Shows the policy consent dialog for the splash screen. It inflates its layout, turns annotated
 * parts of the policy message into coloured tappable links, and wires the decline and accept
 * buttons and the cancel event to listeners that receive this dialog. Tapping outside is ignored,
 * but Back still cancels.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.text.Annotation;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import app.click.SoldeLixActionHandler;
import app.click.BiDispatch;
import app.click.SplashCallback;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;

import com.chen.screenantitouch.R;
import com.chen.screenantitouch.activity.SplashActivity;

public final class PolicyDialog extends BaseDialog {
    public final SplashCallback termsListener;
    public final SplashCallback privacyListener;
    public final BiDispatch navigationCallback;

    public PolicyDialog(SplashActivity activity, SplashCallback termsListener, SplashCallback privacyListener, BiDispatch navigationCallback) {
        super(activity);
        this.termsListener = termsListener;
        this.privacyListener = privacyListener;
        this.navigationCallback = navigationCallback;
    }

    /**
     * Looks the view up on each call and throws IllegalArgumentException if the layout has no
     * message view, so it only works after setContentView in onCreate.
     */
    public final TextView getMessageView() {
        View view = findViewById(R.id.dialog_policy_content);
        if (view != null) {
            return (TextView) view;
        }
        throw new IllegalArgumentException("Required value was null.");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_policy);
        // Outside touches do not dismiss the dialog, but setCancelable(true) still lets the Back
        // key cancel it, which reaches the cancel listener set at the end.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        // LinkMovementMethod makes the clickable spans respond to taps; the transparent highlight
        // hides the selection tint on a tapped link.
        getMessageView().setMovementMethod(LinkMovementMethod.getInstance());
        getMessageView().setHighlightColor(getContext().getResources().getColor(R.color.transparent));
        TextView messageView = getMessageView();
        SpannableString spannableString = new SpannableString(getContext().getText(R.string.message_policy));
        int color = getContext().getResources().getColor(R.color.info_privacy_link);
        // Turn the text's <annotation link="..."> spans into clickable links
        Object[] spans = spannableString.getSpans(0, spannableString.length(), Annotation.class);
        Intrinsics.checkNotNullExpressionValue(spans, "getSpans(...)");
        int length = spans.length;
        int i = 0;
        while (i < length) {
            Annotation annotation = (Annotation) spans[i];
            // Only annotations with key "link" and value "terms" or "privacy" become links. The
            // Pair holds the URL and the string resource used as the page title, and any other
            // value is skipped.
            if (Intrinsics.areEqual(annotation.getKey(), "link")) {
                String value = annotation.getValue();
                Pair link = Intrinsics.areEqual(value, "terms") ? new Pair("http://docs.example/overseaAntiTouch/policy", Integer.valueOf(R.string.title_privacy_policy)) : Intrinsics.areEqual(value, "privacy") ? new Pair("http://docs.example/overseaAntiTouch/privacy", Integer.valueOf(R.string.title_privacy_guide)) : null;
                if (link != null) {
                    String url = (String) link.getFirst();
                    int titleRes = ((Number) link.getSecond()).intValue();
                    int spanStart = spannableString.getSpanStart(annotation);
                    int spanEnd = spannableString.getSpanEnd(annotation);
                    // Spans with a negative start, an empty range or an end past the text are
                    // skipped rather than set.
                    if (spanStart >= 0 && spanEnd > spanStart && spanEnd <= spannableString.length()) {
                        spannableString.setSpan(new LinkSpan(new SoldeLixActionHandler(this, url, titleRes), color), spanStart, spanEnd, 17);
                    }
                }
            }
            i++;
        }
        messageView.setText(spannableString);
        // Both buttons must exist: a missing decline or accept view throws, and the cancel
        // listener is attached only after both click listeners are set.
        View declineView = findViewById(R.id.dialog_policy_btn_decline);
        if (declineView != null) {
            ((TextView) declineView).setOnClickListener(new ActionClickListener(this, 1));
            View acceptView = findViewById(R.id.dialog_policy_btn_accept);
            if (acceptView != null) {
                ((TextView) acceptView).setOnClickListener(new ActionClickListener(this, 0));
                setOnCancelListener(new DialogCancelListener(this, 3));
                return;
            }
            throw new IllegalArgumentException("Required value was null.");
        }
        throw new IllegalArgumentException("Required value was null.");
    }
}
