/*
 * ReturnLicenseRequest gives a taken licence back to the online licence centre: the licence, the
 * id of the taking to return, and the session it was taken in.
 */
package com.torrerio.data.license;

public class ReturnLicenseRequest {
    public String jsseionId;
    public String returnId;
    public String licenseId;
}
