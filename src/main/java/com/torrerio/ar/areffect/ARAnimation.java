/*
 * Base for element animations: subclasses store an ObjectAnimator, and play, pause, resume and
 * stop forward to it when one exists while always setting isLoad.
 */
package com.torrerio.ar.areffect;

import android.animation.ObjectAnimator;

public class ARAnimation {
    protected ObjectAnimator m_ObjectAnimator;
    /**
     * Set even when there is no ObjectAnimator; ARAnimationModelDefault's frame listener reads it
     * to decide whether to advance.
     */
    protected boolean isLoad = false;
    protected AREffectElement m_AREffectElement;

    public ARAnimation(AREffectElement arElement) {
        this.m_AREffectElement = arElement;
    }

    public void play() {
        if (m_ObjectAnimator != null) {
            m_ObjectAnimator.start();
        }
        isLoad = true;
    }

    public void pause() {
        if (m_ObjectAnimator != null) {
            m_ObjectAnimator.pause();
        }
        isLoad = false;
    }

    public void resume() {
        if (m_ObjectAnimator != null) {
            m_ObjectAnimator.resume();
        }
        isLoad = true;
    }

    public void stop() {
        if (m_ObjectAnimator != null) {
            m_ObjectAnimator.cancel();
        }
        isLoad = false;
    }
}
