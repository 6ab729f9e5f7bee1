/*
 * Base of the interpolation parameters: a native parameter object made for an algorithm, with the
 * cell resolution and how sample points are searched (mode, radius, expected count). Every access
 * needs a live handle.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.InternalHandleDisposable;
import com.torrerio.data.InternalResource;

public abstract class InterpolationParameter extends InternalHandleDisposable {

    /**
     * Takes resolution 0, KDTREE_FIXED_COUNT search, search radius 0 and expected count 12.
     */
    protected InterpolationParameter(InterpolationAlgorithmType type) {
        this(type, 0, SearchMode.KDTREE_FIXED_COUNT, 0, 12);
    }

    /**
     * Same defaults as the one-argument constructor, apart from the given resolution.
     */
    protected InterpolationParameter(InterpolationAlgorithmType type, double resolution) {
        this(type, resolution, SearchMode.KDTREE_FIXED_COUNT, 0, 12);
    }

    protected InterpolationParameter(InterpolationAlgorithmType type, double resolution, SearchMode searchMode,
            double searchRadius, int expectedCount) {
        // The type and search mode reach the engine as their engine values. The true argument
        // marks the handle as disposable, which dispose() checks before freeing it.
        setHandle(InterpolationParameterNative.jni_New(InternalEnum.getUGCValue(type), resolution,
                InternalEnum.getUGCValue(searchMode), searchRadius, expectedCount), true);
    }

    public abstract InterpolationAlgorithmType getType();

    /**
     * A zero handle, as after dispose(), makes every getter throw IllegalStateException. The
     * message is loaded from spatialanalyst_resources with the method name.
     */
    private void checkHandle(String method) {
        if (0 == this.getHandle()) {
            throw new IllegalStateException(InternalResource.loadString(method, "GlobalHandleObjectHasBeenDisposed",
                    "spatialanalyst_resources"));
        }
    }

    public double getResolution() {
        checkHandle("getResolution()");
        return InterpolationParameterNative.jni_GetResolution(getHandle());
    }

    public double getSearchRadius() {
        checkHandle("getSearchRadius()");
        return InterpolationParameterNative.jni_GetSearchRadius(getHandle());
    }

    public int getExpectedCount() {
        checkHandle("getExpectedCount()");
        return InterpolationParameterNative.jni_GetExpectedCount(getHandle());
    }

    @Override
    public void dispose() {
        // Nothing is freed for a zero handle or one marked as not disposable. Otherwise the native
        // object is freed first and the handle is then cleared.
        if (getHandle() != 0 && getIsDisposable()) {
            InterpolationParameterNative.jni_Dispose(getHandle());
            clearHandle();
        }
    }

    /**
     * "{Type=..,Resolution=..,SearchRadius=..,ExpectedCount=.." without the closing brace, which
     * subclasses add after their own values.
     */
    @Override
    public String toString() {
        // Goes through the checked getters, so calling it on a disposed parameter throws
        // IllegalStateException instead of printing.
        return "{Type=" + getType() + ",Resolution=" + getResolution() + ",SearchRadius=" + getSearchRadius()
                + ",ExpectedCount=" + getExpectedCount();
    }
}
