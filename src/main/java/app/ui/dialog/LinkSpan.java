/*
 * Clickable text span that passes the clicked view to a SoldeLixActionHandler and paints its text
 * in a fixed color with no underline.
 */
package app.ui.dialog;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.click.SoldeLixActionHandler;

public final class LinkSpan extends ClickableSpan {
    public final SoldeLixActionHandler handler;
    public final int color;

    public LinkSpan(SoldeLixActionHandler handler, int color) {
        super();
        this.handler = handler;
        this.color = color;
    }

    @Override
    public final void onClick(View widget) {
        this.handler.invoke(widget);
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        ds.setColor(this.color);
        ds.setUnderlineText(false);
    }
}
