/*
 * How an effect animation repeats: its value is the one android.animation.ValueAnimator takes
 * (RESTART 1, REVERSE 2).
 */
package com.torrerio.ar.areffect;

import android.animation.ValueAnimator;

import com.torrerio.data.Enum;

public class ARAnimationRepeatMode extends Enum {
    public static final ARAnimationRepeatMode RESTART = new ARAnimationRepeatMode(ValueAnimator.RESTART, ValueAnimator.RESTART);
    public static final ARAnimationRepeatMode REVERSE = new ARAnimationRepeatMode(ValueAnimator.REVERSE, ValueAnimator.REVERSE);

    protected ARAnimationRepeatMode(int value, int index) {
        super(value, index);
    }
}
