/*
 * Base for time-driven effects on a DynamicElement: the element is attached, startAnimation
 * records the start time and raises isStarted, and doAnimation is then called repeatedly while it
 * returns true. clone gives each use its own copy of the settings.
 */
package com.torrerio.mapping.dyn;

public abstract class Animator {

	protected long mStartTime;
	protected boolean isStarted = false;
	protected DynamicElement mElement;
	protected int mDuration;// 动画时间
	/**
	 * Subclass kind reported by getType; AlphaAnimator sets 1.
	 */
	int mAnimatorType = 0;
	protected static final String tag = "com.torrerio.mapping.dyn.Animator";

	/**
	 * 设置动画时间
	 */
	public void setDuration(int duration) {
		this.mDuration = duration;

	}

	/**
	 * 获取动画时间
	 */
	public int getDuration() {
		return mDuration;
	}

	abstract void startAnimation();

	abstract boolean doAnimation();

	/**
	 * 停止动画
	 */
	public void stopAnimation() {
		isStarted = false;
	}

	/**
	 * 判断动画是否正在播放
	 */
	public boolean isAnimating() {
		return isStarted;
	}

	void attachDynamicElement(DynamicElement element) {
		this.mElement = element;
	}

	int getType() {
		return mAnimatorType;
	}

	@Override
	protected abstract Animator clone();
}
