/*
 * LicenseCloseListener hears when a BsLicense loses its licence server.
 */
package com.torrerio.bslicense;

public interface LicenseCloseListener {
    void licenseClose(LicenseCloseEvent event);
}
