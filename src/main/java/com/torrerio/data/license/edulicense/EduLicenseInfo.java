/*
 * EduLicenseInfo is what a campus licence request tells the server, written with Gson: the
 * product id and version, and the machine's MAC address and host name.
 */
package com.torrerio.data.license.edulicense;

public class EduLicenseInfo {
    private String productId;
    private String version;
    private String mac;
    private String hostName;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }
}
