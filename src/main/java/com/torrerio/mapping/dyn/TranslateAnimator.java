/*
 * Moves a dynamic element toward a target point over a time span. startAnimation must run first:
 * it records the first geo point and the start time. It also computes the offset to travel,
 * measured from that first point for points and text, and from the bounds center for lines and
 * polygons. For points and text, doAnimation moves the single point every frame. For lines and
 * polygons it records the offset reached so far and shifts all points once the duration has
 * passed.
 */
package com.torrerio.mapping.dyn;

import com.torrerio.data.Point2D;
import com.torrerio.mapping.dyn.DynamicElement.ElementType;

/**
 * 平移动画。
 */
public class TranslateAnimator extends Animator {
	private Point2D mPtStart;
	private double mX = 0.0;
	private double mY = 0.0;
	private double dLastDeltaX = 0.0;
	private double dLastDeltaY = 0.0;
	/**
	 * 平移动画终点坐标。
	 */
	private Point2D mPtFinal = new Point2D();
	
	private double mDiffX = 0.0f;
	private double mDiffY = 0.0f;
		
	/**
	 * 构造函数。
	 * @param finalPt
	 * @param duration
	 */
	public TranslateAnimator(Point2D finalPt,int duration){
		mPtFinal.setX(finalPt.getX());
		mPtFinal.setY(finalPt.getY());
		this.mDuration = duration;
		mAnimatorType = 3;
	}
	
	/**
	 * 拷贝构造函数。
	 * @param animator
	 */
	public TranslateAnimator(TranslateAnimator animator){
		this.mPtFinal = animator.mPtFinal;
		this.mDuration = animator.getDuration();
		mAnimatorType = 3;
	}
	
	@Override
	boolean doAnimation() {
		boolean result = true;
		if(!isStarted){
			return false;
		}
		long currentTime = System.currentTimeMillis() - mStartTime;
		
		if(mElement.getType()==ElementType.POINT || mElement.getType()==ElementType.TEXT){
			// Stops on the call after the final position was written, reporting start, end and
			// duration to the element before returning false.
			if(mX == mPtFinal.getX() && mY ==mPtFinal.getY()){
				isStarted = false;
				//暂停动画时，刷新ElementList中的元素坐标
				mElement.AnimatorFinished(mPtStart, mPtFinal, mDuration);
				return false;
			}
			if (currentTime <= mDuration){
				// Example: start (0,0), target (10,20), duration 1000 ms; at 250 ms this gives
				// (2.5, 5).
				mX = mPtStart.getX() + (currentTime * 1.0d / mDuration) * this.mDiffX;
				mY = mPtStart.getY() + (currentTime * 1.0d / mDuration) * this.mDiffY;	
			}else{
				mX = mPtFinal.getX();
				mY = mPtFinal.getY();
			}
			mElement.updatePoint(0, new Point2D(mX, mY));
		}else if(mElement.getType()== ElementType.LINE || mElement.getType()==ElementType.POLYGON){
			if(currentTime <= mDuration){
				double tmpDeltaX = this.mDiffX * (currentTime* 1.0d /mDuration);
				double tmpDeltaY = this.mDiffY * (currentTime* 1.0d /mDuration);
				dLastDeltaX = tmpDeltaX;
				dLastDeltaY = tmpDeltaY;
			}else{
				for (int i = 0; i < mElement.getGeoPoints().getCount(); i++){
					Point2D point = mElement.getGeoPoints().getItem(i);
	                // Each point is shifted by the full offset to the target.
	                mElement.updatePoint(i, new Point2D(point.getX() + this.mDiffX, point.getY() + this.mDiffY));		                
		            isStarted = false;
				}
			}
		}
		return result;
	}

	@Override
	void startAnimation() {
		this.isStarted = true;
		mStartTime = System.currentTimeMillis();
		mPtStart = mElement.getGeoPoints().getItem(0);
		mX = mPtStart.getX();
		mY = mPtStart.getY();
		if(mElement.getType()==ElementType.POINT ||mElement.getType()==ElementType.TEXT ){
			this.mDiffX = mPtFinal.getX()-mPtStart.getX();
			this.mDiffY = mPtFinal.getY()-mPtStart.getY();
		}else if(mElement.getType()==ElementType.LINE || mElement.getType()==ElementType.POLYGON){
			Point2D center = mElement.getBounds().getCenter();
			this.mDiffX = mPtFinal.getX()-center.getX();
			this.mDiffY = mPtFinal.getY()-center.getY();
		}
	}

	@Override
	protected Animator clone() {
		
		return new TranslateAnimator(this);
	}
	/**
	 * Offsets recorded on the last line or polygon frame inside the duration; they stay zero until
	 * such a frame runs.
	 */
	double getDeltaX()
    {
    	return dLastDeltaX;
    }
    double getDeltaY()
    {
    	return dLastDeltaY;
    }
}
