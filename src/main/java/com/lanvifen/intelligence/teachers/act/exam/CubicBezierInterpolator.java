/*
 * Maps animation progress onto a cubic Bézier curve from (0,0) to (1,1), whose inner control
 * points come from the constructor. It finds the curve parameter by scanning 4096 samples of the x
 * polynomial, then evaluates y there.
 */
package com.lanvifen.intelligence.teachers.act.exam;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 * 三次贝塞尔曲线动画插值器
 */
@Deprecated
public class CubicBezierInterpolator implements Interpolator {
    /**
     * Sample where the last search stopped, and where the next scan starts. Progress must
     * therefore not go backwards until y passes 0.999 and resets it to 0.
     */
    private int lastIndex = 0;

    private final PointF controlPoint1 = new PointF();
    private final PointF controlPoint2 = new PointF();

    public CubicBezierInterpolator(float controlX1, float controlY1, float cointrolX2, float controlY2) {
        controlPoint1.x = controlX1;
        controlPoint1.y = controlY1;
        controlPoint2.x = cointrolX2;
        controlPoint2.y = controlY2;
    }

    @Override
    public float getInterpolation(float t) {
        float x = t;
        // 从上次的位置开始查找横坐标达到 t 的采样点
        for (int i = lastIndex; i < 4096; i++) {
            x = i * 1.0f / 4096.0f;
            double value = calculateBezier(x, 0, controlPoint1.x, controlPoint2.x, 1);
            if (value >= t) {
                lastIndex = i;
                break;
            }
        }

        double y = calculateBezier(x, 0, controlPoint1.y, controlPoint2.y, 1);
        if (y > 0.999) {
            y = 1;
            lastIndex = 0;
        }
        return (float) y;
    }

    public static double calculateBezier(double t, double a0, double a1, double a2, double a3) {
        double tp = 1 - t;
        double tSquare = t * t;
        double tpSquare = tp * tp;
        return tpSquare * tp * a0 + tpSquare * 3 * t * a1 + tp * 3 * tSquare * a2 + tSquare * t * a3;
    }
}
