/*
 * How bright the camera image of a frame is. Wraps the AR Engine SDK's light estimate.
 */
package com.torrerio.hiar;

public class ARLightEstimate {

    private final com.huawei.hiar.ARLightEstimate mEstimate;

    ARLightEstimate(com.huawei.hiar.ARLightEstimate estimate) {
        mEstimate = estimate;
    }

    /** Average brightness, 0 (dark) to 1 (normal). */
    public float getPixelIntensity() {
        return mEstimate.getPixelIntensity();
    }
}
