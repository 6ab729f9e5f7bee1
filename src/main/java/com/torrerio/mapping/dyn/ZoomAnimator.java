/*
 * Scales a dynamic element's style from its current scale to a multiple of it over a time span.
 * startAnimation turns the constructor's factor into an absolute end scale. Each doAnimation call
 * then sets the scale linearly from elapsed time until the end is reached.
 */
package com.torrerio.mapping.dyn;

/**
 * 缩放动画类。
 */
public class ZoomAnimator extends Animator {

	/**
	 * 当前缩放比例。
	 */
	private float mCurrentScale = 1.0f;
	/**
	 * 最终缩放比例。
	 */
	private float mFinalScale = 1;
	
	private float mDeltaScale;
	
	private float mScaleFactor = 1;
		//最初的缩放比例
	private float mStrartScale;
	
	/**
	 * 构造函数。
	 * 
	 * @param scale
	 *            终点缩放比例。
	 * @param duration
	 *            动画持续时间。
	 */
	public ZoomAnimator(float scale, int duration) {
		this.mDuration = duration;
		this.mFinalScale = scale;
		this.mScaleFactor = scale;
		mAnimatorType = 4;
	}
	
	/**
	 * 拷贝构造函数。
	 * 
	 * @param animator
	 *            需要拷贝的缩放类。
	 */
	public ZoomAnimator(ZoomAnimator animator){
		this.mDuration = animator.getDuration();
		this.mFinalScale = animator.mFinalScale;
		this.mScaleFactor = animator.mScaleFactor;
		this.mDeltaScale = animator.mDeltaScale;
		mAnimatorType = 4;
	}

	@Override
	boolean doAnimation() {
		if(!isStarted){
			return false;
		}
		long currentTime = System.currentTimeMillis() - mStartTime;
		// Once the end scale has been written on an earlier frame, this call stops the animation
		// and returns false.
		if(mCurrentScale == mFinalScale){
			isStarted = false;
			return false;
		}
		if (currentTime <= mDuration){
			mCurrentScale = mStrartScale + (currentTime * 1.00f / mDuration) * this.mDeltaScale;		
		}else{
			mCurrentScale = mFinalScale;
		}
		mElement.getStyle().setScale(mCurrentScale);
		return true;
	}

	@Override
	void startAnimation() {
		this.isStarted = true;
		mStartTime = System.currentTimeMillis();
		mCurrentScale = mElement.getStyle().getScale();
		this.mStrartScale = mElement.getStyle().getScale();
		// 终点比例为相对当前比例的倍数
		this.mFinalScale = this.mStrartScale * this.mScaleFactor;
		// Example: current scale 2 and factor 1.5 give end 3 and delta 1, so at half the duration
		// the scale is 2.5.
		this.mDeltaScale = this.mFinalScale - this.mStrartScale;
	}

	@Override
	protected Animator clone() {
		
		return new ZoomAnimator(this);
	}
}
