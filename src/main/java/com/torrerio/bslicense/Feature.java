/*
 * Feature is one licence module as the private-cloud licence server lists it: its id, how many
 * licences and how much CPU quota it has in all and left, its module type, version, validity and
 * product names.
 */
package com.torrerio.bslicense;

import org.json.JSONObject;

public class Feature {
    private String id;
    private int totalNum;
    private int remainNum;
    private double totalCpuQuota;
    private double remainCpuQuota;
    private String moduleType;
    private String version;
    private String validity;
    private String name;
    private String nameEn;

    /**
     * Reads a module from the server's JSON, e.g. {"id":"101","totalNum":5,"remainNum":2,...}.
     */
    static Feature fromJson(JSONObject json) {
        Feature feature = new Feature();
        feature.id = json.optString("id");
        feature.totalNum = json.optInt("totalNum");
        feature.remainNum = json.optInt("remainNum");
        feature.totalCpuQuota = json.optDouble("totalCpuQuota", 0);
        feature.remainCpuQuota = json.optDouble("remainCpuQuota", 0);
        feature.moduleType = json.optString("moduleType");
        feature.version = json.optString("version");
        feature.validity = json.optString("validity");
        feature.name = json.optString("name");
        feature.nameEn = json.optString("nameEn");
        return feature;
    }

    public String getId() {
        return id;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public int getRemainNum() {
        return remainNum;
    }

    public double getTotalCpuQuota() {
        return totalCpuQuota;
    }

    public double getRemainCpuQuota() {
        return remainCpuQuota;
    }

    public String getModuleType() {
        return moduleType;
    }

    public String getVersion() {
        return version;
    }

    public String getValidity() {
        return validity;
    }

    public String getName() {
        return name;
    }

    public String getNameEn() {
        return nameEn;
    }
}
