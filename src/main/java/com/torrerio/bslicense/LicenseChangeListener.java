/*
 * LicenseChangeListener hears each LicenseChangeEvent of a BsLicense.
 */
package com.torrerio.bslicense;

public interface LicenseChangeListener {
    void licenseChange(LicenseChangeEvent event);
}
