/*
 * Paints one filled shape behind the children of a FrameLayout, picked by an integer code: a
 * rounded rectangle (3, 4), a triangle (5, 6), a five-pointed star (7) or a heart (10). Any other
 * code paints nothing extra. configureShape only stores the code, colour, corner radius and apex
 * x, and onDraw reads them on the next draw, so a caller must trigger a redraw itself. Every draw
 * helper shares the one Paint. An image child can be added once, and any animator and overlay
 * drawable are torn down when the view leaves its window. Orientation changes go to the listener.
 */
package app.solradex;


import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chen.screenantitouch.R;
import com.chen.screenantitouch.service.FloatingService;

import app.click.FloatingConfigLambda;
import kotlin.jvm.internal.Intrinsics;
import app.logging.AppLogger;
import logging.Logger;

public final class FloatingShapeView extends FrameLayout {
    public AppCompatImageView iv;
    public final FloatingConfigLambda listener;
    /**
     * Corner radius in pixels. It rounds the two top corners for code 3 and the two bottom corners
     * for code 4.
     */
    public float roundCornerRadius;
    public int shape;
    public ValueAnimator animator;
    public final Paint paint;
    public final Path path;
    public GradientDrawable overlayBackground;
    public int shapeColor;
    public AppCompatTextView tv;
    /**
     * Apex x in pixels, measured from the left edge rather than as a fraction of the width. Only
     * the triangle codes read it.
     */
    public float triangleVertexX;

