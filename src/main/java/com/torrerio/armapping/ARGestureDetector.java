/*
 * Turns raw MotionEvents into gestures for an ARGestureListener. One-finger drags become onMove
 * with offset and speed, and two-finger moves become onScale plus a clamped onRotate. A lift
 * without movement or a second finger becomes a single or double click after a delay. The
 * no-argument Handler binds to the looper of the thread that creates the detector, and the delayed
 * click decision and the one-second pause in single-finger moves run there.
 */
package com.torrerio.armapping;

import android.os.Handler;
import android.view.MotionEvent;

public class ARGestureDetector {

    /**
     * Caps each rotation step at 0.1 radians, about 5.73 degrees, so a wrap of atan2 across ±π
     * cannot spin the result.
     */
    private static final double MAX_ANGLE = 0.1;
    /**
     * -1 means there is no baseline yet, so the next one-finger move only records a position.
     */
    private float xMove = -1;
    private float lastXMove = -1;
    private float yMove = -1;
    private float lastYMove = -1;
    private long lastEventTime = -1;
    private double fingerDis;
    private double lastFingerDis;
    private float mRotation;
    private Float mPreviousAngle;
    private float scaledRatio;
    private ARGestureListener listener;
    /**
     * Delay in ms before taps are counted; taps arriving within it add to clickCount.
     */
    private int click_timeout = 200;
    private int clickCount = 0;
    private boolean cancelClick = false;
    private boolean responseSingle = true;
    private Handler handler = new Handler();

    public ARGestureDetector(ARGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onStart();
                return true;
            // getAction() is not masked, so the pointer index stays in the value and a second
            // finger going down arrives as ACTION_POINTER_2_DOWN.
            case MotionEvent.ACTION_POINTER_DOWN:
                cancelClick = true;
                return true;
            case MotionEvent.ACTION_POINTER_2_DOWN:
                cancelClick = true;
                if (event.getPointerCount() == 2) {
                    lastFingerDis = distanceBetweenFingers(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && responseSingle) {
                    xMove = event.getX();
                    yMove = event.getY();
                    if (lastXMove == -1 && lastYMove == -1) {
                        lastXMove = xMove;
                        lastYMove = yMove;
                        lastEventTime = event.getEventTime();
                    } else {
                        double marginX = xMove - lastXMove;
                        double marginY = yMove - lastYMove;
                        long timeMargin = event.getEventTime() - lastEventTime;
                        if (marginX != 0 || marginY != 0) {
                            cancelClick = true;
                            // Speed is in pixels per millisecond: 30 px over 15 ms gives 2.
                            listener.onMove(xMove, yMove, marginX, marginY, marginX / timeMargin, marginY / timeMargin);
                            lastXMove = xMove;
                            lastYMove = yMove;
                            lastEventTime = event.getEventTime();
                        }
                    }
                } else if (event.getPointerCount() == 2) {
                    fingerDis = distanceBetweenFingers(event);
                    // The ratio is against the previous event, not the start of the gesture: 300
                    // px then 330 px gives 1.1.
                    scaledRatio = (float) (fingerDis / lastFingerDis);
                    lastFingerDis = fingerDis;
                    ARGestureDetector.this.listener.onScale(scaledRatio);
                    float angle = (float) angle(event);
                    if (mPreviousAngle != null) {
                        // For example, 0.5 rad before and 0.45 rad now give 0.05 rad, or 2.86
                        // degrees. That amount is subtracted from mRotation, whose total carries
                        // over between gestures.
                        final double deltaRadians = mPreviousAngle - angle;
                        final double deltaAngle =
                                Math.toDegrees(clamp(deltaRadians, -MAX_ANGLE, MAX_ANGLE));
                        mRotation -= deltaAngle;
                        ARGestureDetector.this.listener.onRotate(mRotation, deltaAngle);
                    }
                    mPreviousAngle = angle;
                }
                return true;
            case MotionEvent.ACTION_UP:
                lastXMove = -1;
                lastYMove = -1;
                lastEventTime = -1;
                responseSingle = true;
                // The first delayed check to run decides the result. Two taps 120 ms apart find
                // clickCount at 2 and report a double click, then clear the other pending check.
                // Three or more taps report nothing.
                if (!cancelClick) {
                    clickCount++;
                    handler.postDelayed(() -> {
                        if (clickCount == 1) {
                            this.listener.onSingleClick();
                        } else if (clickCount == 2) {
                            this.listener.onDoubleClick();
                        }
                        handler.removeCallbacksAndMessages(null);
                        clickCount = 0;
                    }, click_timeout);
                }
                cancelClick = false;
                ARGestureDetector.this.listener.onEnd();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_2_UP:
                // The count still includes the finger being lifted, so 2 means going from two
                // fingers to one. Single-finger moves then pause for 1000 ms so the remaining
                // finger does not pan.
                if (event.getPointerCount() == 2) {
                    lastXMove = -1;
                    lastYMove = -1;
                    lastEventTime = -1;
                    mPreviousAngle = null;
                    responseSingle = false;
                    handler.postDelayed(() -> {
                        responseSingle = true;
                        handler.removeCallbacksAndMessages(null);
                    }, 1000);
                } else {
                    responseSingle = true;
                }
                return true;
            default:
                return true;
        }
    }

    //两指之间距离
    private double distanceBetweenFingers(MotionEvent event) {
        // Straight-line distance in pixels between pointers 0 and 1.
        float disX = Math.abs(event.getX(0) - event.getX(1));
        float disY = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(disX * disX + disY * disY);
    }

    //两指之间产生的角度
    private static double angle(MotionEvent event) {
        // atan2 gives the angle of the line between pointers 0 and 1 in radians, from -π to π.
        double deltaX = (event.getX(0) - event.getX(1));
        double deltaY = (event.getY(0) - event.getY(1));
        return Math.atan2(deltaY, deltaX);
    }

    private static double clamp(double num, double min, double max) {
        if (num < min) {
            return min;
        } else {
            return (num > max) ? max : num;
        }
    }
}
