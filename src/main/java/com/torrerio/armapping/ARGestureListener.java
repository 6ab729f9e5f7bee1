/*
 * Callbacks fired by ARGestureDetector; move offsets are in pixels since the previous move and
 * speeds in pixels per millisecond.
 */
package com.torrerio.armapping;

public interface ARGestureListener {
        void onMove(double xMove, double yMove, double offectX, double offectY, double speedX, double speedY);
        void onSingleClick();
        void onDoubleClick();
        void onRotate(double currentRotation, double rotationMargin);
        void onScale(double scaleRatio);
        void onStart();
        void onEnd();
    }