    public FloatingShapeView(FloatingService floatingService, FloatingConfigLambda floatingConfigLambda) {
        super(floatingService, null, 0);
        this.listener = floatingConfigLambda;
        // Flag value 1 is Paint.ANTI_ALIAS_FLAG, so the curved and slanted shape edges are
        // smoothed.
        Paint paint = new Paint(1);
        this.paint = paint;
        this.path = new Path();
        this.shapeColor = Color.BLACK;
        paint.setStyle(Paint.Style.FILL);
        setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    /**
     * Bit 4 of flags replaces the given radius with 0 and bit 8 replaces the vertex x with 0. For
     * example, flags 12 zeroes both, and flags 0 keeps the arguments. Nothing is redrawn here.
     */
    public static void configureShape(FloatingShapeView target, int shape, int shapeColor, float roundCornerRadius, float triangleVertexX, int flags) {
        if ((flags & 4) != 0) {
            roundCornerRadius = 0.0F;
        }
        if ((flags & 8) != 0) {
            triangleVertexX = 0.0F;
        }
        String msg = "setRoundCorner, shape: " + shape + ", roundCornerRadius: " + roundCornerRadius + "，" + " triangleVertexX: " + triangleVertexX;
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (AppLogger.enabled) {
            Logger.tag("FloatingWindowView-" + Thread.currentThread()).log(4, null, msg);
        }
        // These four fields are the whole state onDraw uses to pick and size the shape.
        target.shape = shape;
        target.shapeColor = shapeColor;
        target.roundCornerRadius = roundCornerRadius;
        target.triangleVertexX = triangleVertexX;
    }

    /**
     * Builds a heart from four cubic curves scaled to the view. It starts at the bottom centre,
     * sweeps up the left side to (0, 0.27h), arches over to a dip at (0.5w, 0.17h), then mirrors
     * that on the right and returns to the bottom point. In a 100×100 view the side points are (0,
     * 27) and (100, 27) and the dip is (50, 17).
     */
    private final void setHeartShape(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        Paint paint = this.paint;
        paint.setColor(this.shapeColor);
        Path path = this.path;
        path.reset();
        float centerX = 0.5f * width;
        path.moveTo(centerX, height);
        float lowerControlY = height * 0.6f;
        float sideY = height * 0.27f;
        float bottomControlY = 0.9f * height;
        path.cubicTo(0.42f * width, bottomControlY, 0.0f, lowerControlY, 0.0f, sideY);
        float upperControlY = 0.03f * height;
        // This control point sits above the view's top edge, yet the curve's highest point stays
        // inside, near y ≈ 0.019h.
        float topControlY = 0.1f * (-height);
        path.cubicTo(0.0f, upperControlY, width * 0.3f, topControlY, centerX, height * 0.17f);
        path.cubicTo(width * 0.7f, topControlY, width, upperControlY, width, sideY);
        path.cubicTo(width, lowerControlY, width * 0.58f, bottomControlY, centerX, height);
        path.close();
        canvas.drawPath(path, paint);
    }

    private final void setRoundCornerShape(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float[] radii;
        // Radii come in pairs (x, y) for top-left, top-right, bottom-right and bottom-left. Code 4
        // rounds the bottom pair, and any other code (3) rounds the top pair.
        if (this.shape != 4) {
            float radius = this.roundCornerRadius;
            radii = new float[]{radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f};
        } else {
            float radius = this.roundCornerRadius;
            radii = new float[]{0.0f, 0.0f, 0.0f, 0.0f, radius, radius, radius, radius};
        }
        Paint paint = this.paint;
        paint.setColor(this.shapeColor);
        // The whole rectangle is filled first. The rounded area is then cleared, so only the small
        // slivers outside the corner arcs keep the colour. With code 3 and radius 20, just the two
        // top-corner slivers remain coloured.
        canvas.drawRect(0.0f, 0.0f, width, height, paint);
        Path path = this.path;
        path.reset();
        path.addRoundRect(new RectF(0.0f, 0.0f, width, height), radii, Path.Direction.CW);
        // The clip is not saved or restored here, so it stays on the canvas for the rest of this
        // draw pass.
        canvas.clipPath(path);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
    }

    private final void setStarShape(Canvas canvas) {
        if (AppLogger.enabled) {
            Logger.tag("FloatingWindowView-" + Thread.currentThread()).log(4, null, "setStarShape");
        }
        Path path = new Path();
        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;
        int outerSide = getWidth();
        int outerHeight = getHeight();
        if (outerSide > outerHeight) {
            outerSide = outerHeight;
        }
        // Integer division: for a 101×81 view the shorter side 81 gives an outer radius of 40, and
        // the inner radius below is 20.
        float outerRadius = outerSide / 2;
        int innerSide = getWidth();
        int innerHeight = getHeight();
        if (innerSide > innerHeight) {
            innerSide = innerHeight;
        }
        float innerRadius = (float) ((innerSide / 2) * 0.5d);
        Paint paint = this.paint;
        paint.setColor(this.shapeColor);
        for (int i = 0; i < 10; i++) {
            // Points alternate between the outer and the inner radius
            float radius;
            if (i % 2 == 0) {
                radius = outerRadius;
            } else {
                radius = innerRadius;
            }
            // The step is π/5 (36°), starting at π/2. So i = 0 is the top tip (centerX, centerY −
            // outerRadius) and i = 1 is the inner point at 126°.
            double angle = ((i * 3.141592653589793d) / 5) + 1.5707963267948966d;
            float offsetX = ((float) Math.cos(angle)) * radius;
            float offsetY = radius * ((float) Math.sin(angle));
            float pointX = centerX + offsetX;
            // Subtracted because screen y grows downward while the sine is taken with y pointing
            // up.
            float pointY = centerY - offsetY;
            if (i == 0) {
                path.moveTo(pointX, pointY);
            } else {
                path.lineTo(pointX, pointY);
            }
        }
        path.close();
        canvas.drawPath(path, paint);
    }

    private final void setTriangleShape(Canvas canvas) {
        float apexY;
        if (AppLogger.enabled) {
            Logger.tag("FloatingWindowView-" + Thread.currentThread()).log(4, null, "setTriangleShape");
        }
        Path path = new Path();
        Paint paint = this.paint;
        paint.setColor(this.shapeColor);
        float apexX = this.triangleVertexX;
        float baseY = 0.0f;
        // Code 6 puts the apex on the bottom edge with the base along the top, so the triangle
        // points down. Code 5 does the reverse. For code 5 with vertex 50 in a 100×80 view, the
        // corners are (50, 0), (0, 80) and (100, 80).
        if (this.shape == 6) {
            apexY = getHeight();
        } else {
            apexY = 0.0f;
        }
        if (this.shape != 6) {
            baseY = getHeight();
        }
        path.moveTo(apexX, apexY);
        path.lineTo(0.0f, baseY);
        path.lineTo(getWidth(), baseY);
        path.close();
        canvas.drawPath(path, paint);
    }

    public final void addIconView() {
        try {
            if (AppLogger.enabled) {
                Logger.tag("FloatingWindowView-" + Thread.currentThread()).log(4, null, "addIv");
            }
            // Only the first successful call adds a child, so later calls leave the existing one
            // in place.
            if (this.iv == null) {
                AppCompatImageView appCompatImageView = new AppCompatImageView(getContext(), null);
                // -1 is MATCH_PARENT in both directions, and gravity 17 is Gravity.CENTER.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
                layoutParams.gravity = 17;
                appCompatImageView.setLayoutParams(layoutParams);
                this.iv = appCompatImageView;
                addView(appCompatImageView);
            }
        } catch (Throwable error) {
            if (AppLogger.enabled) {
                Logger.tag("FloatingWindowView-" + Thread.currentThread()).error(error, "addIv fail");
            }
        }
    }

    public final void clearOverlay() {
        ValueAnimator valueAnimator = this.animator;
        // The field is cleared before cancel, so any listener that runs during cancel already
        // finds no animator. Repeated calls do nothing further.
        this.animator = null;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        GradientDrawable gradientDrawable = this.overlayBackground;
        if (gradientDrawable != null) {
            getOverlay().remove(gradientDrawable);
        }
        this.overlayBackground = null;
    }

    public final AppCompatImageView getIv() {
        return this.iv;
    }

    public final AppCompatTextView getTv() {
        return this.tv;
    }

    @Override // android.view.View
    public final void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
        FloatingConfigLambda floatingConfigLambda = this.listener;
        if (floatingConfigLambda != null) {
            // The listener gets the raw Configuration orientation value. The null check covers a
            // listener passed as null to the constructor.
            floatingConfigLambda.onOrientationChanged(newConfig.orientation);
        }
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        clearOverlay();
        super.onDetachedFromWindow();
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        int shapeCode = this.shape;
        // Codes 3 and 4 share one painter, as do 5 and 6. A code such as 0 skips straight to the
        // framework drawing.
        if (shapeCode == 3 || shapeCode == 4) {
            setRoundCornerShape(canvas);
        } else if (shapeCode == 5 || shapeCode == 6) {
            setTriangleShape(canvas);
        } else if (shapeCode == 7) {
            setStarShape(canvas);
        } else if (shapeCode == 10) {
            setHeartShape(canvas);
        }
        super.onDraw(canvas);
    }

    @Override // android.view.View
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Drawable drawable = this.overlayBackground;
        if (drawable != null) {
            // Keeps the overlay drawable covering the full view after each resize.
            drawable.setBounds(0, 0, w, h);
        }
    }

    public final void setIv(AppCompatImageView appCompatImageView) {
        this.iv = appCompatImageView;
    }

    public final void setTv(AppCompatTextView appCompatTextView) {
        this.tv = appCompatTextView;
    }
}
