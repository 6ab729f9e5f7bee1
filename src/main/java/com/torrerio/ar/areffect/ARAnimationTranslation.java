/*
 * Moves the element's anchor node in a straight line from the start vector to the end vector by
 * animating localPosition, with linear timing and the parameter's duration, repeat and delay.
 */
package com.torrerio.ar.areffect;

import android.animation.ObjectAnimator;
import android.view.animation.LinearInterpolator;

import com.google.are.sceneform.math.Vector3Evaluator;

public class ARAnimationTranslation extends ARAnimation {

    public ARAnimationTranslation(AREffectElement arElement) {
        super(arElement);
    }

    private ObjectAnimator creatAnimatio(ARAnimationParameter parameter) {
        ObjectAnimator animator = ObjectAnimator.ofObject(m_AREffectElement.getAnchorNode(), "localPosition", new Vector3Evaluator(),
                parameter.getStartVertor(), parameter.getEndVerctor());
        animator.setDuration(parameter.getDuration());
        animator.setRepeatCount(parameter.getRepeatCount());
        animator.setRepeatMode(parameter.getRepeatMode().value());
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(parameter.getStartDelay());
        animator.setAutoCancel(true);
        return animator;
    }

    /**
     * Replaces the stored animator; an earlier one is not cancelled here, and the base controls
     * act only on the new one.
     */
    public void creatAnimation(ARAnimationParameter parameter) {
        this.m_ObjectAnimator = creatAnimatio(parameter);
    }
}
