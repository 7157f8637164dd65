/*
 * A sample view that inflates layout_shape_example into itself. From styled attributes it sets a
 * label, an image background and an optional image height, and it draws a border around its
 * content. Each call to setIsSelected puts a new GradientDrawable on the border layout as its
 * background, stroked strokeWidth pixels wide in either the selected or the unselected colour. The
 * constructor finishes by selecting the view, so it always starts out selected.
 */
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

	public ShapeExampleView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		// This is 1.5 density units cut down to whole pixels: a density of 2.75 gives 4.125,
		// stored as 4. It is set before inflation so that it is ready when the constructor calls
		// setIsSelected.
		this.strokeWidth = (int) (ScreenSizeUtil.getDensity() * 1.5f);
		View root = LayoutInflater.from(context).inflate(R.layout.layout_shape_example, this);
		View labelChild = root.findViewById(R.id.shape_label);
		AppCompatTextView labelView = (AppCompatTextView) labelChild;
		View imageChild = root.findViewById(R.id.shape_image);
		View imageView = (AppCompatImageView) imageChild;
		View borderChild = root.findViewById(R.id.shape_border);
		this.borderLayout = (LinearLayout) borderChild;
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ShapeExampleView);
		String label = typedArray.getString(R.styleable.ShapeExampleView_shapeLabel);
		Drawable drawable = typedArray.getDrawable(R.styleable.ShapeExampleView_shapeImage);
		// This defaults to 0 when shapeImageHeight is missing. The check below then keeps the
		// height from the layout.
		float imageHeight = typedArray.getDimension(R.styleable.ShapeExampleView_shapeImageHeight, 0.0f);
		typedArray.recycle();
		labelView.setText(label);
		// The drawable becomes the image view's background, not its image source, so it is
		// stretched to the view's bounds. A null drawable clears the background.
		imageView.setBackground(drawable);
		if (imageHeight > 0.0f) {
			// This writes into the existing layout params, and the int cast drops any fraction, so
			// 72.6 becomes 72.
			imageView.getLayoutParams().height = (int) imageHeight;
		}
		setIsSelected(true);
	}

	// The border stroke colour marks the selected state.
	public final void setIsSelected(boolean selected) {
		LinearLayout linearLayout = this.borderLayout;
		int stroke = this.strokeWidth;
		if (selected) {
			// Only a stroke is set on the drawable, with no fill colour, so just the outline is
			// drawn.
			GradientDrawable selectedBorder = new GradientDrawable();
			selectedBorder.setStroke(stroke, getResources().getColor(R.color.shape_border_selected));
			linearLayout.setBackground(selectedBorder);
			return;
		}
		GradientDrawable unselectedBorder = new GradientDrawable();
		unselectedBorder.setStroke(stroke, getResources().getColor(R.color.shape_border_unselected));
		linearLayout.setBackground(unselectedBorder);
	}
}
