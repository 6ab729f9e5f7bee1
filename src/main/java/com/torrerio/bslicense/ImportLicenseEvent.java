/*
 * ImportLicenseEvent tells that licences were imported on the server, with the modules they hold.
 */
package com.torrerio.bslicense;

import java.util.EventObject;
import java.util.List;

public class ImportLicenseEvent extends EventObject {
    private final List<Feature> features;

    public ImportLicenseEvent(Object source, List<Feature> features) {
        super(source);
        this.features = features;
    }

    public List<Feature> getFeatures() {
        return features;
    }
}
