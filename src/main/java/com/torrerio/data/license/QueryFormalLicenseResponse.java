/*
 * QueryFormalLicenseResponse is the online licence centre's answer to a query for formal
 * licences: whether the account holds a usable formal licence, how many, and each one.
 */
package com.torrerio.data.license;

public class QueryFormalLicenseResponse {
    public boolean formal;
    public int licenseCount;
    public LicenseInfo[] licenses;
}
