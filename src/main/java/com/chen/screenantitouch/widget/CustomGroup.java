/*
 * A ConstraintLayout helper that works on the views whose ids it references, meaning the first
 * mCount entries of mIds, looked up in the ConstraintLayout. During layout it lifts each of those
 * views by its own elevation. Visibility changes are sent to the same views through the parent.
 */
package com.chen.screenantitouch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintHelper;

import java.util.HashMap;

public class CustomGroup extends ConstraintHelper {
	public CustomGroup(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	// Raises each referenced view by this helper's elevation.
	@Override
	public final void applyLayoutFeatures(ConstraintLayout constraintLayout) {
		float elevation = getElevation();
		for (int i = 0; i < this.mCount; i++) {
			View view = constraintLayout.getViewById(this.mIds[i]);
			// A zero or negative elevation leaves the views alone. The elevation is added to the
			// current translation Z, so each call lifts a view again: elevation 4 applied twice to
			// a view at 0 gives 8.
			if (view != null && elevation > 0.0f) {
				view.setTranslationZ(view.getTranslationZ() + elevation);
			}
		}
	}

	private void setReferenceViewsVisibility(int visibility) {
		ViewParent parent = getParent();
		// When there is no parent, or the parent is not a ConstraintLayout, nothing changes. Ids
		// with no matching view in the parent are skipped.
		if (parent != null && (parent instanceof ConstraintLayout)) {
			ConstraintLayout constraintLayout = (ConstraintLayout) parent;
			for (int i = 0; i < this.mCount; i++) {
				View view = constraintLayout.getViewById(this.mIds[i]);
				if (view != null) {
					view.setVisibility(visibility);
				}
			}
		}
	}

	// Applies the visibility to the referenced views only, not to the helper itself.
	@Override
	public void setVisibility(int visibility) {
		setReferenceViewsVisibility(visibility);
	}
}
