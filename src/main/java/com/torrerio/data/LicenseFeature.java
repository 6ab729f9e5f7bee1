/*
 * One licensed feature of a licence: its ID (a Module code as text) and name.
 */
package com.torrerio.data;

public class LicenseFeature {

    public String id = "";
    public String name = "";

    public LicenseFeature() {
    }

    public LicenseFeature(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
