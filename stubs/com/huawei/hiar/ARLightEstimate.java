/*
 * Stand-in for the AR Engine SDK's light estimate (the SDK is a device and is not served). The
 * pretend camera sees a steady, normally lit scene: the estimate is valid with intensity 1.
 */
package com.huawei.hiar;

public class ARLightEstimate {

    /** Whether the estimate can be used. */
    public enum State {
        NOT_VALID, VALID
    }

    private final State state;
    private final float pixelIntensity;

    ARLightEstimate(State state, float pixelIntensity) {
        this.state = state;
        this.pixelIntensity = pixelIntensity;
    }

    public State getState() {
        return state;
    }

    /** Average brightness of the camera image, 0 (dark) to 1 (normal). */
    public float getPixelIntensity() {
        return pixelIntensity;
    }
}
