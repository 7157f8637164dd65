/*
 * A card view that inflates layout_item_card into itself. It fills the title and icon from the
 * cardTitle and cardIcon styled attributes, and after that the title, image and tip can be changed
 * through setters. setTip either shows the tip view with new text or hides it, using the
 * FeedbackKt show2 and hide helpers. The tip text view keeps whatever state the layout gives it
 * until setTip is first called.
 */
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

public final class ItemCardView extends FrameLayout {
	public final TextView tipView;
	public final TextView titleView;
	public final ImageView imageView;

	public ItemCardView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		View root = LayoutInflater.from(context).inflate(R.layout.layout_item_card, this);
		View titleChild = root.findViewById(R.id.item_title);
		this.titleView = (TextView) titleChild;
		View imageChild = root.findViewById(R.id.item_img);
		this.imageView = (ImageView) imageChild;
		View badgeChild = root.findViewById(R.id.item_badge);
		// The badge view is found and cast here as a local only, so no field refers to it after
		// construction.
		ImageView redBadgeView = (ImageView) badgeChild;
		View tipChild = root.findViewById(R.id.item_tip);
		this.tipView = (TextView) tipChild;
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ItemCardView);
		String title = typedArray.getString(R.styleable.ItemCardView_cardTitle);
		// getDrawable gives null when cardIcon is not set, and setImageDrawable(null) then leaves
		// the image view empty.
		Drawable icon = typedArray.getDrawable(R.styleable.ItemCardView_cardIcon);
		typedArray.recycle();
		this.titleView.setText(title);
		this.imageView.setImageDrawable(icon);
	}

	/**
	 * resId must name a drawable resource. It replaces any icon that came from the cardIcon
	 * attribute.
	 */
	public final void setImage(int resId) {
		this.imageView.setImageResource(resId);
	}

	// An empty tip hides the tip view.
	public final void setTip(String tip) {
		// tip must not be null; pass an empty string to hide the tip.
		if (tip.length() == 0) {
			FeedbackKt.hide(this.tipView);
			return;
		}
		// The view is made visible before its text is set. For example, setTip("3") shows the tip
		// and then displays 3, while a later setTip("") hides it again.
		TextView textView = this.tipView;
		FeedbackKt.show2(textView);
		textView.setText(tip);
	}

	public final void setTitle(String title) {
		this.titleView.setText(title);
	}
}
