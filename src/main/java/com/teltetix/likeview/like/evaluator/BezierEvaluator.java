/*
 * Cubic Bezier evaluator for PointF animations: the animator's start and end values are the
 * curve's endpoints, and the two control points fixed at construction shape the path.
 */
package com.teltetix.likeview.like.evaluator;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator {

    private final PointF controlPoint1;
    private final PointF controlPoint2;

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (PointF) startValue, (PointF)endValue);
    }

    public BezierEvaluator(PointF controlPoint1, PointF controlPoint2) {
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
    }

    public PointF interpolate(float fraction, PointF startValue, PointF endValue) {
        PointF getPoint = new PointF();
        // Weights are (1-t)^3, 3(1-t)^2 t, 3t^2(1-t) and t^3; at t = 0.5 they are 0.125, 0.375,
        // 0.375 and 0.125, so x = 0.125*start + 0.375*(c1 + c2) + 0.125*end. Each call returns a
        // new point.
        float oneMinusFraction = 1.0F - fraction;

        //贝塞尔曲线计算公式
        getPoint.x = (float) Math.pow(oneMinusFraction, 3) * startValue.x
                + (float) Math.pow(oneMinusFraction, 2) * 3 * fraction * controlPoint1.x
                + (float) Math.pow(fraction, 2) * (oneMinusFraction * 3)
                * controlPoint2.x
                + (float) Math.pow(fraction, 3) * endValue.x;

        // Same weights as x, with the third term written out as products instead of pow.
        getPoint.y = (float) Math.pow(oneMinusFraction, 3) * startValue.y
                + (float) Math.pow(oneMinusFraction, 2) * 3 * fraction * controlPoint1.y
                + oneMinusFraction * 3 * fraction * fraction
                * controlPoint2.y
                + (float) Math.pow(fraction, 3) * endValue.y;
        return getPoint;
    }
}
