/*
 * Rotates a dynamic element's style angle by a fixed number of degrees over a time span.
 * startAnimation must run first: it reads the current angle as the start and sets the end angle.
 * Each doAnimation call then moves the angle linearly with elapsed time until the end is reached.
 */
package com.torrerio.mapping.dyn;

/**
 * 旋转动画类。
 */
public class RotateAnimator extends Animator {

	/**
	 * 终点角度。
	 */
	private float mToDegree = 0.0f;
	/**
	 * Kept unwrapped so it can be compared exactly with mToDegree; only the value written to the
	 * style is reduced modulo 360.
	 */
	private float mCurrentDegree = 0.0f;
	private float mStartDegree = 0.0f;
	/**
	 * 旋转角度。
	 */
	private float mRotateDegree = 0.0f;
	
	/**
	 * 构造函数。
	 * @param rotateDegree
	 * @param duration
	 */
	public RotateAnimator(float rotateDegree,int duration){
		init(rotateDegree, duration);
	}
	
	/**
	 * 拷贝构造函数。
	 * @param animator
	 */
	public RotateAnimator(RotateAnimator animator){
		init(animator.mRotateDegree, animator.mDuration);
		mStartDegree = animator.mStartDegree;
		mToDegree = animator.mStartDegree+animator.mRotateDegree;
		mCurrentDegree = animator.mCurrentDegree;
		mAnimatorType = 2;
	}
	
	private void init(float rotateDegree,int duration){
	
		this.mDuration = duration;
		this.mRotateDegree = rotateDegree;
		mAnimatorType = 2;
	}
	
	/**
	 * 获取旋转角度。
	 * @return
	 */
	public float getRotateDegree(){
		return mRotateDegree;
	}
	
	/**
	 * 设置旋转角度。
	 * @param degree
	 */
	public void setRotateDegree(float degree){
		this.mRotateDegree = degree;
	}
	
	@Override
	void startAnimation() {
		this.isStarted = true;
		mStartTime = System.currentTimeMillis();
		mCurrentDegree = mElement.getStyle().getAngle();
		mStartDegree = mElement.getStyle().getAngle();
		mToDegree = mCurrentDegree+mRotateDegree;
	}

	@Override
	boolean doAnimation() {
		if(!isStarted){
			return false;
		}
		long currentTime = System.currentTimeMillis() - mStartTime;
		// Once the end angle has been written on an earlier frame, this call stops the animation
		// and returns false.
		if(mCurrentDegree == mToDegree){
			isStarted = false;
			return false;
		}
		if (currentTime <= mDuration){
			// Example: start 30, rotate 90, duration 1000 ms. At 500 ms this gives 30 + 0.5 × 90 =
			// 75; past the duration it snaps to 120.
			mCurrentDegree = mStartDegree+(currentTime*1.00f/this.getDuration())*mRotateDegree;
		} else {
			mCurrentDegree = mToDegree;
		}
		mElement.getStyle().setAngle(mCurrentDegree%360);
		return true;
	}

	@Override
	protected Animator clone() {
		
		return new RotateAnimator(this);
	}
}
