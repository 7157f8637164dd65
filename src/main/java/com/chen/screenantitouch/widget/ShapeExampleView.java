package com.chen.screenantitouch.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.util.ScreenSizeUtil;

import com.chen.screenantitouch.R;

public final class ShapeExampleView extends FrameLayout {
	public final LinearLayout borderLayout;
	public final int strokeWidth;

	public ShapeExampleView(Context context, AttributeSet set) {
		super(context, set, 0);
		// Stroke is 1.5 dp truncated to whole pixels, e.g. 4 px at density 3.0 (4.5 becomes 4).
		this.strokeWidth = (int) (ScreenSizeUtil.getDensity() * 1.5f);
		View inflate = LayoutInflater.from(context).inflate(R.layout.layout_shape_example, this);
		View findViewById = inflate.findViewById(R.id.shape_label);
		AppCompatTextView appCompatTextView = (AppCompatTextView) findViewById;
		View findViewById2 = inflate.findViewById(R.id.shape_image);
		View appCompatImageView = (AppCompatImageView) findViewById2;
		View findViewById3 = inflate.findViewById(R.id.shape_border);
		this.borderLayout = (LinearLayout) findViewById3;
		TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(set, R.styleable.ShapeExampleView);
		String string = obtainStyledAttributes.getString(2);
		Drawable drawable = obtainStyledAttributes.getDrawable(0);
		// Defaults to 0, in which case the image keeps the height from the inflated layout.
		float dimension = obtainStyledAttributes.getDimension(1, 0.0f);
		obtainStyledAttributes.recycle();
		appCompatTextView.setText(string);
		appCompatImageView.setBackground(drawable);
		if (dimension > 0.0f) {
			appCompatImageView.getLayoutParams().height = (int) dimension;
		}
		// Every instance starts in the selected state.
		setIsSelected(true);
	}

	// The border stroke colour marks the selected state.
	public final void setIsSelected(boolean z) {
		LinearLayout linearLayout = this.borderLayout;
		int i = this.strokeWidth;
		if (z) {
			// A new drawable is built on each call, so the border background is never shared
			// between the two states.
			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setStroke(i, getResources().getColor(R.color.shape_border_selected));
			linearLayout.setBackground(gradientDrawable);
			return;
		}
		GradientDrawable gradientDrawable2 = new GradientDrawable();
		gradientDrawable2.setStroke(i, getResources().getColor(R.color.shape_border_unselected));
		linearLayout.setBackground(gradientDrawable2);
	}
}
