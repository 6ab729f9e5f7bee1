/*
 * What the licence manager knows of the licence in force: its type (LIC_NONE when there is
 * none) and the features it grants.
 */
package com.torrerio.data;

import java.util.ArrayList;

public class LicenseInfo {

    /** One of ITabletLicenseManager's LIC_* values. */
    public int licenseType = ITabletLicenseManager.LIC_NONE;

    public ArrayList<LicenseFeature> features = new ArrayList<LicenseFeature>();

    public LicenseInfo() {
    }
}
