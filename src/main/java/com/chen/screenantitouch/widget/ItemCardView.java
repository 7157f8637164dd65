package com.chen.screenantitouch.widget;

import app.accessibility.FeedbackKt;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chen.screenantitouch.R;

/**
 * Card with a title, an icon and an optional tip line; title and icon come from XML attributes.
 */
public final class ItemCardView extends FrameLayout {
	public final TextView tipView;
	public final TextView titleView;
	public final ImageView imageView;

	public ItemCardView(Context context, AttributeSet set) {
		super(context, set, 0);
		View inflate = LayoutInflater.from(context).inflate(R.layout.layout_item_card, this);
		View findViewById = inflate.findViewById(R.id.item_title);
		this.titleView = (TextView) findViewById;
		View findViewById2 = inflate.findViewById(R.id.item_img);
		this.imageView = (ImageView) findViewById2;
		View findViewById3 = inflate.findViewById(R.id.item_badge);
		ImageView redBadgeView = (ImageView) findViewById3;
		View findViewById4 = inflate.findViewById(R.id.item_tip);
		this.tipView = (TextView) findViewById4;
		// Index 1 is the title and index 0 the icon; either is null when absent from XML.
		TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(set, R.styleable.ItemCardView);
		String string = obtainStyledAttributes.getString(1);
		Drawable drawable = obtainStyledAttributes.getDrawable(0);
		obtainStyledAttributes.recycle();
		this.titleView.setText(string);
		this.imageView.setImageDrawable(drawable);
	}

	public final void setImage(int i) {
		this.imageView.setImageResource(i);
	}

	// An empty tip hides the tip view.
	public final void setTip(String str) {
		// str must not be null; pass an empty string to hide the tip.
		if (str.length() == 0) {
			FeedbackKt.hide(this.tipView);
			return;
		}
		TextView textView = this.tipView;
		// Shown again before the text is set, since an earlier empty tip may have hidden it.
		FeedbackKt.show2(textView);
		textView.setText(str);
	}

	public final void setTitle(String str) {
		this.titleView.setText(str);
	}
}
