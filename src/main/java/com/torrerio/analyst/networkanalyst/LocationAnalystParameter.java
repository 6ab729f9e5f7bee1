/*
 * The settings of a location-allocation analysis: the supply centers, how many of them to choose,
 * the weight and turn weight to use. Kept in Java and written into a native parameter object each
 * time its handle is taken.
 */
package com.torrerio.analyst.networkanalyst;

import com.torrerio.data.InternalHandleDisposable;

public class LocationAnalystParameter extends InternalHandleDisposable {
    private SupplyCenters supplyCenters = new SupplyCenters();
    private int expectedSupplyCenterCount;
    private String weightName = "";
    private String turnWeightField = "";

    public LocationAnalystParameter() {
        setHandle(LocationAnalystParameterNative.jni_New(), true);
    }

    public SupplyCenters getSupplyCenters() {
        return supplyCenters;
    }

    public void setSupplyCenters(SupplyCenters value) {
        supplyCenters = value == null ? new SupplyCenters() : value;
    }

    public int getExpectedSupplyCenterCount() {
        return expectedSupplyCenterCount;
    }

    public void setExpectedSupplyCenterCount(int value) {
        expectedSupplyCenterCount = value;
    }

    public String getWeightName() {
        return weightName;
    }

    public void setWeightName(String value) {
        weightName = value;
    }

    public String getTurnWeightField() {
        return turnWeightField;
    }

    public void setTurnWeightField(String value) {
        turnWeightField = value;
    }

    /** Writes the settings into the native object before handing out its handle. */
    @Override
    public long getHandle() {
        long handle = super.getHandle();
        if (handle != 0) {
            LocationAnalystParameterNative.jni_SetExpectedSupplyCenterCount(handle, expectedSupplyCenterCount);
            LocationAnalystParameterNative.jni_SetWeightName(handle, weightName);
            LocationAnalystParameterNative.jni_SetTurnWeightField(handle, turnWeightField);
        }
        return handle;
    }

    @Override
    public void dispose() {
        if (super.getHandle() != 0 && getIsDisposable()) {
            LocationAnalystParameterNative.jni_Delete(super.getHandle());
            clearHandle();
        }
    }
}
