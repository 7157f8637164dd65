/*
 * A SeekBar subclass that draws exactly as the stock SeekBar does. Its touch handling forces a
 * redraw and then passes each event on to the standard SeekBar handler.
 */
package com.chen.screenantitouch.widget;

import com.chen.screenantitouch.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import app.util.ScreenSizeUtil;

@SuppressLint("AppCompatCustomView")
public final class NumberSeekBar extends SeekBar {
	public NumberSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(getResources().getColor(R.color.seekbar_number_text));
		// The text size is 10 scaled by the density from ScreenSizeUtil, so a density of 3 gives a
		// size of 30.
		paint.setTextSize(ScreenSizeUtil.getDensity() * 10.0f);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent motionEvent) {
		// invalidate runs for every event, a null one included, before the event is delegated, so
		// the bar is redrawn on each touch.
		invalidate();
		if (motionEvent != null) {
			motionEvent.getAction();
		}
		return super.onTouchEvent(motionEvent);
	}
}
