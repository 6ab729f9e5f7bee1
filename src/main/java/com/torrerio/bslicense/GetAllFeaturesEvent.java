/*
 * GetAllFeaturesEvent carries the licence modules the server offers for a product.
 */
package com.torrerio.bslicense;

import java.util.EventObject;
import java.util.List;

public class GetAllFeaturesEvent extends EventObject {
    private final List<Feature> features;

    public GetAllFeaturesEvent(Object source, List<Feature> features) {
        super(source);
        this.features = features;
    }

    public List<Feature> getFeatures() {
        return features;
    }
}
