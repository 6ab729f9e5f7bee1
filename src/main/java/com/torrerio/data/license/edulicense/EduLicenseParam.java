/*
 * EduLicenseParam holds the settings of a campus licence request: the service's address, this
 * machine's MAC address and name, and the product id and version asked for.
 */
package com.torrerio.data.license.edulicense;

public class EduLicenseParam {
    private String url = "";
    private String mac;
    private String name;
    private String productType = "70000";
    private String version = "9D";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductType() {
        return productType;
    }

    public String getVersion() {
        return version;
    }
}
