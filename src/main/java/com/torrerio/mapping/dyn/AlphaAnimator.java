/*
 * Fades the attached element's style alpha linearly from a start value to a target value over the
 * duration. startAnimation stamps the clock and writes the start alpha; each doAnimation call then
 * derives the alpha from elapsed time and writes it, returning true until a call finds the target
 * already reached.
 */
package com.torrerio.mapping.dyn;

/**
 * 闪烁效果，将样式alpah值由mStartAlpha渐变到mToAlpha
 *
 */
public class AlphaAnimator extends Animator {

	private int mCurrentAlpha = 0;
	private int mStartAlpha = 0;
	private int mToAlpha = 255;
	private int mDeltaAlpha = 0;

	public AlphaAnimator(int startAlpha, int toAlpha, int duration) {
		if (startAlpha < 0 || startAlpha > 255 || toAlpha < 0 || toAlpha > 255) {
			throw new IllegalArgumentException("Alpha value must be between 0 to 255");
		}
		mStartAlpha = startAlpha;
		mToAlpha = toAlpha;
		mDuration = duration;
		mDeltaAlpha = mToAlpha - mStartAlpha;
		mAnimatorType = 1;
	}

	public AlphaAnimator(AlphaAnimator anim) {
		mStartAlpha = anim.mStartAlpha;
		mToAlpha = anim.mToAlpha;
		mDuration = anim.mDuration;
		mDeltaAlpha = anim.mDeltaAlpha;
		mAnimatorType = 1;
	}

	@Override
	void startAnimation() {
		isStarted = true;
		mStartTime = System.currentTimeMillis();
		mElement.getStyle().setAlpha(mStartAlpha);
		mCurrentAlpha = mElement.getStyle().getAlpha();
	}

	@Override
	boolean doAnimation() {
		boolean ret = true;
		if (!isStarted) {
			return false;
		}
	    long duringTime = System.currentTimeMillis() - mStartTime;
		if (mCurrentAlpha == mToAlpha) {
			isStarted = false;
			ret = false;
			return ret;
		} 
		
		if (duringTime <=mDuration) {
			// Example: start 0, target 255, duration 1000 ms and 500 ms elapsed give 0 + (int)(0.5
			// * 255) = 127; once past the duration the target is written exactly.
			mCurrentAlpha =mStartAlpha+(int) (1.f*duringTime / (getDuration()) * mDeltaAlpha);
		
		} else {
			mCurrentAlpha = mToAlpha;
		}
	 
		mElement.getStyle().setAlpha(mCurrentAlpha);
		
		return ret;
	}

	@Override
	protected Animator clone() {
		return new AlphaAnimator(this);
	}
}
