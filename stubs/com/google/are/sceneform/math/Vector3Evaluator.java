/*
 * Stand-in for the AR scene graph library's animator evaluator for vectors
 * (com.google.are.sceneform is not served by any registry): interpolates linearly between two
 * Vector3 values so that an ObjectAnimator can animate a node's position or scale.
 */
package com.google.are.sceneform.math;

import android.animation.TypeEvaluator;

public class Vector3Evaluator implements TypeEvaluator<Vector3> {
    @Override
    public Vector3 evaluate(float fraction, Vector3 startValue, Vector3 endValue) {
        return Vector3.lerp(startValue, endValue, fraction);
    }
}
