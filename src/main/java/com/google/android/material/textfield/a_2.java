package com.google.android.material.textfield;

import C1.j_2;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;

public final class a_2 extends j_2 {
	public AnimatorSet h;
	public ValueAnimator i;
	public final TextWatcher d = new TextWatcher() {
		@Override public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}
		@Override public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

		@Override
		public final void afterTextChanged(Editable editable) {
			a_2 delegate = a_2.this;
			// With suffix text set, the watcher leaves the icon alone; c() drives it instead, and
			// only in that case.
			if (delegate.a.getSuffixText() != null) {
				return;
			}
			delegate.d(editable.length() > 0);
		}
	};
	public final View.OnFocusChangeListener e = new View.OnFocusChangeListener() {
		@Override
		public final void onFocusChange(View view, boolean z) {
			// The icon shows only when the field has focus and is non-empty.
			boolean hasText = !TextUtils.isEmpty(((EditText) view).getText()) && z;
			a_2 delegate = a_2.this;
			delegate.d(hasText);
		}
	};
	public final TextInputLayout.f_2 f = new TextInputLayout.f_2() {
		@Override
		public final void a(TextInputLayout textInputLayout) {
			EditText editText = textInputLayout.getEditText();
			boolean hasFocus = editText.hasFocus();
			// Syncs the initial icon visibility when an EditText is attached.
			textInputLayout.setEndIconVisible(hasFocus && editText.getText().length() > 0);
			textInputLayout.setEndIconCheckable(false);
			editText.setOnFocusChangeListener(a_2.this.e);
			a_2 delegate = a_2.this;
			TextWatcher textWatcher = delegate.d;
			// Removing before adding keeps a single watcher when attachment happens more than
			// once.
			editText.removeTextChangedListener(textWatcher);
			editText.addTextChangedListener(textWatcher);
		}
	};
	public final TextInputLayout.g_2 g = new TextInputLayout.g_2() {
		@Override
		public final void a(TextInputLayout textInputLayout, int i) {
			EditText editText = textInputLayout.getEditText();
			if (editText != null) {
				// Cleanup runs only when the int argument is 2; other values leave the listeners
				// in place.
				if (i != 2) {
					return;
				}
				a_2 delegate = a_2.this;
				editText.removeTextChangedListener(delegate.d);
				// Clears the focus listener only if it is still this one, so a listener set
				// elsewhere survives.
				if (editText.getOnFocusChangeListener() == delegate.e) {
					editText.setOnFocusChangeListener(null);
				}
			}
		}
	};

	public a_2(TextInputLayout textInputLayout) {
		super(textInputLayout);
	}

	@Override
	public final void a() {
		TextInputLayout textInputLayout = this.a;
		Drawable drawable = V1.b_2.r(this.b, 2131165363);
		textInputLayout.setEndIconDrawable(drawable);
		textInputLayout.setEndIconContentDescription(textInputLayout.getResources().getText(2131689594));
		textInputLayout.setEndIconOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				a_2 delegate = a_2.this;
				Editable text = delegate.a.getEditText().getText();
				// Clears in place through the Editable, skipped when the text is null.
				if (text != null) {
					text.clear();
				}
			}
		});
		TextInputLayout.f_2 attachedListener = this.f;
		textInputLayout.b0.add(attachedListener);
		EditText editText = textInputLayout.e;
		// If an EditText is already attached, the attach callback runs now instead of waiting.
		if (editText != null) {
			attachedListener.a(textInputLayout);
		}
		textInputLayout.f0.add(this.g);
		// Show plays two animators together, 0.8 to 1 over 150 ms and 0 to 1 over 100 ms; hide is
		// a single 1 to 0 over 100 ms.
		ValueAnimator ofFloat = ValueAnimator.ofFloat(0.8f, 1.0f);
		ofFloat.setInterpolator(h1.a_2.d);
		ofFloat.setDuration(150);
		ofFloat.addUpdateListener(new C1.c_2(this));
		ValueAnimator ofFloat2 = ValueAnimator.ofFloat(0.0f, 1.0f);
		LinearInterpolator linearInterpolator = h1.a_2.a;
		ofFloat2.setInterpolator(linearInterpolator);
		ofFloat2.setDuration(100);
		ofFloat2.addUpdateListener(new C1.b_2(this));
		AnimatorSet animatorSet = new AnimatorSet();
		this.h = animatorSet;
		animatorSet.playTogether(new Animator[]{ofFloat, ofFloat2});
		this.h.addListener(new C1.a_2(this, 0));
		ValueAnimator ofFloat3 = ValueAnimator.ofFloat(1.0f, 0.0f);
		ofFloat3.setInterpolator(linearInterpolator);
		ofFloat3.setDuration(100);
		ofFloat3.addUpdateListener(new C1.b_2(this));
		this.i = ofFloat3;
		ofFloat3.addListener(new C1.a_2(this, 1));
	}

	@Override
	public final void c(boolean z) {
		if (this.a.getSuffixText() != null) {
			d(z);
		}
	}

	// Runs the show or hide animation; jumps to its end when the icon is already in that state.
	public final void d(boolean z) {
		boolean g = this.a.g();
		boolean z2 = g == z;
		if (z) {
			// The opposite animation is cancelled first so show and hide never run at once.
			this.i.cancel();
			this.h.start();
			// end() jumps straight to the final values instead of animating.
			if (z2) {
				this.h.end();
				return;
			}
			return;
		}
		this.h.cancel();
		this.i.start();
		if (z2) {
			this.i.end();
		}
	}
}
