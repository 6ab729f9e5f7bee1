/*
 * ImportLicenseListener hears licences imported on the server.
 */
package com.torrerio.bslicense;

public interface ImportLicenseListener {
    void importLicense(ImportLicenseEvent event);
}
