/*
 * LicenseChangeParam is what a BsLicense tells the licence server about itself when it asks for a
 * licence: the machine (ip, mac, host name, process id), the product and version, the modules
 * wanted ("101_102"), the GIS type, the CPU quota and a caption.
 */
package com.torrerio.bslicense;

import org.json.JSONException;
import org.json.JSONObject;

public class LicenseChangeParam {
    private String ip;
    private String mac;
    private String hostName;
    private String productName;
    private String version;
    private int pid;
    private String featureCodes;
    private GISType gisType;
    private double cpuQuota;
    private String caption;

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setFeatureCodes(String featureCodes) {
        this.featureCodes = featureCodes;
    }

    public void setGISType(GISType gisType) {
        this.gisType = gisType;
    }

    public void setCpuQuota(double cpuQuota) {
        this.cpuQuota = cpuQuota;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("ip", ip);
        json.put("mac", mac);
        json.put("hostName", hostName);
        json.put("productName", productName);
        json.put("version", version);
        json.put("pid", pid);
        json.put("featureCodes", featureCodes);
        json.put("gisType", gisType == null ? null : gisType.name());
        json.put("cpuQuota", cpuQuota);
        json.put("caption", caption);
        return json;
    }
}
