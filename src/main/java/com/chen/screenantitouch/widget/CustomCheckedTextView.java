/*
 * A compound view that inflates layout_checked_text into itself and fronts two children: a
 * checkable text view and a tip text view. Both texts are read once from the checkedText and
 * checkedTip styled attributes in the constructor. After that, the check state and both texts are
 * read or changed through the wrapper methods, which hand each call directly to the matching
 * child.
 */
package com.chen.screenantitouch.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chen.screenantitouch.R;

public final class CustomCheckedTextView extends FrameLayout {
	public final AppCompatCheckedTextView checkedTextView;
	public final AppCompatTextView tipTextView;

	public CustomCheckedTextView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		// Passing this as the root attaches the layout under this FrameLayout and returns this, so
		// the lookups below search this view's own children.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_checked_text, this);
		View checkedChild = view.findViewById(R.id.checked_text);
		this.checkedTextView = (AppCompatCheckedTextView) checkedChild;
		View tipChild = view.findViewById(R.id.checked_tip);
		this.tipTextView = (AppCompatTextView) tipChild;
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomCheckedTextView);
		// getString gives null for an attribute missing from the XML, and setText then shows empty
		// text.
		String checkedText = typedArray.getString(R.styleable.CustomCheckedTextView_checkedText);
		String tipText = typedArray.getString(R.styleable.CustomCheckedTextView_checkedTip);
		// The TypedArray is recycled only after both strings are read, and it must not be used
		// after this line.
		typedArray.recycle();
		this.checkedTextView.setText(checkedText);
		this.tipTextView.setText(tipText);
	}

	public final boolean isChecked() {
		return this.checkedTextView.isChecked();
	}

	public final void setChecked(boolean checked) {
		this.checkedTextView.setChecked(checked);
	}

	public final void setText(String text) {
		this.checkedTextView.setText(text);
	}

	public final void setTipText(String tipText) {
		this.tipTextView.setText(tipText);
	}
}
