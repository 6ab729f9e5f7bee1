/*
 * The state of the engine's licence: whether a valid licence is in force and whether it is a
 * trial licence.
 */
package com.torrerio.data;

public class LicenseStatus {

    private final boolean m_isLicenseValid;
    private final boolean m_isTrailLicense;

    LicenseStatus(boolean isLicenseValid, boolean isTrailLicense) {
        m_isLicenseValid = isLicenseValid;
        m_isTrailLicense = isTrailLicense;
    }

    public boolean isLicenseValid() {
        return m_isLicenseValid;
    }

    public boolean isTrailLicense() {
        return m_isTrailLicense;
    }
}
