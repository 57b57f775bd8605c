/*
 * Hands out Bezier evaluators. Each of the first 100 calls creates a new one and stores it under
 * keys 1 to 100. Every later call returns a randomly chosen stored evaluator and ignores the
 * control points it was given.
 */
package com.teltetix.likeview.like.evaluator;

import android.animation.TypeEvaluator;
import android.graphics.PointF;
import android.util.SparseArray;

import java.util.Random;

public class EvaluatorCache {

    private final Random random = new Random();

    private int count;
    private SparseArray<TypeEvaluator<PointF>> evaluators = new SparseArray<>();

    public TypeEvaluator<PointF> getEvaluator(PointF ctrlPointA, PointF ctrlPointB) {
        if (++count > 100) {
            // Key is always in 1..100; e.g. a raw value of -237 gives remainder -37, absolute 37,
            // key 38.
            return this.evaluators.get(Math.abs(random.nextInt() % 100) + 1);
        } else {
            final TypeEvaluator<PointF> evaluator = createEvaluator(ctrlPointA, ctrlPointB);
            this.evaluators.put(count, evaluator);
            return evaluator;
        }
    }

    private TypeEvaluator<PointF> createEvaluator(PointF ctrlPointA, PointF ctrlPointB) {
        return new BezierEvaluator(ctrlPointA, ctrlPointB);
    }

    public void clear() {
        if (this.evaluators != null) {
            this.evaluators.clear();
            this.evaluators = null;
        }
    }

}
