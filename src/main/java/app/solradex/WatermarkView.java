/*
 * Tiles text across the whole view as a watermark. The canvas is rotated by degree and the text is
 * drawn in a grid. Column pitch textWidth is the measured text plus a 70dp gap, and row pitch is
 * textWidth·√3/4. The row and column counts are chosen to cover the longer screen side with three
 * spare. applyConfig recomputes this spacing and requests a redraw, while the plain setters only
 * store values. The Paint is built lazily, and orientation changes go to the listener.
 */
package app.solradex;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;

import app.util.CommonUtil;
import app.util.ScreenSizeUtil;

import com.chen.screenantitouch.R;
import com.chen.screenantitouch.model.WatermarkConfig;
import com.chen.screenantitouch.service.FloatingService;

import app.click.DispatchAction;
import kotlin.jvm.internal.Intrinsics;
import app.logging.AppLogger;
import logging.Logger;

import kotlin.jvm.functions.Function1;

import listener.OrientationListener;

public final class WatermarkView extends View {
    public float degree;
    public float textSize;
    /**
     * Blank gap in pixels (70dp) added after each copy of the text.
     */
    public final float horizontalGap;

    public String text;
    public float rowHeight;
    public int textAlpha;
    public int color;
    public final OrientationListener orientationListener;
    public final Lazy paintLazy;
    /**
     * Longer display side in pixels, fixed at construction, so the same grid covers both
     * orientations.
     */
    public final float maxScreenSize;
    public float textWidth;
    public int lineCount;
    public int timesPerLine;
    /**
     * 15dp shift along the rotated x axis, added both by translate and again in every drawText x.
     */
    public final float offsetStep;

    public WatermarkView(FloatingService floatingService, OrientationListener orientationListener) {
        super(floatingService, null, 0);
        this.orientationListener = orientationListener;
        this.text = CommonUtil.getStringRes(R.string.watermark_default_text);
        // Unit 2 is COMPLEX_UNIT_SP, so 14sp is scaled by density and the user's font scale.
        this.textSize = TypedValue.applyDimension(2, 14.0f, getResources().getDisplayMetrics());
        this.horizontalGap = ScreenSizeUtil.getDensity() * 70.0f;
        this.rowHeight = ScreenSizeUtil.getDensity() * 30.0f;
        this.offsetStep = ScreenSizeUtil.getDensity() * 15.0f;
        this.degree = -30.0f;
        this.textAlpha = 255;
        this.color = Color.BLACK;
        this.paintLazy = LazyKt.lazy(new DispatchAction(10, this));
        this.maxScreenSize = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        String text = this.text;
        Paint paint = new TextPaint();
        paint.setTextSize(this.textSize);
        // Measured with a fresh TextPaint of the current size. With text 100px wide and density 2,
        // textWidth = 140 + 100 = 240 and rowHeight = 240·1.732/4 ≈ 103.9.
        this.textWidth = this.horizontalGap + paint.measureText(text);
        this.rowHeight = this.textWidth * ((float) Math.sqrt(3.0d)) / 4;
        this.lineCount = getLines();
        this.timesPerLine = getTimesPerLine();
    }

    /**
     * Returns three more than the smallest i with (√3/2)·rowHeight·i > maxScreenSize. With
     * rowHeight 103.9 the step is ≈ 90, so for 2400 that gives i = 27 and a result of 30. The loop
     * ends because the 70dp gap keeps rowHeight above zero.
     */
    private final int getLines() {
        int i = 1;
        while (((float) Math.sqrt(3.0d)) / 2 * this.rowHeight * i <= this.maxScreenSize) {
            i++;
        }
        return i + 3;
    }

    private final Paint getPaint() {
        return (Paint) this.paintLazy.getValue();
    }

    /**
     * Returns three more than the smallest i with textWidth·i > maxScreenSize. With 240 and 2400,
     * i = 10 still fits, so i = 11 and the result is 14.
     */
    private final int getTimesPerLine() {
        int i = 1;
        while (this.textWidth * i <= this.maxScreenSize) {
            i++;
        }
        return i + 3;
    }

