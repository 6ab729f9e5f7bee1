/*
 * A collection of 3D features; a feature taken from it stops working once the collection no
 * longer holds it.
 */
package com.torrerio.realspace;

import java.util.ArrayList;
import java.util.List;

public class Feature3Ds {
    private final List<Feature3D> m_features = new ArrayList<Feature3D>();

    /** The features held, in order. */
    public List<Feature3D> getFeature3DList() {
        return m_features;
    }
}
