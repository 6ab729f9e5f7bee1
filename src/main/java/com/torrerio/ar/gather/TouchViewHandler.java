/*
 * Places the gather view's Rajawali camera for the chosen view mode on every device pose update:
 * at the device (first person and touch add), behind and above it looking at it (third person,
 * turned by a horizontal drag and moved in or out by a pinch), or straight above it (top down,
 * height changed by a pinch). In touch-add mode a tap is handed to the TouchAddListener.
 */
package com.torrerio.ar.gather;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import org.rajawali3d.cameras.Camera;
import org.rajawali3d.math.Quaternion;
import org.rajawali3d.math.vector.Vector3;

class TouchViewHandler {
    /** Told of a tap on the scene while points are added by touch. */
    interface TouchAddListener {
        void onTouchAdd();
    }

    private static final double MIN_DISTANCE = 1;
    private static final double MAX_DISTANCE = 100;
    /** Third-person camera: metres from the device and degrees above the horizon. */
    private static final double THIRD_PERSON_PITCH = 30;

    private final Camera camera;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private ViewMode viewMode = ViewMode.FIRST_PERSON;
    private TouchAddListener touchAddListener;
    private double distance = 5;
    /** Heading of the third-person camera around the device, in degrees. */
    private double yaw = 0;

    TouchViewHandler(Context context, Camera camera) {
        this.camera = camera;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (viewMode == ViewMode.THIRD_PERSON) {
                    yaw = (yaw + distanceX * 0.2) % 360;
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (viewMode == ViewMode.TOUCH_ADD && touchAddListener != null) {
                    touchAddListener.onTouchAdd();
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                distance = Math.max(MIN_DISTANCE, Math.min(MAX_DISTANCE, distance / detector.getScaleFactor()));
                return true;
            }
        });
    }

    void setTouchAddListener(TouchAddListener listener) {
        this.touchAddListener = listener;
    }

    void setFirstPersonView() {
        viewMode = ViewMode.FIRST_PERSON;
    }

    void setThirdPersonView() {
        viewMode = ViewMode.THIRD_PERSON;
    }

    void setTopDownView() {
        viewMode = ViewMode.TOP_DOWN;
    }

    void setTouchAddView() {
        viewMode = ViewMode.TOUCH_ADD;
    }

    void onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
    }

    /** Moves the camera for the device's new pose. */
    void updateCamera(Vector3 position, Quaternion rotation) {
        switch (viewMode) {
            case THIRD_PERSON: {
                double pitch = Math.toRadians(THIRD_PERSON_PITCH);
                double heading = Math.toRadians(yaw);
                double horizontal = distance * Math.cos(pitch);
                camera.setPosition(position.x + horizontal * Math.sin(heading),
                        position.y + distance * Math.sin(pitch),
                        position.z + horizontal * Math.cos(heading));
                camera.setLookAt(position);
                break;
            }
            case TOP_DOWN:
                // A hair of z keeps the look direction off the up axis.
                camera.setPosition(position.x, position.y + distance, position.z + 0.001);
                camera.setLookAt(position);
                break;
            default:
                camera.disableLookAt();
                camera.setPosition(position);
                camera.setOrientation(rotation);
                break;
        }
    }
}
