/*
 * Receives the fixes that LocationManagePlugin reads from the device's GPS provider. Every fix is
 * delivered through both forms: first the plain one, then the one with a flag, which is true for
 * a fix that came from the device.
 */
package com.torrerio.plugin;

public interface LocationChangedListener {
    void locationChanged(LocationManagePlugin.GPSData oldData, LocationManagePlugin.GPSData newData);

    void locationChanged(LocationManagePlugin.GPSData oldData, LocationManagePlugin.GPSData newData, boolean flag);
}
