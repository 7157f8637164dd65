/*
 * Interpolator that maps progress along straight lines joining the given values at evenly spaced
 * points.
 */
package app.interpolator;

import android.view.animation.Interpolator;


/**
 * 分段插值器，分割点均匀分配。
 * 输入的 progress 若大于等于1或小于等于0，直接返回1或0
 */
public abstract class PiecewiseInterpolator implements Interpolator {

    public final float[] values;
    public final float segmentWidth;//分段宽度，分割点自动平均分配

    /**
     * Needs at least two values; n values give n - 1 segments of width 1 / (n - 1).
     */
    public PiecewiseInterpolator(float[] values) {
        this.values = values;
        this.segmentWidth = 1f / (values.length - 1);
    }

    /**
     * Example with values {0, 0.8, 1}: the width is 0.5, and progress 0.75 lands in segment 1
     * starting at 0.5, with local progress 0.5, so the result is 0.8 + 0.2 * 0.5 = 0.9.
     */
    @Override
    public final float getInterpolation(float progress) {
        if (progress >= 1f) {
            return 1f;
        } else if (progress <= 0f) {
            return 0f;
        }
        //确定当前进度所在段，最大为最后一段（values.length - 2）
        int segmentIndex = Math.min((int) (progress * (values.length - 1)), values.length - 2);//value: segmentIndex < (values.length - 1)
        //该阶段起点
        float segmentStart = segmentIndex * segmentWidth;
        //该阶段progress
        float segmentProgress = (progress - segmentStart) / segmentWidth;
        //当前进度所在阶段的起点和终点值
        float startValue = values[segmentIndex], endValue = values[segmentIndex + 1];
        return (endValue - startValue) * segmentProgress + startValue;
    }
}
