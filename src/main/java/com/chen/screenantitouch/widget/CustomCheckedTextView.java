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

/**
 * Wraps a checkable text view and a separate tip text view; setText and setChecked only touch the
 * checkable one.
 */
public final class CustomCheckedTextView extends FrameLayout {
	public final AppCompatCheckedTextView checkedTextView;
	public final AppCompatTextView tipTextView;

	public CustomCheckedTextView(Context context, AttributeSet set) {
		super(context, set, 0);
		View view = LayoutInflater.from(context).inflate(R.layout.layout_checked_text, this);
		View findViewById = view.findViewById(R.id.checked_text);
		this.checkedTextView = (AppCompatCheckedTextView) findViewById;
		View findViewById2 = view.findViewById(R.id.checked_tip);
		this.tipTextView = (AppCompatTextView) findViewById2;
		// Index 0 supplies the checked text and index 1 the tip; either is null when the attribute
		// is unset.
		TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(set, R.styleable.CustomCheckedTextView);
		String string = obtainStyledAttributes.getString(0);
		String string2 = obtainStyledAttributes.getString(1);
		// Both strings are read before recycling, since the TypedArray must not be used
		// afterwards.
		obtainStyledAttributes.recycle();
		this.checkedTextView.setText(string);
		this.tipTextView.setText(string2);
	}

	public final boolean isChecked() {
		return this.checkedTextView.isChecked();
	}

	public final void setChecked(boolean z) {
		this.checkedTextView.setChecked(z);
	}

	public final void setText(String str) {
		this.checkedTextView.setText(str);
	}

	public final void setTipText(String str) {
		this.tipTextView.setText(str);
	}
}