    /**
     * Copies the config into the fields, pushes size, colour and alpha to the shared Paint, then
     * recomputes the text width, row pitch and grid counts before invalidate. Width is measured
     * with a separate TextPaint.
     */
    public final void applyConfig(WatermarkConfig config) {
        Intrinsics.checkNotNullParameter(config, "config");
        this.text = config.getWatermarkText();
        this.textSize = config.getTextSize();
        this.textAlpha = config.getTextAlpha();
        this.degree = config.getDegree();
        this.color = config.getTextColor();
        Paint paint = new TextPaint();
        paint.setTextSize(this.textSize);
        getPaint().setTextSize(this.textSize);
        getPaint().setColor(this.color);
        // The opacity bar's value, set after the colour (whose own alpha setColor takes).
        getPaint().setAlpha(this.textAlpha);
        this.textWidth = this.horizontalGap + paint.measureText(this.text);
        this.rowHeight = this.textWidth * ((float) Math.sqrt(3.0d)) / 4;
        this.lineCount = getLines();
        this.timesPerLine = getTimesPerLine();
        invalidate();
    }

    public final int getColor() {
        return this.color;
    }

    public final float getDegree() {
        return this.degree;
    }

    public final Function1<Integer, Unit> getOrientationChange() {
        return this.orientationListener;
    }

    public final String getText() {
        return this.text;
    }

    public final int getTextAlpha() {
        return this.textAlpha;
    }

    public final float getTextSize() {
        return this.textSize;
    }

    @Override // android.view.View
    public final void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
        String msg = "orientation, " + newConfig.orientation;
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (AppLogger.enabled) {
            Logger.tag("WaterMarkView-" + Thread.currentThread()).log(4, null, msg);
        }
        OrientationListener orientationListener = this.orientationListener;
        if (orientationListener != null) {
            orientationListener.onOrientationChanged(newConfig.orientation);
        }
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // (|degree|/360)·2·π converts degrees to radians, so −30 logs tan(π/6) ≈ 0.577, the same
        // value as √3/3 logged next.
        AppLogger.logDebug(String.valueOf(Math.tan(((Math.abs(this.degree) / 360) * 2) * 3.141592653589793d)));
        AppLogger.logDebug(String.valueOf(((float) Math.sqrt(3.0d)) / 3.0f));
        // Canvas rotation is clockwise for positive degrees and is taken about the view's top-left
        // origin.
        canvas.rotate(this.degree);
        canvas.translate(this.offsetStep, 0.0f);
        // For zero or negative angles, rows run from y = 0 downward. Each row is pulled left by
        // tan(|degree|)·rowHeight·row. At −30° with rowHeight 104, row 3 shifts left about 180px.
        if (this.degree <= 0.0f) {
            int rows = this.lineCount;
            for (int row = 0; row < rows; row++) {
                int columns = this.timesPerLine;
                for (int column = 0; column < columns; column++) {
                    canvas.drawText(this.text, (column * this.textWidth) - (((float) Math.tan(((Math.abs(this.degree) / 360) * 2) * 3.1415927f)) * this.rowHeight * row) + this.offsetStep, row * this.rowHeight, getPaint());
                }
            }
            return;
        }
        // For positive angles, rows start four pitches above the origin (row − 4). Each row shifts
        // by tan(degree)·rowHeight·(row − 4), so the first four rows move left and the rest right.
        int rows = this.lineCount;
        for (int row = 0; row < rows; row++) {
            int columns = this.timesPerLine;
            for (int column = 0; column < columns; column++) {
                canvas.drawText(this.text, (((float) Math.tan(((Math.abs(this.degree) / 360) * 2) * 3.1415927f)) * this.rowHeight * (row - 4)) + (column * this.textWidth) + this.offsetStep, this.rowHeight * (row - 4), getPaint());
            }
        }
    }

    /**
     * This and the other setters only store the value. No spacing is recomputed and no redraw is
     * requested; applyConfig does both.
     */
    public final void setColor(int textColor) {
        this.color = textColor;
    }

    public final void setDegree(float degrees) {
        this.degree = degrees;
    }

    public final void setText(String watermarkText) {
        // A null text throws here.
        Intrinsics.checkNotNullParameter(watermarkText, "<set-?>");
        this.text = watermarkText;
    }

    public final void setTextAlpha(int alpha) {
        this.textAlpha = alpha;
    }

    public final void setTextSize(float size) {
        this.textSize = size;
    }
}
