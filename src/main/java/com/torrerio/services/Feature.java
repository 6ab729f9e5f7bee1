/*
 * Feature is one feature as the data service sends it: parallel arrays of field names and their
 * values as text, and its geometry (null when it has none).
 */
package com.torrerio.services;

import com.torrerio.data.Geometry;

public class Feature {
    private String[] fieldNames;
    private String[] fieldValues;
    private Geometry geometry;

    public Feature(String[] fieldNames, String[] fieldValues, Geometry geometry) {
        this.fieldNames = fieldNames;
        this.fieldValues = fieldValues;
        this.geometry = geometry;
    }

    public String[] getFieldNames() {
        return fieldNames;
    }

    public String[] getFieldValues() {
        return fieldValues;
    }

    public Geometry getGeometry() {
        return geometry;
    }
}
