/*
 * LicenseChangeEvent tells that the licence server granted, changed or withdrew a licence: the
 * modules it covers, the licence XML, the servers' addresses, the CPU quota and the kind of change.
 */
package com.torrerio.bslicense;

import java.util.EventObject;

public class LicenseChangeEvent extends EventObject {
    private final int[] featureIds;
    private final String licenseXml;
    private final String[] ips;
    private final double cpuQuotaNumber;
    private final LicenseChangeType licenseChangeType;

    public LicenseChangeEvent(Object source, int[] featureIds, String licenseXml, String[] ips,
            double cpuQuotaNumber, LicenseChangeType licenseChangeType) {
        super(source);
        this.featureIds = featureIds;
        this.licenseXml = licenseXml;
        this.ips = ips;
        this.cpuQuotaNumber = cpuQuotaNumber;
        this.licenseChangeType = licenseChangeType;
    }

    public int[] getFeatureIds() {
        return featureIds;
    }

    public String getLicenseXml() {
        return licenseXml;
    }

    public String[] getIps() {
        return ips;
    }

    public double getCpuQuotaNumber() {
        return cpuQuotaNumber;
    }

    public LicenseChangeType getLicenseChangeType() {
        return licenseChangeType;
    }
}
